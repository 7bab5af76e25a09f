/*
 * Relays speech engine events to the camera activity: a speech error becomes handleTtsAction(4),
 * and the end of a finished batch resets the TTS buttons.
 */
package app.camera;

import app.tts.TtsController;

import com.fr.gather_1.lib.yi_cheng_camera.ACameraActivity;

/**
 * 摄像头语音播放回调
 */
public class CameraTtsCallback implements TtsController.TtsCallback {

    public final ACameraActivity activity;

    public CameraTtsCallback(ACameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeakError() {
        this.activity.handleTtsAction(4);
    }

    @Override
    public void onSpeakFinish() {
        this.activity.resetTtsButtons();
    }
}
