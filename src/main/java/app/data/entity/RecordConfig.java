/*
 * Maps the recordConfig table, where businessStatus, changeFlg and recordId must be non-null while
 * idTp, inputMode and mustFlg may be left empty. No field is declared as an id, so ORMLite has no
 * primary key for this table, and changeFlg has no getter, only the public field.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "recordConfig")
public class RecordConfig {

    //业务状态
    @DatabaseField(canBeNull = false)
    public String businessStatus;

    //id类型
    @DatabaseField
    public String idTp;
    //输入模式
    @DatabaseField
    public String inputMode;
    //变更标志
    @DatabaseField(canBeNull = false)
    public String changeFlg;
    //必须标志
    @DatabaseField
    public String mustFlg;
    //记录编号
    @DatabaseField(canBeNull = false)
    public String recordId;

    public String getBusinessStatus() {
        return businessStatus;
    }

    public String getIdTp(){
        return idTp;
    }

    public String getInputMode() {
        return inputMode;
    }

    public String getMustFlg() {
        return mustFlg;
    }

    public String getRecordId() {
        return recordId;
    }
}
