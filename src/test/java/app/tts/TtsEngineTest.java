/*
 * Drives the spoken shooting hints on the video camera screen opened from item B007 of a business.
 * The batch speak button starts reading the hint parts, pause holds them, resume goes on, and stop
 * drops what is left. The toggle turns the hints off and stores that in the preferences.
 * MediaFixture.spoken records each start and finish event, which the test waits on and compares.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.lib.yi_cheng_camera.MediaFixture;
import com.fr.gather_1.lib.yi_cheng_camera.VideoCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Control the spoken shooting hints on the camera screen: speak, pause, resume, stop, toggle. */
@RunWith(RobolectricTestRunner.class)
public class TtsEngineTest {

    @Test
    public void hintPanelSpeaksPausesResumesStopsAndToggles() throws Exception {
        MediaFixture.login();
        TtsEngine.getInstance().initEngine();
        GatherActivity editor = MediaFixture.openEditor();
        MediaFixture.menu(MediaFixture.item(MediaFixture.bizTab(editor), "B007"), "录像");
        VideoCameraActivity camera = (VideoCameraActivity) MediaFixture.startNext(editor);
        // A live list that the speech engine keeps filling while the test sleeps, so a copy is
        // taken before comparing.
        List<String> spoken = MediaFixture.spoken();

        camera.showTakeHintText.performClick();
        AppRunner.settle(500);
        assertEquals(View.VISIBLE, camera.takeHintLayout.getVisibility());
        assertEquals(View.VISIBLE, camera.ttsPanelLayout.getVisibility());

        camera.batchSpeakButton.performClick();
        assertEquals(View.VISIBLE, camera.pauseTtsButton.getVisibility());
        assertTrue(camera.stopTtsButton.isEnabled());
        // Waits until part 1000 has started before pausing, so the pause cuts into speech in
        // progress.
        MediaFixture.settleUntil(() -> spoken.contains("start:1000"), 5000);
        camera.pauseTtsButton.performClick();
        assertEquals(View.VISIBLE, camera.resumeTtsButton.getVisibility());
        // The short sleep lets an event already under way arrive before the snapshot; the 1.5
        // seconds after it must add nothing.
        Thread.sleep(200);
        List<String> paused = new ArrayList<>(spoken);
        Thread.sleep(1500);
        assertEquals(paused, spoken);

        camera.resumeTtsButton.performClick();
        assertEquals(View.VISIBLE, camera.pauseTtsButton.getVisibility());
        MediaFixture.settleUntil(() -> spoken.contains("start:1500"), 8000);
        camera.stopTtsButton.performClick();
        assertEquals(View.VISIBLE, camera.batchSpeakButton.getVisibility());
        assertFalse(camera.stopTtsButton.isEnabled());
        // Waiting past the point where the next part would start shows that stop really dropped
        // it.
        Thread.sleep(1500);
        AppRunner.settle(200);
        // Stop drops the rest: the last part is never spoken.
        assertEquals(Arrays.asList("start:1000", "finish:1000", "start:1500"), spoken.subList(0, 3));
        assertFalse(spoken.contains("start:end"));

        // The toggle turns the hints off for the next recordings too.
        assertTrue(camera.toggleTtsButton.isSelected());
        camera.toggleTtsButton.performClick();
        assertFalse(camera.toggleTtsButton.isSelected());
        assertEquals("已关闭语音提示", camera.messageText.getText().toString());
        assertFalse(AppPreferences.getInstance().isVideoTtsEnabled());
        assertFalse(camera.isTtsActive());
    }
}
