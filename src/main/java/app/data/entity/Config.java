/*
 * Maps the config table as key-value pairs: configId is the primary key and configValue, which may
 * be null, is its setting.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "config")
public class Config {
    @DatabaseField(id = true)
    public String configId;
    @DatabaseField
    public String configValue;

    public Config() {
    }

    public String getConfigId() {
        return configId;
    }

    public String getConfigValue() {
        return configValue;
    }
}
