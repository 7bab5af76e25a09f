/*
 * Owns the SQLite database and its schema through OrmLite. On a fresh install onCreate builds
 * every entity table from the current entity classes. On an older install onUpgrade walks a chain
 * of cumulative `oldVersion < N` blocks that add columns, create tables, rebuild customerRecord
 * and drop an obsolete table. Schema statements in onUpgrade go through one TableMigrator, so an
 * ALTER aimed at a class whose table was created earlier in the same run is skipped. onUpgrade
 * also stores change notes in AppPreferences and may force a new login; a single shared instance
 * is made by init and read by getInstance.
 */
package app.db;

import com.blankj.utilcode.util.LogUtils;
import app.common.dialog.AppUtils;
import app.data.entity.Authority;
import app.data.entity.BizFlowConfig;
import app.data.entity.Config;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Dictionary;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.data.entity.Mortgage;
import app.data.entity.PushBusiness;
import app.data.entity.RecordConfig;
import app.data.entity.RecordItem;
import app.data.entity.RecordTts;
import app.data.entity.TableConfig;
import app.settings.AppPreferences;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理.
 */
public class GatherDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name of the database in the app's private database directory; keeping it is what lets
     * an upgrade find the existing data.
     */
    private static final String DATABASE_NAME = "gather.db";
    /**
     * Schema version written into the database. Raising it makes SQLiteOpenHelper call onUpgrade
     * with the stored value as oldVersion, so each bump needs a matching `if (oldVersion < N)`
     * block there; a database already at 28 runs none of them.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * Shared helper, null until init runs; getInstance returns this field as is, so a caller
     * before init gets null.
     */
    public static GatherDbHelper instance;

    public GatherDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper only on the first call; later calls keep that instance and their context
     * is not used.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new GatherDbHelper(context);
        }
    }

    public static GatherDbHelper getInstance() {
        return instance;
    }

    /**
     * Runs only when no database exists yet and creates all fourteen tables straight from the
     * current entity classes, so none of the upgrade blocks apply to a new install. A table added
     * to onUpgrade must also be added here. Any failure is logged and rethrown unchecked, which
     * aborts opening the database.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        LogUtils.d(new Object[]{"DbHelper onCreate"});
        // 创建所有表
        try {
            TableUtils.createTable(connectionSource, Config.class);
            TableUtils.createTable(connectionSource, Dictionary.class);
            TableUtils.createTable(connectionSource, RecordItem.class);
            TableUtils.createTable(connectionSource, RecordConfig.class);
            TableUtils.createTable(connectionSource, BizFlowConfig.class);
            TableUtils.createTable(connectionSource, Gather.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, CustomerRecord.class);
            TableUtils.createTable(connectionSource, Authority.class);
            TableUtils.createTable(connectionSource, PushBusiness.class);
            TableUtils.createTable(connectionSource, RecordTts.class);
            TableUtils.createTable(connectionSource, Mortgage.class);
            TableUtils.createTable(connectionSource, TableConfig.class);
            TableUtils.createTable(connectionSource, ExtendInfo.class);
        } catch (SQLException e) {
            LogUtils.eTag("DbHelper onCreate error", new Object[]{e});
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the table's column names joined by commas, read from the metadata of a query whose
     * WHERE 1 = 0 matches no rows, so no data is read; for columns id, fileId and md5 it returns
     * "id,fileId,md5". The cursor is closed before returning.
     */
    public static String columnsOf(SQLiteDatabase sqLiteDatabase, String tableName) {
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " WHERE 1 = 0", null);

        String columnNames = TextUtils.join(",", cursor.getColumnNames());
        cursor.close();

        return columnNames;
    }

    /**
     * Blocks run in ascending order and each assumes the schema left by the earlier ones:
     * upgrading from 20 runs the <21 through <28 blocks, and versions 10 and 11 have no block of
     * their own. New steps go at the end under the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtils.d(new Object[]{"DbHelper onUpgrade oldVersion: " + oldVersion + ", newVersion: " + newVersion});

        try {
            final AppPreferences sharedPreferences = AppPreferences.getInstance();

            // Change notes gathered from every block that applies; they are saved in one call only
            // after all blocks succeed.
            List<String> changeLogs = new ArrayList<>();

            // One migrator for the whole run, so its record of created tables spans all blocks.
            // Upgrading from 2, for example, recreates CustomerRecord in the <5 block, and the
            // later dispFlag, md5 and location ALTERs on it are then skipped, since the new table
            // was built from the entity class as it stands.
            final TableMigrator tableMigrator = new TableMigrator(this, connectionSource, sqLiteDatabase);
            if (oldVersion < 3) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bizReturnReason VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN basicReturnReason VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN businessSubmitDatetime VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN returnDatetime VARCHAR");

                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN createDatetime VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN returnReason VARCHAR");

                TableMigrator.createTable(tableMigrator, Authority.class);
            }
            if (oldVersion < 4) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN operatorLoginId VARCHAR");

                // Copies the last successful login id into the recorded login ids; nothing is
                // recorded when it is null or empty.
                String lastSuccessLoginId = sharedPreferences.getLastSuccessLoginId();
                if (TextUtils.isEmpty(lastSuccessLoginId) == false) {
                    sharedPreferences.recordLoginId(lastSuccessLoginId);
                }
            }
            if (oldVersion < 5) {
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN recordMarking VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN frameType VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN frameAngle INTEGER");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN recordStage VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN sortNo INTEGER");

                // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given;
                // every existing row gets '10'.
                TableMigrator.executeSqlForTable(tableMigrator, RecordConfig.class, "ALTER TABLE recordConfig ADD COLUMN businessStatus VARCHAR NOT NULL DEFAULT '10'");

                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN businessType VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN businessStatus VARCHAR NOT NULL DEFAULT '10'");

                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "CREATE INDEX gather_businessStatus_idx ON gather(businessStatus)");

                // Renaming a table in SQLite keeps its indexes under their old names, so they are
                // dropped first to free those names for the recreated table. DROP INDEX without IF
                // EXISTS throws if one is missing, which ends the upgrade through the catch below.
                sqLiteDatabase.execSQL("DROP INDEX customerRecord_fileId_idx");
                sqLiteDatabase.execSQL("DROP INDEX customerRecord_recordId_idx");
                sqLiteDatabase.execSQL("DROP INDEX customerRecord_personId_idx");

                // customerRecord is rebuilt in four steps: rename the old table, create the new
                // one from the entity, copy the rows, drop the renamed copy.
                sqLiteDatabase.execSQL("ALTER TABLE customerRecord RENAME TO tmp_customerRecord");

                TableMigrator.createTable(tableMigrator, CustomerRecord.class);

                // The column list comes from the old table, so columns new in the entity get their
                // defaults. A column the new table lacks would make the INSERT fail.
                final String columnNames = columnsOf(sqLiteDatabase, "tmp_customerRecord");
                sqLiteDatabase.execSQL("INSERT INTO customerRecord(" + columnNames +") SELECT " + columnNames + " FROM tmp_customerRecord");

                sqLiteDatabase.execSQL("DROP TABLE tmp_customerRecord");
            }
            if (oldVersion < 6) {
                // The failList table and its index are removed with no replacement.
                sqLiteDatabase.execSQL("DROP INDEX failList_gatherId_idx");
                sqLiteDatabase.execSQL("DROP TABLE failList");

                TableMigrator.executeSqlForTable(tableMigrator, Dictionary.class, "ALTER TABLE dictionary ADD COLUMN delFlg VARCHAR");

                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN delFlg VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN chgFlg VARCHAR");
            }
            if (oldVersion < 7) {
                changeLogs.add("将业务内的档案进行了合并");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN recordMergeName VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN recordShortName VARCHAR");
            }
            if (oldVersion < 8) {
                changeLogs.add("未查看过的业务有小红点提示");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN notViewedFlg VARCHAR");
                changeLogs.add("开通消息推送功能");
                TableMigrator.createTable(tableMigrator, PushBusiness.class);
                TableMigrator.executeSqlForTable(tableMigrator, CustomerRecord.class, "ALTER TABLE customerRecord ADD COLUMN dispFlag VARCHAR");
            }
            if (oldVersion < 9) {
                TableMigrator.executeSqlForTable(tableMigrator, CustomerRecord.class, "ALTER TABLE customerRecord ADD COLUMN md5 VARCHAR");
            }

            // This block only adds change notes; the schema is unchanged.
            if (oldVersion < 12) {
                changeLogs.add("查看照片时支持手势缩放、双击缩放");
                changeLogs.add("拍摄提示从功能介绍移到了拍摄界面里");
            }
            if (oldVersion < 13) {
                changeLogs.add("新增业务查询功能");
                changeLogs.add("拍摄档案时可以获取到拍摄位置");
                TableMigrator.executeSqlForTable(tableMigrator, CustomerRecord.class, "ALTER TABLE customerRecord ADD COLUMN location VARCHAR");
            }
            if (oldVersion < 14) {
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN recordSizeLevel VARCHAR");
            }
            if (oldVersion < 15) {
                changeLogs.add("录制视频时支持语音播放拍摄提示");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN ttsInfo VARCHAR");
            }

            // When true, setForceLogin(true) is called after all blocks. Every block from <16
            // through <27 sets it (the <24 block only outside beta mode); the <28 block does not.
            boolean resetConfig = false;
            if (oldVersion < 16) {
                changeLogs.add("支持前置摄像头拍摄");
                changeLogs.add("查看照片时可以旋转并覆盖保存");
                resetConfig = true;
            }
            if (oldVersion < 17) {
                changeLogs.add("新建业务前需要先选择业务类型");
                TableMigrator.executeSqlForTable(tableMigrator, RecordItem.class, "ALTER TABLE record ADD COLUMN businessType VARCHAR");
                TableMigrator.createTable(tableMigrator, BizFlowConfig.class);
                resetConfig = true;
            }
            if (oldVersion < 18) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bizRecordReturnReason VARCHAR");
                changeLogs.add("调整签约界面里业务档案的显示位置");
                changeLogs.add("一笔业务里最多允许有两个共同借款人");
                // Gives every customer whose customerType is '1' the sort number 1.
                sqLiteDatabase.execSQL("UPDATE customer SET sortNo = 1 WHERE customerType = '1'");
                resetConfig = true;
            }
            if (oldVersion < 19) {
                changeLogs.add("签约界面里允许动态添加共同借款人和担保人");
                changeLogs.add("业务查询结果为审核不通过时会显示审核意见语");
                changeLogs.add("继续签约时会先进行业务有效性检查，若检查结果为无效则不允许继续签约");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bizCheckResult VARCHAR");
                resetConfig = true;
            }
            if (oldVersion < 20) {
                changeLogs.add("新增业务流程【申请】");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN visitAddress VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN loanAmount VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN loanExpiration INTEGER");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN plateNo VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN carModel VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN vin VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN engineNo VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN engineEmission VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN kilometers INTEGER");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN estimateValue VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN operatorName VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN visitorName VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN mobileBusinessId VARCHAR");
                changeLogs.add("客户基本信息里追加【联系电话】");
                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN phone VARCHAR");
                resetConfig = true;
            }
            if (oldVersion < 21) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN piccnbBranchId VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN selTerminalBranchId VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN piccnbBranchName VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN selTerminalBranchName VARCHAR");
                resetConfig = true;
            }
            if (oldVersion < 22) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN dealerGroupId VARCHAR");
                TableMigrator.createTable(tableMigrator, RecordTts.class);
                resetConfig = true;
            }
            if (oldVersion < 23) {
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bankName VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bankCardNo VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bankOrgCode VARCHAR");
                // The new column references customer.personId; when SQLite foreign keys are
                // enabled, deleting that customer sets it to null.
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN bankCardPersonId INTEGER REFERENCES customer(personId) ON DELETE SET NULL");
                resetConfig = true;
            }
            // In beta mode this block is skipped, so neither maritalStatus nor the Mortgage table
            // is added during this upgrade.
            if (oldVersion < 24 && !AppUtils.isBetaMode()){
                TableMigrator.executeSqlForTable(tableMigrator, Customer.class, "ALTER TABLE customer ADD COLUMN maritalStatus VARCHAR");
                TableMigrator.createTable(tableMigrator, Mortgage.class);
                resetConfig = true;
            }
            if (oldVersion < 25){
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN repaymentMethodCode VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN repaymentDay VARCHAR");
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE gather ADD COLUMN contractNo VARCHAR");
                resetConfig = true;
            }
            // True only when the <26 block created tableConfig in this run from the current
            // entity.
            boolean resetTableConfig = false;
            if(oldVersion < 26){
                TableMigrator.createTable(tableMigrator,TableConfig.class);
                TableMigrator.createTable(tableMigrator,ExtendInfo.class);
                resetTableConfig = true;
                resetConfig = true;
            }
            if (oldVersion < 27){
                // The guard is this flag rather than the migrator's record, because the statement
                // is routed with Gather.class, which no block creates. The ALTER is skipped when
                // tableConfig was created earlier in this same run.
                if(!resetTableConfig) {
                    TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "ALTER TABLE tableConfig ADD COLUMN businessType VARCHAR");
                }
                resetConfig = true;
            }
            // Only in demo mode: gather rows with no business type get '0'.
            if (oldVersion < 28 && AppUtils.isDemoMode()){
                TableMigrator.executeSqlForTable(tableMigrator, Gather.class, "UPDATE gather SET businessType = '0' WHERE businessType is NULL");
            }

            // Reached only if every block succeeded; an empty list is still passed.
            sharedPreferences.addChangeLog(changeLogs);
            if (resetConfig) {
                sharedPreferences.setForceLogin(true);
            }
        } catch (Exception e) {
            LogUtils.eTag("DbHelper onUpgrade error", new Object[]{e});

            System.exit(0);

            throw new RuntimeException(e);
        }
    }
}
