/*
 * Exercises the signing list's row actions against the in-test gather server. The upload test
 * sends each file to the object store and then the business. The submit test starts the submit
 * through the editor's result code. The cancel test stops an upload while it is held at 0%. Each
 * test builds a local business with BizScreens.localBusiness, opens the main screen and acts on
 * row 0 of the signing page. serverBusiness then finds the server's record by the mobileBusinessId
 * the app sent. The after-hook drops the OSS client so that the next test builds a new one.
 */
package com.fr.gather_1.biz;

import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.signingIndex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.db.GatherDbHelper;
import app.oss.client.OssClientHolder;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;
import com.google.gson.JsonObject;

import gather.server.GatherServer;
import gather.server.GatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** From the signing list: upload, submit, cancel. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSigningTest {

    @After
    public void dropTheOssClient() {
        // it points at this test's server
        OssClientHolder.clearAll();
    }

    /** The server's copy of a business the app sent, found by the id the app gave it. */
    static JsonObject serverBusiness(Gather gather) {
        GatherService service = GatherServer.service();
        // Only the seed user's businesses are scanned, and a record without mobileBusinessId is
        // skipped. A null result means the app never sent this business, which the cancel test
        // asserts.
        for (JsonObject b : service.businessesOf(service.findUser("zhangsan"))) {
            if (b.has("mobileBusinessId") && b.get("mobileBusinessId").getAsString().equals(gather.getMobileBusinessId())) {
                return b;
            }
        }
        return null;
    }

    static AFragmentSignCommon signing(MainActivity main) {
        return BizScreens.wrapper(main, MainActivity.normalTabId).getCommon(signingIndex);
    }

    @Test
    public void uploadsEachFileThenTheBusiness() throws Exception {
        BizScreens.login("zhangsan");
        byte[] photo = BizScreens.content(70_000, 1);
        // The 70,000-byte content becomes a record of the customer and the 300,000-byte content a
        // record of the business itself. They are read back below through getByPersonId and
        // getBizRecordList.
        Gather gather = BizScreens.localBusiness("SQ-UP", "李雷", photo, BizScreens.content(300_000, 2));
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommon signing = signing(main);
        BizScreens.rowAction(signing, 0, "上传");
        assertTrue(BizScreens.lastMessage().contains("确定上传该业务吗？"));
        BizScreens.confirmUpload();
        Gather listed = signing.listAdapter.getBeans().get(0).getGather();
        // The wait is on the listed bean's gather, which reaches status 2 when the upload ends.
        // Only after that is the database copy compared.
        BizScreens.waitFor(() -> "2".equals(listed.getStatus()));

        // the list keeps it, shown as uploaded, with the id the server gave it
        assertEquals("已上传", BizScreens.rowText(signing, 0, R.id.txtUploadStatus));
        Gather stored = new GatherDao().getById(gather.getId());
        assertEquals("2", stored.getStatus());
        JsonObject business = serverBusiness(gather);
        // The local gather takes the businessId the server generated for the record the app
        // created.
        assertEquals(business.get("businessId").getAsString(), stored.getBusinessId());
        // An empty _state marks a business that was uploaded but not submitted. The submit test
        // expects the value submitted instead.
        assertEquals("", business.get("_state").getAsString());
        assertEquals("李雷", business.getAsJsonArray("customerInfo").get(0).getAsJsonObject().get("customerName").getAsString());

        // each file stands in the object store as the app stored it (its header encrypted)
        CustomerRecordDao recordDao = new CustomerRecordDao();
        CustomerRecord photoRecord = recordDao.getByPersonId(new CustomerDao().getByGather(gather.getId(), true, true).get(0).getId(), false).get(0);
        CustomerRecord videoRecord = recordDao.getBizRecordList(gather.getId(), false).get(0);
        // Both records are checked the same way. Each must be flagged encrypted, keyed under
        // ORG001/, and stored in bucket gather-vw byte for byte as its local file.
        for (CustomerRecord record : new CustomerRecord[]{photoRecord, videoRecord}) {
            assertEquals("1", record.getEncryptFlg());
            assertTrue(record.getFileKey().startsWith("ORG001/"));
            byte[] local = Files.readAllBytes(new File(record.getFileSavePath()).toPath());
            assertArrayEquals(local, Files.readAllBytes(GatherServer.service().objectFile("gather-vw", record.getFileKey()).toPath()));
        }
        assertEquals("image/jpeg", GatherServer.service().objectContentType("gather-vw", photoRecord.getFileKey()));
        assertEquals("video/mp4", GatherServer.service().objectContentType("gather-vw", videoRecord.getFileKey()));
        // The stored file differs from the original photo only in its leading bytes. For the
        // 70,000-byte photo, bytes 56 to 69,999 must match, so the difference lies before offset
        // 56 and both lengths are equal.
        byte[] local = Files.readAllBytes(new File(photoRecord.getFileSavePath()).toPath());
        assertFalse(Arrays.equals(photo, local));
        assertArrayEquals(Arrays.copyOfRange(photo, 56, photo.length), Arrays.copyOfRange(local, 56, local.length));
        // the customer's record carries the server's file id and counts as sent
        assertEquals("0", photoRecord.getUploadFlg());
        assertTrue(photoRecord.getFileId().startsWith("FILE"));
    }

    @Test
    public void submitsWhenTheEditorAsks() throws Exception {
        BizScreens.login("zhangsan");
        Gather gather = BizScreens.localBusiness("SQ-SUB", "韩梅梅", BizScreens.content(5_000, 3), BizScreens.content(9_000, 4));
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommon signing = signing(main);
        BizScreens.rowAction(signing, 0, "继续");
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // the editor's submit button closes it with result 3
        Shadows.shadowOf(main).receiveResult(editor.intent, 3, new Intent().putExtra("gatherId", gather.getId()));
        // The toast names the application number and primary borrower of the local business.
        BizScreens.waitForToast("提交成功：申请编号 SQ-SUB，主借款人 韩梅梅");
        BizScreens.waitFor(() -> signing.listAdapter.getCount() == 0);
        // A submitted gather is deleted locally, while the server keeps its record marked
        // submitted.
        assertNull(new GatherDao().getById(gather.getId()));
        assertEquals("submitted", serverBusiness(gather).get("_state").getAsString());
    }

    @Test
    public void cancelLeavesADraftAndSendsNoBusiness() throws Exception {
        BizScreens.login("zhangsan");
        Gather gather = BizScreens.localBusiness("SQ-CANCEL", "李雷", BizScreens.content(5_000, 5), BizScreens.content(90_000, 6));
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommon signing = signing(main);
        BizScreens.rowAction(signing, 0, "上传");
        SignCommonBizBean bean = signing.listAdapter.getBeans().get(0);
        BizScreens.confirmUpload();
        // once the upload input is built, the database is held busy: the files wait for it (each key is stored first)
        for (int i = 0; i < 1000 && bean.getUploadInputBean() == null; i++) {
            Thread.sleep(10);
        }
        SQLiteDatabase db = GatherDbHelper.getInstance().getWritableDatabase();
        // An open write transaction on the app's own helper keeps the upload's database writes
        // waiting. That holds the row at 0% while the cancel is pressed.
        db.beginTransaction();
        try {
            // Idling the main looper lets the uploading status and its row text reach the list
            // while the worker threads wait on the database.
            for (int i = 0; i < 1000 && !"1".equals(bean.getGather().getStatus()); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("上传中0%", BizScreens.rowText(signing, 0, R.id.txtUploadStatus));
            BizScreens.rowAction(signing, 0, "取消上传");
            // The row shows the cancelling text while the database is still held. The status
            // returns to 0 only after the transaction ends, which is awaited below.
            assertEquals("正在取消上传", BizScreens.rowText(signing, 0, R.id.txtUploadStatus));
            db.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally releases the database even when an assert fails,
            // so the upload threads are not left waiting.
            db.endTransaction();
        }
        BizScreens.waitFor(() -> "0".equals(bean.getGather().getStatus()));
        assertEquals("0", new GatherDao().getById(gather.getId()).getStatus());
        // No server record carries this mobileBusinessId, so the cancel took effect before the
        // business itself was sent.
        assertNull(serverBusiness(gather));
        // a draft again: it may be uploaded anew
        BizScreens.rowAction(signing, 0, "上传");
        // The upload confirm appears again, which shows the row is a draft that accepts a new
        // upload.
        assertTrue(BizScreens.lastMessage().contains("确定上传该业务吗？"));
    }
}
