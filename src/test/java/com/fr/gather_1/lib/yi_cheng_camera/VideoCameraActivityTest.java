/*
 * Robolectric test of recording a video for item B007 with spoken hints, using MediaFixture's
 * shadow camera and retriever. The hint text is split into timed utterances, and the speech events
 * are captured through MediaFixture.spoken. The stop button is refused before five seconds. The
 * saved record is then checked for path, times, size, flags, digest, header encryption and
 * thumbnail, and the item's menu is checked for its new entries.
 */
package com.fr.gather_1.lib.yi_cheng_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.common.dialog.AppUtils;
import app.common.dialog.FileUtils;
import app.data.entity.CustomerRecord;
import app.tts.TtsEngine;
import app.tts.Utterance;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.weight.HintImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Record a video with spoken hints. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaFixture.JpegCamera.class, MediaFixture.VideoFrames.class})
public class VideoCameraActivityTest {

    @Test
    public void videoRecordsWithItsHintsSpokenInOrderAndIsSaved() throws Exception {
        MediaFixture.login();
        // The login starts the speech engine while spoken hints are on.
        TtsEngine.getInstance().initEngine();
        GatherActivity editor = MediaFixture.openEditor();
        HintImageView visit = MediaFixture.item(MediaFixture.bizTab(editor), "B007");
        VideoCameraActivity camera = MediaFixture.startVideo(editor, visit);
        // Installed after the camera opens, so only utterances from here on are recorded; the
        // app's own listener still receives every event.
        List<String> spoken = MediaFixture.spoken();

        // The record's hint: "[n]" marks a pause of n ms between the spoken parts.
        List<String> parts = new ArrayList<>();
        for (Utterance part : camera.session.segments) {
            // Each part is keyed by the pause in ms that follows it, and the last part by end.
            parts.add(part.getText() + "/" + part.getUtteranceId());
        }
        assertEquals(Arrays.asList("现在开始家访录像。/1000", "请客户出示身份证件，/1500", "并介绍家庭住址。/end"), parts);
        // The shown hint joins the parts with a blank line between them.
        assertEquals("现在开始家访录像。\n\n请客户出示身份证件，\n\n并介绍家庭住址。", camera.takeHintText.getText().toString());
        assertEquals("01:00", camera.maxRecordTimeText.getText().toString());

        camera.startButton.performClick();
        assertTrue(camera.recording);
        // Writes the file the recorder would produce, with metadata of 1280x720 and 6000 ms, so
        // the saved record gets a size.
        MediaFixture.feedRecording(camera);
        // Stopping before the minimum of five seconds only tells so.
        camera.stopButton.performClick();
        assertEquals("录像时间不能少于5秒", camera.messageText.getText().toString());
        // The refused stop leaves the recording running.
        assertTrue(camera.recording);

        // 1.5 s after the start the hints are spoken, part after part, then the controls reset.
        MediaFixture.settleUntil(() -> spoken.contains("finish:end")
                && camera.batchSpeakButton.getVisibility() == View.VISIBLE, 15000);
        assertEquals(Arrays.asList("start:1000", "finish:1000", "start:1500", "finish:1500", "start:end", "finish:end"),
                spoken);
        // At least five seconds have now passed, so this stop is accepted and the camera finishes.
        assertTrue(camera.elapsedSeconds >= 5);
        camera.stopButton.performClick();
        MediaFixture.returnResult(editor, camera);

        CustomerRecord record = MediaFixture.stored(visit);
        File file = new File(record.getFileSavePath());
        assertTrue(file.getPath().endsWith("/applying/B007.mp4"));
        // The session's temporary recording is removed once the video is saved.
        assertFalse(camera.session.tempFile.exists());
        assertNotNull(record.getVideoStartDatetime());
        assertNotNull(record.getVideoEndDatetime());
        assertEquals(1280, (int) record.getFileWidth());
        assertEquals("1", record.getUploadFlg());
        assertEquals("1", record.getEncryptFlg());
        assertEquals(AppUtils.getFileDigest(file), record.getMd5());
        // Decrypting the header restores the MP4 box type at bytes 4 to 11, while the stored bytes
        // differ from the decrypted ones.
        assertEquals("ftypmp42", new String(MediaFixture.decrypted(file), 4, 8, "ISO-8859-1"));
        assertFalse(Arrays.equals(MediaFixture.decrypted(file), Files.readAllBytes(file.toPath())));
        assertTrue(FileUtils.thumbnailFile(file).exists());
        assertEquals(View.VISIBLE, visit.getImageView().getVisibility());
        // With a video stored, the item's menu offers three entries: play, record again and
        // delete.
        assertEquals("[播放, 录像, 删除]", MediaFixture.menuTitles(visit).toString());
    }
}
