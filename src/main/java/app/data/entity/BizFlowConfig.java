/*
 * Maps the bizFlowConfig table, which holds one required businessStatus per businessType; because
 * businessType is the primary key, each type can have at most one row.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bizFlowConfig")
public class BizFlowConfig {
    @DatabaseField(id = true)
    public String businessType;
    @DatabaseField(canBeNull = false)
    public String businessStatus;

    public BizFlowConfig() {
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public String getBusinessType() {
        return businessType;
    }
}
