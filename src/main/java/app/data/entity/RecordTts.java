/*
 * Maps the recordTts table, keyed by a caller-supplied configId, where each row pairs a ttsInfo
 * text with the businessType, dealerGroupId, terminalGroupId and recordId it applies to. Those
 * four columns are indexed one by one, which speeds a lookup on any single one of them, but no
 * uniqueness is declared, so several rows may share the same combination.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "recordTts")
public class RecordTts {

    @DatabaseField(id = true)
    public String configId ;

    /**
     * organId is stored but has no accessor, so it is reached only through the public field.
     */
    @DatabaseField
    public String organId;

    //业务类型
    @DatabaseField(index = true)
    public String businessType;
    //经销商组id
    @DatabaseField(index = true)
    public String dealerGroupId;

    //终端组id
    @DatabaseField(index = true)
    public String terminalGroupId;

    //记录id
    @DatabaseField(index = true)
    public String recordId;
    //播放信息
    @DatabaseField
    public String ttsInfo;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setDealerGroupId(String dealerGroupId) {
        this.dealerGroupId = dealerGroupId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTerminalGroupId(String terminalGroupId) {
        this.terminalGroupId = terminalGroupId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDealerGroupId() {
        return dealerGroupId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTerminalGroupId() {
        return terminalGroupId;
    }

    /**
     * ttsInfo has a getter but no setter, so code outside the class assigns it through the public
     * field.
     */
    public String getTtsInfo() {
        return ttsInfo;
    }
}
