/*
 * Runs upgrade-time schema statements for GatherDbHelper.onUpgrade and remembers which entity
 * classes had their tables created in the current run. createTable builds a table from an entity
 * class through OrmLite and records the class; executeSqlForTable then skips any statement tagged
 * with a recorded class. The static forms only forward to the instance methods.
 */
package app.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class TableMigrator {
    public final GatherDbHelper dbHelper;
    public final ConnectionSource connectionSource;
    public final SQLiteDatabase database;
    /**
     * Fully qualified names from Class.getName, so a statement is matched by the class passed with
     * it, not by the table its SQL names.
     */
    public Set<String> createdTables;

    public TableMigrator(GatherDbHelper dbHelper, ConnectionSource connectionSource, SQLiteDatabase database) {
        this.dbHelper = dbHelper;
        this.connectionSource = connectionSource;
        this.database = database;
        this.createdTables = new HashSet<>();
    }

    public static void executeSqlForTable(TableMigrator tableMigrator, Class<?> targetTable, String s) {
        tableMigrator.executeSqlForTable(targetTable, s);
    }

    public static void createTable(TableMigrator tableMigrator, Class<?> table) throws SQLException {
        tableMigrator.createTable(table);
    }

    /**
     * A throw from OrmLite skips the add, so only tables that were actually created are recorded.
     */
    public final void createTable(Class<?> table) throws SQLException {
        TableUtils.createTable(this.connectionSource, table);

        this.createdTables.add(table.getName());
    }

    // 本次升级中已新建的表无需再执行变更语句
    public final void executeSqlForTable(Class<?> targetTable, String s) {
        final String tableName = targetTable.getName();

        if (createdTables.contains(tableName)) {
            return;
        }

        // Android's execSQL throws its unchecked SQLException on failure, which is why this method
        // declares no exception.
        database.execSQL(s);
    }
}
