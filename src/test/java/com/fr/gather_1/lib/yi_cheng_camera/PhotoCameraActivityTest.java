/*
 * Robolectric tests of photo capture and deletion in the gather editor, built on MediaFixture,
 * whose shadow camera answers the shutter with an 800x600 JPEG. One test takes a photo for the
 * first item of a group through PhotoCameraActivity and PhotoPreviewActivity, with a location fix
 * handed to AmapLocator. It then checks the stored record: path, flags, location, digest, size,
 * header encryption and thumbnail. The other test fills two items from the gallery, deletes one
 * record and then the whole group, and checks files, thumbnails and database rows.
 */
package com.fr.gather_1.lib.yi_cheng_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import app.common.dialog.AmapLocator;
import app.common.dialog.AppUtils;
import app.common.dialog.FileUtils;
import app.data.entity.CustomerRecord;

import com.amap.api.location.AMapLocation;
import com.fr.gather_1.gather.AFragmentGatherCommon;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.PhotoPreviewActivity;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.vw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Take the photos of a record group, delete a record or a whole group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaFixture.JpegCamera.class)
public class PhotoCameraActivityTest {

    /**
     * AmapLocator is a shared singleton; its mode is saved before each test and put back after,
     * since the photo test overrides it.
     */
    private String locationMode;

    @Before
    public void setUp() throws Exception {
        MediaFixture.login();
        locationMode = AmapLocator.getInstance().locationMode;
    }

    @After
    public void tearDown() {
        AmapLocator.getInstance().locationMode = locationMode;
    }

    private PhotoPreviewActivity shoot(PhotoCameraActivity camera) throws Exception {
        camera.shutterButton.performClick();
        // The preview is not requested at once after the shutter, so the app runs for up to 5 s
        // until it is; peek leaves the intent in place for startNext to take.
        MediaFixture.settleUntil(() -> org.robolectric.Shadows.shadowOf(camera).peekNextStartedActivity() != null, 5000);
        return (PhotoPreviewActivity) MediaFixture.startNext(camera);
    }

    @Test
    public void photoTakenForAGroupIsStoredEncryptedWithThumbnailAndLocation() throws Exception {
        // Config 00060 "0" read at start: locate silently on Wi-Fi.
        AmapLocator.getInstance().locationMode = "0";
        GatherActivity editor = MediaFixture.openEditor();
        HintImageView front = MediaFixture.item(MediaFixture.bizTab(editor), "B001");
        MediaFixture.menu(front, "拍照");
        // The fix the AMap client reports.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(121.47);
        fix.setLatitude(31.23);
        // Delivered before the camera opens, so the fix is at hand by the time the photo is saved.
        AmapLocator.getInstance().locationListener.onLocationChanged(fix);

        PhotoCameraActivity camera = (PhotoCameraActivity) MediaFixture.startNext(editor);
        MediaFixture.surfaceCreated(camera);
        // The camera walks the group's two items in order, starting with the first.
        assertEquals(2, camera.items.length);
        assertEquals("当前拍摄：车辆正面", camera.currentTitleText.getText().toString());

        // Retake: the preview's back discards the shot and stays on the item.
        PhotoPreviewActivity preview = shoot(camera);
        // Back on the preview discards the shot: its temporary file is deleted and the camera
        // stays on item 0.
        preview.onBackPressed();
        MediaFixture.returnResult(camera, preview);
        assertFalse(camera.getTtsFiles().tempFile.exists());
        assertEquals(0, camera.currentIndex);

        preview = shoot(camera);
        // Using the photo stores it for item 0 and moves the camera on to the second item.
        preview.usePhotoButton.performClick();
        MediaFixture.returnResult(camera, preview);
        assertEquals("当前拍摄：车辆侧面", camera.currentTitleText.getText().toString());
        // Leaving after one shot returns to the editor with only the first item taken.
        camera.onBackPressed();
        MediaFixture.returnResult(editor, camera);

        CustomerRecord record = MediaFixture.stored(front);
        File file = new File(record.getFileSavePath());
        // Files are kept under record/, then the business id, then applying/, then the record id
        // with its extension.
        assertTrue(file.getPath().endsWith("record/" + editor.getBusiness().getId() + "/applying/B001.jpg"));
        assertEquals("1", record.getUploadFlg());
        assertEquals("1", record.getEncryptFlg());
        assertEquals("{\"lng\":121.47,\"lat\":31.23,\"coordtype\":\"gcj02\"}", record.getLocation());
        // The digest is taken of the file as stored, that is, of the encrypted bytes.
        assertEquals(AppUtils.getFileDigest(file), record.getMd5());
        // Shot upright by the back camera: the 800x600 frame is turned to 600x800.
        assertEquals(600, (int) record.getFileWidth());
        assertEquals(800, (int) record.getFileHeight());
        byte[] raw = Files.readAllBytes(file.toPath());
        byte[] plain = MediaFixture.decrypted(file);
        assertEquals((byte) 0xFF, plain[0]);
        assertEquals((byte) 0xD8, plain[1]);
        // Only the header is XOR-ed with each byte's index, so byte 1 is stored as 0xD8 ^ 1 =
        // 0xD9, while byte 0 is unchanged because its index is 0.
        assertEquals((byte) 0xD9, raw[1]);
        assertTrue(FileUtils.thumbnailFile(file).exists());
        assertEquals(View.VISIBLE, front.getImageView().getVisibility());
        // The second item was not taken.
        assertNull(MediaFixture.stored(MediaFixture.item(MediaFixture.bizTab(editor), "B002")));
    }

