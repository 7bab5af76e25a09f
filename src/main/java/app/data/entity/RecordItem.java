/*
 * Maps the record table, one row per record definition, keyed by a recordId the caller supplies
 * rather than one the database generates. recordType, recordGetWay and recordName must be
 * non-null; every other column is optional. sortNo, frameAngle and minSize are boxed Integers, so
 * a column left empty reads back as null rather than 0.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "record")
public class RecordItem {

    // 记录编号
    @DatabaseField(id = true)
    public String recordId;

    //客户类别
    @DatabaseField
    public String customerType;

    //业务类型
    @DatabaseField
    public String businessType;

    //记录类型
    @DatabaseField(canBeNull = false)
    public String recordType;

    //取值方式
    @DatabaseField(canBeNull = false)
    public String recordGetWay;

    //业务阶段
    @DatabaseField
    public String recordStage;

    //显示区域
    @DatabaseField
    public String displayArea;

    //记录名称
    @DatabaseField(canBeNull = false)
    public String recordName;

    //记录合并名称
    @DatabaseField
    public String recordMergeName;

    //记录简称
    @DatabaseField
    public String recordShortName;

    //排序
    @DatabaseField
    public Integer sortNo;

    //帧角度
    @DatabaseField
    public Integer frameAngle;

    //帧类型
    @DatabaseField
    public String frameType;

    //记录标识
    @DatabaseField
    public String recordMarking;

    //记录尺寸等级
    @DatabaseField
    public String recordSizeLevel;

    /**
     * minSize is the one field here without a getter, so it is read and written only through the
     * public field.
     */
    @DatabaseField
    public Integer minSize;

    //tts播放信息
    @DatabaseField
    public String ttsInfo;

    public String getBusinessType() {
        return businessType;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getDisplayArea() {
        return displayArea;
    }

    public Integer getFrameAngle() {
        return frameAngle;
    }

    public String getFrameType() {
        return frameType;
    }

    public String getRecordGetWay() {
        return recordGetWay;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordMarking() {
        return recordMarking;
    }

    public String getRecordMergeName() {
        return recordMergeName;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordShortName() {
        return recordShortName;
    }

    public String getRecordSizeLevel() {
        return recordSizeLevel;
    }

    public String getRecordStage() {
        return recordStage;
    }

    public String getRecordType() {
        return recordType;
    }

    /**
     * Returns the boxed value, so code that sorts records by sortNo must handle null first, since
     * unboxing a null Integer throws NullPointerException.
     */
    public Integer getSortNo() {
        return sortNo;
    }

    /**
     * This ttsInfo belongs to the record row itself; RecordTts keeps a separate ttsInfo per record
     * id, and nothing in this class consults it.
     */
    public String getTtsInfo() {
        return ttsInfo;
    }
}
