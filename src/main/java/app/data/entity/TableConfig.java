/*
 * Maps the tableConfig table, one row per configured item keyed by a caller-supplied
 * tableConfigId, describing its business type and stage, name, control type, length, option code
 * type, input requirement and position. No column is declared non-null, and the class only exposes
 * getters, so rows are filled through the public fields.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tableConfig")
public class TableConfig {

    //序号
    @DatabaseField(id = true)
    public String tableConfigId;

    @DatabaseField
    public String organId;
    //业务类型
    @DatabaseField
    public String businessType;
    //业务阶段
    @DatabaseField
    public String businessStage;
    //配置名称
    @DatabaseField
    public String tableConfigName;
    //控件类型
    @DatabaseField
    public String controlType;
    //表类型
    @DatabaseField
    public String tableType;
    /**
     * A primitive int, so an unset length reads back as 0 rather than null.
     */
    @DatabaseField
    public int configLength;
    @DatabaseField
    public String itemMarking;
    @DatabaseField
    public String optionCodeType;

    /**
     * Held as text rather than a boolean, so its meaning depends on the exact string stored.
     */
    @DatabaseField
    public String mustInput;

    //排序
    @DatabaseField
    public String sort;

    public String getBusinessStage() {
        return businessStage;
    }

    public String getBusinessType() {
        return businessType;
    }

    public int getConfigLength() {
        return configLength;
    }

    public String getControlType() {
        return controlType;
    }

    public String getItemMarking() {
        return itemMarking;
    }

    public String getMustInput() {
        return mustInput;
    }

    public String getOptionCodeType() {
        return optionCodeType;
    }

    /**
     * sort is a String, so ordering by it is lexical: 10 comes before 9 unless the values are
     * padded or parsed as numbers first.
     */
    public String getSort() {
        return sort;
    }

    public String getTableConfigId() {
        return tableConfigId;
    }

    public String getTableConfigName() {
        return tableConfigName;
    }

    public String getTableType() {
        return tableType;
    }
}