    @Test
    public void deletingARecordOrItsGroupRemovesFilesAndRows() throws Exception {
        GatherActivity editor = MediaFixture.openEditor();
        AFragmentGatherCommon tab = MediaFixture.bizTab(editor);
        HintImageView front = MediaFixture.item(tab, "B001");
        HintImageView side = MediaFixture.item(tab, "B002");
        // Both items of the group are filled from the gallery with 400x300 JPEGs, returned to the
        // editor as an ACTION_GET_CONTENT result.
        MediaFixture.choosePhoto(editor, front, "从相册选择", MediaFixture.jpeg(400, 300));
        MediaFixture.choosePhoto(editor, side, "从相册选择", MediaFixture.jpeg(400, 300));
        CustomerRecord first = MediaFixture.stored(front);
        CustomerRecord second = MediaFixture.stored(side);
        File firstFile = new File(first.getFileSavePath());
        File secondFile = new File(second.getFileSavePath());
        // The group's delete-all control, four parents above the thumbnail, is shown once the
        // group holds records.
        View allDelete = ((ViewGroup) front.getParent().getParent().getParent().getParent()).findViewById(R.id.allDelete);
        assertEquals(View.VISIBLE, allDelete.getVisibility());

        // After confirming, deleting one record removes its file, thumbnail and row and resets the
        // item's hint, while the other record stays.
        MediaFixture.menu(front, "删除");
        MediaFixture.confirm();
        assertFalse(firstFile.exists());
        assertFalse(FileUtils.thumbnailFile(firstFile).exists());
        assertNull(editor.getCustomerRecordDao().getById(first.getId()));
        assertEquals("点击采集", front.getHintView().getText().toString());
        assertTrue(secondFile.exists());

        // Deleting the whole group clears the remaining record, hides the control and leaves the
        // business with no records.
        allDelete.performClick();
        MediaFixture.confirm();
        assertFalse(secondFile.exists());
        assertFalse(FileUtils.thumbnailFile(secondFile).exists());
        assertNull(editor.getCustomerRecordDao().getById(second.getId()));
        assertEquals(View.GONE, allDelete.getVisibility());
        assertTrue(editor.getBusiness().getCustomerRecords().isEmpty());
    }
}
