/*
 * Maps the dictionary table of coded values: each row ties a codeKey to its display codeValue
 * within a codeType group, with an optional short form, sort order and deletion flag.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "dictionary")
public class Dictionary {
    @DatabaseField(canBeNull = false)
    public String codeKey;
    /**
     * The only indexed column, so filtering by codeType avoids a full table scan.
     */
    @DatabaseField(canBeNull = false, index = true)
    public String codeType;
    @DatabaseField(canBeNull = false)
    public String codeValue;
    @DatabaseField
    public Integer sortNo;
    @DatabaseField
    public String delFlg;
    @DatabaseField
    public String shortValue;

    public Dictionary() {
    }

    public String getCodeKey() {
        return codeKey;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getShortValue() {
        return shortValue;
    }

    @Override
    public String toString() {
        return codeValue;
    }
}
