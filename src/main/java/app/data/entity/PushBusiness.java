/*
 * Maps the pushBusiness table, keying each row by a caller-supplied businessId and requiring an
 * indexed, non-null operatorLoginId.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "pushBusiness")
public class PushBusiness {

    @DatabaseField(id = true)
    public String businessId ;

    @DatabaseField(canBeNull = false, index = true)
    public String operatorLoginId;

    public String getBusinessId() {
        return businessId;
    }
}
