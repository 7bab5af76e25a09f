/*
 * Maps a row of the authority table holding only its string primary key, which toString also
 * returns as the text form.
 */
package app.data.entity;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "authority")
public class Authority {
    @DatabaseField(id = true)
    public String authorityId;

    public Authority(){}

    public String getAuthorityId() {
        return authorityId;
    }

    @NonNull
    @Override
    public String toString() {
        return authorityId;
    }
}
