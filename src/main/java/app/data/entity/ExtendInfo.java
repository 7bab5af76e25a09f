/*
 * Maps the extendInfo table, where each row stores one extra value (extendInfoValue, with an
 * optional chooseOptionName) identified by extendInfoId and tableConfigId for a business or
 * customer. Unlike Customer and CustomerRecord, its links are plain columns rather than ORMLite
 * foreign fields: gatherId and personId are ints, and businessId and customerId are strings.
 * Nothing ties them to real rows, so the caller must keep them in step.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "extendInfo")
public class ExtendInfo {
    /**
     * Generated on insert into the extendId column; 0 until the row is created.
     */
    @DatabaseField(columnName = "extendId", generatedId = true)
    public int id;
    /**
     * Primitive ints default to 0, so an unset gatherId or personId is stored as 0, not null.
     */
    @DatabaseField
    public int gatherId;
    @DatabaseField
    public int personId;
    @DatabaseField
    public String extendInfoId;
    @DatabaseField
    public String tableConfigId;
    @DatabaseField
    public String extendInfoValue;
    @DatabaseField
    public String businessId;
    @DatabaseField
    public String customerId;
    @DatabaseField
    public String chooseOptionName;

    public ExtendInfo(){
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getExtendInfoId() {
        return extendInfoId;
    }

    public String getExtendInfoValue() {
        return extendInfoValue;
    }

    public void setTableConfigId(String tableConfigId) {
        this.tableConfigId = tableConfigId;
    }

    public int getId() {
        return id;
    }

    public int getPersonId() {
        return personId;
    }

    public String getTableConfigId() {
        return tableConfigId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getChooseOptionName() {
        return chooseOptionName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setExtendInfoId(String extendInfoId) {
        this.extendInfoId = extendInfoId;
    }

    public void setExtendInfoValue(String extendInfoValue) {
        this.extendInfoValue = extendInfoValue;
    }

    public int getGatherId() {
        return gatherId;
    }

    public void setGatherId(int gatherId) {
        this.gatherId = gatherId;
    }

    public void setChooseOptionName(String chooseOptionName) {
        this.chooseOptionName = chooseOptionName;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }
}
