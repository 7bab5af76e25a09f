/*
 * Checks photo handling for record B001 on the business tab of an editor opened by MediaFixture.
 * It covers choosing from the system gallery, storing the file encrypted with its digest and size,
 * and viewing it in GalleryActivity, where it can be rotated and saved. setUp logs in, opens the
 * editor and finds the B001 item, which every test drives through its pop-up menu. The tests rely
 * on one cycle: opening the viewer stores the file decrypted with encryptFlg "0", and returning to
 * the editor encrypts it again with a fresh digest.
 */
package com.fr.gather_1.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import app.common.dialog.AppUtils;
import app.common.dialog.FileUtils;
import app.data.entity.CustomerRecord;
import app.widget.dialog.view.MessageDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.lib.yi_cheng_camera.MediaFixture;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Choose a photo from the system gallery, view photos, rotate and save. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Set in setUp for each test: the editor and the view of record B001.
     */
    private GatherActivity editor;
    private HintImageView front;

    @Before
    public void setUp() throws Exception {
        MediaFixture.login();
        editor = MediaFixture.openEditor();
        front = MediaFixture.item(MediaFixture.bizTab(editor), "B001");
    }

    @Test
    public void photoChosenFromGalleryIsStoredEncryptedAndListed() throws Exception {
        // Record B001 has recordGetWay "7", so its menu offers the system gallery.
        assertEquals("[拍照, 从相册选择]", MediaFixture.menuTitles(front).toString());
        // Reading the menu titles opens a dialog, which is dismissed so the next action starts
        // from the editor.
        ShadowDialog.getLatestDialog().dismiss();

        // A picked item with no local file (a cloud provider's) is refused.
        MediaFixture.pick(editor, front, "从相册选择", Uri.parse("content://cloud.photos/item/7"));
        assertEquals("获取照片失败", ShadowToast.getTextOfLatestToast());
        assertNull(MediaFixture.stored(front));

        MediaFixture.choosePhoto(editor, front, "从相册选择", MediaFixture.jpeg(640, 480));
        // A chosen JPEG is saved under applying as B001.jpg, marked for upload and encrypted. It
        // gets no location, an MD5 of the stored bytes, its width and a thumbnail.
        CustomerRecord record = MediaFixture.stored(front);
        File file = new File(record.getFileSavePath());
        assertTrue(file.getPath().endsWith("/applying/B001.jpg"));
        assertEquals("1", record.getUploadFlg());
        assertEquals("1", record.getEncryptFlg());
        assertNull(record.getLocation());
        assertEquals(AppUtils.getFileDigest(file), record.getMd5());
        assertEquals(640, (int) record.getFileWidth());
        // The second byte on disk differs from the decrypted one, so the stored file is not the
        // plain JPEG.
        assertEquals((byte) 0xD8, MediaFixture.decrypted(file)[1]);
        assertEquals((byte) 0xD9, Files.readAllBytes(file.toPath())[1]);
        assertTrue(FileUtils.thumbnailFile(file).exists());
        assertEquals(View.VISIBLE, front.getImageView().getVisibility());
        // Once a photo exists, the menu offers view, retake, reselect and delete.
        assertEquals("[查看, 重新拍照, 重新选择, 删除]", MediaFixture.menuTitles(front).toString());
    }

    @Test
    public void photoOpensInGalleryRotatesAndSaves() throws Exception {
        MediaFixture.choosePhoto(editor, front, "从相册选择", MediaFixture.jpeg(640, 480));
        File file = new File(MediaFixture.stored(front).getFileSavePath());

        MediaFixture.menu(front, "查看");
        // Shown decrypted while the gallery is open.
        assertEquals("0", MediaFixture.stored(front).getEncryptFlg());
        assertEquals((byte) 0xD8, Files.readAllBytes(file.toPath())[1]);
        // The next activity started by the editor after the view action is the gallery.
        GalleryActivity gallery = (GalleryActivity) MediaFixture.startNext(editor);
        assertEquals("车辆正面", gallery.titleText.getText().toString());
        assertEquals(View.VISIBLE, gallery.rotateLayout.getVisibility());
        assertEquals(View.GONE, gallery.saveRotateButton.getVisibility());

        // Rotating shows the save and revert buttons. Saving swaps 640x480 to 480x640 and clears
        // the MD5, since the bytes changed.
        gallery.rotateButton.performClick();
        assertEquals(View.VISIBLE, gallery.saveRotateButton.getVisibility());
        assertEquals(View.VISIBLE, gallery.revertRotateButton.getVisibility());
        gallery.saveRotateButton.performClick();
        assertEquals("旋转已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, gallery.saveRotateButton.getVisibility());
        CustomerRecord saved = MediaFixture.stored(front);
        assertEquals(480, (int) saved.getFileWidth());
        assertEquals(640, (int) saved.getFileHeight());
        assertNull(saved.getMd5());
        gallery.onBackPressed();
        // returnResult hands the finished gallery's result back to the editor before the record is
        // read again.
        MediaFixture.returnResult(editor, gallery);

        // Back in the editor the rotated photo is encrypted again with a new digest.
        saved = MediaFixture.stored(front);
        assertEquals("1", saved.getEncryptFlg());
        assertEquals(AppUtils.getFileDigest(file), saved.getMd5());
        byte[] plain = MediaFixture.decrypted(file);
        // Decoding only the bounds of the decrypted bytes shows that the stored image itself is
        // 480 wide and 640 high.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(plain, 0, plain.length, bounds);
        assertEquals(480, bounds.outWidth);
        assertEquals(640, bounds.outHeight);

        // Leaving with a rotation not saved asks first; not handling it keeps the file as saved.
        MediaFixture.menu(front, "查看");
        gallery = (GalleryActivity) MediaFixture.startNext(editor);
        gallery.rotateButton.performClick();
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        ((MessageDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        MediaFixture.returnResult(editor, gallery);
        assertEquals("1", MediaFixture.stored(front).getEncryptFlg());
        assertEquals(AppUtils.getFileDigest(file), MediaFixture.stored(front).getMd5());
        assertEquals(480, (int) MediaFixture.stored(front).getFileWidth());

        // Closing it with its own back button gives no result; the photo is encrypted again all the same.
        MediaFixture.menu(front, "查看");
        gallery = (GalleryActivity) MediaFixture.startNext(editor);
        gallery.findViewById(R.id.btnBack).performClick();
        // returnResult is still called so the editor sees the close; the second byte matches the
        // encrypted form seen after the first save.
        MediaFixture.returnResult(editor, gallery);
        assertEquals("1", MediaFixture.stored(front).getEncryptFlg());
        assertEquals((byte) 0xD9, Files.readAllBytes(file.toPath())[1]);
    }
}
