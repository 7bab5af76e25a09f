/*
 * Checks gather.db through the app's own database helper. A fresh install must reach version 28
 * with every table, and must store no change log and not force a login. A database put back to the
 * version 19 layout must be upgraded in place on the next start: it keeps its rows, accepts the
 * added columns, stores a change log and forces a login. The upgrade test then opens MainActivity
 * twice to show that the change log dialog appears once and the log is cleared after it.
 * AppRunner.reset runs first in each test so the singletons start empty.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;
import android.widget.TextView;

import app.common.dialog.FileCrypto;
import app.data.entity.Customer;
import app.data.entity.Gather;
import app.gather.cache.AppContext;
import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.lib.comm.dao.TableConfigDao;
import com.fr.gather_1.vw.R;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** gather.db on a fresh install and after an upgrade; the caches are read from it at start. */
@RunWith(RobolectricTestRunner.class)
public class GatherDbHelperTest {

    /**
     * Collects every table name listed in sqlite_master into a set, so containsAll can check the
     * expected tables regardless of order or of extra tables.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void freshInstallCreatesEveryTable() {
        AppRunner.reset();
        SQLiteDatabase db = GatherDbHelper.getInstance().getWritableDatabase();
        assertEquals(28, db.getVersion());
        assertTrue(tables(db).containsAll(Arrays.asList("config", "dictionary", "record", "recordConfig",
                "bizFlowConfig", "gather", "customer", "customerRecord", "authority", "pushBusiness", "recordTts",
                "mortgage", "tableConfig", "extendInfo")));
        // Nothing was upgraded, so no change log is stored and login is not forced.
        assertNull(AppPreferences.getInstance().getChangeLog());
        assertFalse(AppPreferences.getInstance().isForceLogin());
    }

    @Test
    public void version19UpgradesKeepingItsRowsAndLeavesTheChangeLog() {
        AppRunner.reset();
        Application app = RuntimeEnvironment.getApplication();
        // gather.db as version 19 left it: without what the steps 20 to 26 add
        SQLiteDatabase db = GatherDbHelper.getInstance().getWritableDatabase();
        for (String table : new String[]{"recordTts", "mortgage", "tableConfig", "extendInfo"}) {
            db.execSQL("DROP TABLE " + table);
        }
        for (String column : ("visitAddress,loanAmount,loanExpiration,plateNo,carModel,vin,engineNo,engineEmission,"
                + "kilometers,estimateValue,operatorName,visitorName,mobileBusinessId,piccnbBranchId,selTerminalBranchId,"
                + "piccnbBranchName,selTerminalBranchName,dealerGroupId,bankName,bankCardNo,bankOrgCode,bankCardPersonId,"
                + "repaymentMethodCode,repaymentDay,contractNo").split(",")) {
            db.execSQL("ALTER TABLE gather DROP COLUMN " + column);
        }
        db.execSQL("ALTER TABLE customer DROP COLUMN phone");
        db.execSQL("ALTER TABLE customer DROP COLUMN maritalStatus");
        // A business and its primary customer inserted with only the old columns, so the test can
        // check that rows survive the upgrade.
        db.execSQL("INSERT INTO gather (businessCreateWay, businessStatus, createTime, applyNum, status) "
                + "VALUES ('0', '10', '20190101090000', 'SQ19', '0')");
        db.execSQL("INSERT INTO customer (gatherId, customerCreateWay, customerType, customerName) VALUES (1, '0', '0', '李四')");
        // Lowering the stored version makes the helper see version 19 on its next open and run its
        // upgrade steps up to 28.
        db.setVersion(19);

        // the next start of the app
        GatherDbHelper.instance.close();
        // The open connection is closed before the singletons are dropped, so init opens the file
        // again. init must come before initialize, because the context reads its caches from the
        // database the helper opens.
        GatherDbHelper.instance = null;
        AppContext.instance = null;
        GatherDbHelper.init(app);
        AppContext.initialize();

        assertEquals(28, GatherDbHelper.getInstance().getWritableDatabase().getVersion());
        // The upgrade leaves exactly these two notes, in this order, and asks for a new login.
        assertEquals(Arrays.asList("新增业务流程【申请】", "客户基本信息里追加【联系电话】"), AppPreferences.getInstance().getChangeLog());
        assertTrue(AppPreferences.getInstance().isForceLogin());
        // the old business is still there and takes the new fields
        GatherDao gatherDao = new GatherDao();
        Gather gather = gatherDao.getGatherList("10", false).get(0);
        assertEquals("SQ19", gather.getApplyNum());
        Customer customer = new CustomerDao().getByGatherAndCustType(gather.getId(), "0");
        assertEquals("李四", customer.getCustomerName());
        customer.setPhone("13611110001");
        new CustomerDao().update(customer);
        gather.setLoanAmount(new BigDecimal("120000"));
        gather.setBankCardNo("6222021234567890123");
        // Linking the bank card to the customer lets the read-back below reach the customer's new
        // phone through the business.
        gather.setBankCardCustomer(customer);
        gatherDao.update(gather);
        gather = gatherDao.getById(gather.getId());
        assertEquals("6222021234567890123", gather.getBankCardNo());
        // compareTo is used because BigDecimal.equals also compares scale, and the value read back
        // may carry a different scale.
        assertEquals(0, new BigDecimal("120000").compareTo(gather.getLoanAmount()));
        assertEquals("13611110001", gather.getBankCardCustomer().getPhone());
        // The tables the upgrade created start empty: there is no mortgage for the old business
        // and no table config.
        assertNull(new MortgageDao().getByGather(gather.getId(), false, false));
        assertTrue(new TableConfigDao().queryAll().isEmpty());

        // MainActivity shows the notes once
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is the change log that MainActivity opened during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Row index 1 of the change log table must hold the second note of the stored list.
        TextView note = (TextView) ((TableLayout) dialog.findViewById(R.id.tblChangeLog)).getChildAt(1).findViewById(R.id.txtChangeItem);
        assertEquals("客户基本信息里追加【联系电话】", note.getText().toString());
        // Showing the dialog clears the stored log, which is why the dialog appears only once.
        assertNull(AppPreferences.getInstance().getChangeLog());
        close(main);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The second start opens no new dialog, so the latest one is still the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        close(main);
    }

    /**
     * Finishes the activity, then walks it through pause, stop and destroy, so the next build
     * starts while no main screen is left open.
     */
    private static void close(ActivityController<MainActivity> main) {
        main.get().finish();
        main.pause().stop().destroy();
    }
}
