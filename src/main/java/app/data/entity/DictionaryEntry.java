/*
 * Reads the same dictionary table as Dictionary but maps only codeKey and codeValue, giving a
 * light key-value pair whose text form is codeValue.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "dictionary")
public class DictionaryEntry {
    @DatabaseField(canBeNull = false)
    public String codeKey;
    @DatabaseField(canBeNull = false)
    public String codeValue;

    public DictionaryEntry(){}

    /**
     * Builds a pair in memory without touching the database; both values are stored as given,
     * including null.
     */
    public DictionaryEntry(String codeKey, String codeValue) {
        this.codeKey = codeKey;
        this.codeValue = codeValue;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public String getCodeValue() {
        return codeValue;
    }

    @Override
    public String toString() {
        return getCodeValue();
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }
}
