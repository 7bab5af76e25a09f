package com.fr.gather_1.lib.yi_cheng_camera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.common.dialog.AppProperties;
import app.common.dialog.AppUpdater;
import app.data.entity.CustomerRecord;
import app.gather.cache.AppContext;
import app.login.callback.action.LoginVerifyAction;
import app.widget.dialog.view.MessageDialog;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.AFragmentGatherCommon;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.user.bean.LoginVerifyInputBean;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.vw.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the photo and video tests: login data, the editor and its record items, and what a
 * device would hand the screens (camera JPEG, surface, recorded file and its frame, location fix).
 */
public final class MediaFixture {

    private MediaFixture() {
    }

    /** Robolectric's camera, whose shutter hands over the JPEG bytes a device camera would. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            super.takePicture(shutter, raw, null);
            jpeg.onPictureTaken(jpeg(800, 600), null);
        }
    }

    /** Robolectric's retriever, answering the scaled frame that ThumbnailUtils asks for. */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoFrames extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
                MediaMetadataRetriever.BitmapParams params) {
            return getFrameAtTime(timeUs, option);
        }
    }

    /** Version check and login of zhangsan against the gather server, stored as LoginActivity stores it. */
    public static void login() throws Exception {
        AppRunner.reset();
        AppRunner.startServer();
        new AppUpdater(null).fetchVersionInfo();
        LoginVerifyInputBean input = new LoginVerifyInputBean();
        input.setLoginId("zhangsan");
        input.setPassword("abc123");
        input.setAppKey(AppProperties.getAppKey());
        LoginVerifyOutputBean output = new LoginVerifyAction().callLoginVerify(input);
        assertNotNull(output);
        AppContext.getInstance().setLoginResult(output);
        AppContext.getInstance().onLogin();
    }

    /** A new applying business, opened with the extras of FragmentNormalBiz.startGatherActivity. */
    public static GatherActivity openEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatherActivity.class)
                .putExtra("businessType", "1").putExtra("businessStatus", "01");
        return (GatherActivity) AppRunner.start(intent);
    }

    /** The business tab, which lists the business record groups. */
    public static AFragmentGatherCommon bizTab(GatherActivity editor) {
        return editor.custPagerAdapter.fragments.get(0);
    }

    /** The thumbnail of a record item in the tab's record groups. */
    public static HintImageView item(AFragmentGatherCommon tab, String recordId) {
        ViewGroup form = tab.recordForm;
        for (int g = 0; g < form.getChildCount(); g++) {
            ViewGroup items = form.getChildAt(g).findViewById(R.id.groupItems);
            for (int i = 0; items != null && i < items.getChildCount(); i++) {
                View view = items.getChildAt(i);
                if (recordId.equals(((AFragmentGatherCommon.RecordItem) view.getTag()).basicInfo.getRecordId())) {
                    return view.findViewById(R.id.itemThumbnail);
                }
            }
        }
        throw new AssertionError("no item " + recordId);
    }

    /** The record stored for an item, as gather.db holds it now (null when there is none). */
    public static CustomerRecord stored(HintImageView item) {
        CustomerRecord record = ((AFragmentGatherCommon.RecordItem) item.getTag()).customRecord;
        return record == null ? null : new CustomerRecordDao().getById(record.getId());
    }

    /** Menu titles shown for an item (none when its only entry ran at once). */
    public static List<String> menuTitles(HintImageView item) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        item.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> titles = new ArrayList<>();
        if (dialog != null && dialog != before && dialog.isShowing()) {
            ListAdapter adapter = dialog.getListView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                titles.add(String.valueOf(adapter.getItem(i)));
            }
        }
        return titles;
    }

    /** Taps the item and picks the menu entry with the given title (a menu of one entry runs at once). */
    public static void menu(HintImageView item, String title) throws Exception {
        List<String> titles = menuTitles(item);
        if (!titles.isEmpty()) {
            assertTrue(title + " not in " + titles, titles.contains(title));
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(titles.indexOf(title));
        }
        AppRunner.settle(200);
    }

    /** Presses the positive button of the confirm dialog on top. */
    public static void confirm() throws Exception {
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        AppRunner.settle(200);
    }

    /** Starts the next activity the given one asked for. */
    public static Activity startNext(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return AppRunner.start(intent);
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    public static void returnResult(Activity from, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        Shadows.shadowOf(from).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        AppRunner.settle(300);
    }

    /** Lets the app run until the condition holds (at most timeoutMillis of real time). */
    public static void settleUntil(BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppRunner.settle(100);
        }
    }

    /** The preview surface comes up, as the window would create it on a device: the camera opens. */
    public static void surfaceCreated(ACameraActivity camera) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(camera.cameraPreview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull(camera.cameraPreview.camera);
    }

    /** Picks an image file in the system gallery for the item (menu entry 从相册选择 or 重新选择). */
    public static void choosePhoto(GatherActivity editor, HintImageView item, String title, byte[] image)
            throws Exception {
        File file = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), image);
        pick(editor, item, title, Uri.fromFile(file));
    }

    /** The system gallery answers the item's pick request with the given item. */
    public static void pick(GatherActivity editor, HintImageView item, String title, Uri picked) throws Exception {
        menu(item, title);
        Intent pick = Shadows.shadowOf(editor).getNextStartedActivity();
        assertNotNull(pick);
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        Shadows.shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppRunner.settle(500);
    }

    /** Opens the video camera for the item and brings its surface up. */
    public static VideoCameraActivity startVideo(GatherActivity editor, HintImageView item) throws Exception {
        menu(item, "录像");
        VideoCameraActivity camera = (VideoCameraActivity) startNext(editor);
        surfaceCreated(camera);
        return camera;
    }

    /** What the device's recorder writes while recording: an MP4 whose frame and size the retriever reads. */
    public static void feedRecording(VideoCameraActivity camera) throws Exception {
        String path = ((ShadowMediaRecorder) Shadow.extract(camera.recorder)).getOutputPath();
        Files.write(new File(path).toPath(), "\0\0\0\u0018ftypmp42 recorded video data".getBytes("ISO-8859-1"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addFrame(path, 3000000L, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
    }

    /** Records a video of six seconds for the item with the spoken hints off, and hands it back to the editor. */
    public static void recordVideo(GatherActivity editor, HintImageView item) throws Exception {
        VideoCameraActivity camera = startVideo(editor, item);
        camera.toggleTtsButton.performClick();
        camera.startButton.performClick();
        feedRecording(camera);
        settleUntil(() -> camera.elapsedSeconds >= 6, 10000);
        camera.stopButton.performClick();
        returnResult(editor, camera);
    }

    /**
     * Records the utterances the speech engine starts and finishes ("start:ID", "finish:ID"), passing every
     * event on to the listener the app registered.
     */
    public static List<String> spoken() throws Exception {
        Field field = SpeechSynthesizer.class.getDeclaredField("listener");
        field.setAccessible(true);
        SpeechSynthesizerListener app = (SpeechSynthesizerListener) field.get(SpeechSynthesizer.getInstance());
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
            public void onSynthesizeStart(String id) {
                app.onSynthesizeStart(id);
            }

            public void onSynthesizeDataArrived(String id, byte[] data, int progress) {
                app.onSynthesizeDataArrived(id, data, progress);
            }

            public void onSynthesizeFinish(String id) {
                app.onSynthesizeFinish(id);
            }

            public void onSpeechStart(String id) {
                events.add("start:" + id);
                app.onSpeechStart(id);
            }

            public void onSpeechProgressChanged(String id, int progress) {
                app.onSpeechProgressChanged(id, progress);
            }

            public void onSpeechFinish(String id) {
                events.add("finish:" + id);
                app.onSpeechFinish(id);
            }

            public void onError(String id, SpeechError error) {
                events.add("error:" + id);
                app.onError(id, error);
            }
        });
        return events;
    }

    /** A JPEG as a camera or the gallery would hand it over. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The stored file with its header XOR-ed back, as FileCrypto restores it. */
    public static byte[] decrypted(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        for (int i = 0; i < Math.min(0x38, bytes.length); i++) {
            bytes[i] = (byte) (bytes[i] ^ i);
        }
        return bytes;
    }
}
