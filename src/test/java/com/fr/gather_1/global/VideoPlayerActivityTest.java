/*
 * Drives a recorded video from the editor's item menu into the player and back, and checks that
 * the stored media file lies plain on disk while it plays and is encrypted again once the player
 * returns its result. MediaFixture supplies the login, the editor, the recorded item and the
 * camera and frame shadows named in the config. Playback runs on Robolectric's ShadowVideoView,
 * which plays nothing, so the test fires the prepared and completion listeners itself.
 */
package com.fr.gather_1.global;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.lib.yi_cheng_camera.MediaFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** Play a recorded video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaFixture.JpegCamera.class, MediaFixture.VideoFrames.class})
public class VideoPlayerActivityTest {

    @Test
    public void recordedVideoPlaysDecryptedAndIsEncryptedAgainAfterwards() throws Exception {
        MediaFixture.login();
        GatherActivity editor = MediaFixture.openEditor();
        HintImageView visit = MediaFixture.item(MediaFixture.bizTab(editor), "B007");
        MediaFixture.recordVideo(editor, visit);
        // The path is read once, and the same File is later checked both as plain bytes and
        // through MediaFixture.decrypted.
        File file = new File(MediaFixture.stored(visit).getFileSavePath());

        MediaFixture.menu(visit, "播放");
        // Choosing play leaves the flag at "0" and the file readable as it is: bytes 4 to 11 of an
        // MP4 hold the ftyp box type and its brand, here "ftyp" plus "mp42".
        assertEquals("0", MediaFixture.stored(visit).getEncryptFlg());
        assertEquals("ftypmp42", new String(Files.readAllBytes(file.toPath()), 4, 8, "ISO-8859-1"));
        VideoPlayerActivity player = (VideoPlayerActivity) MediaFixture.startNext(editor);
        ShadowVideoView video = Shadow.extract(player.videoView);
        assertEquals(file.getAbsolutePath(), video.getVideoPath());

        // The player has read the file.
        video.setDuration(6000);
        // The duration is set before onPrepared fires because the total-time label is filled from
        // it: 6000 ms shows as 00:06.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("00:06", player.totalTimeView.getText().toString());
        // The loading layout is hidden asynchronously, so the test waits up to 5000 ms before
        // checking that playback started.
        MediaFixture.settleUntil(() -> player.loadingLayout.getVisibility() == View.GONE, 5000);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.pauseButton.getVisibility());

        player.pauseButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        player.playButton.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Played to the end: back to the start, ready to play again.
        player.seekBar.setProgress(6000);
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(0, player.seekBar.getProgress());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());

        player.backButton.performClick();
        // The flag reads "1" only after the player's result has been handed back to the editor.
        MediaFixture.returnResult(editor, player);
        assertEquals("1", MediaFixture.stored(visit).getEncryptFlg());
        assertEquals("ftypmp42", new String(MediaFixture.decrypted(file), 4, 8, "ISO-8859-1"));
    }
}
