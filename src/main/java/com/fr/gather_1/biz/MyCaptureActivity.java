/*
 * Barcode capture screen built on the ZXing CaptureActivity with the app's common activity
 * behavior: registration in ActivityStack, slide animations on start and finish, a top-bar back
 * button, and gesture-lock hooks on start and stop. When the instance also implements GatherInfo,
 * it applies a per-key music volume while visible and puts back the volume found at creation when
 * stopped.
 */
package com.fr.gather_1.biz;

import com.blankj.utilcode.util.KeyboardUtils;
import app.gather.model.GatherInfo;
import app.gather.activity.ActivityStack;
import app.settings.AppPreferences;
import app.gesture.lock.GestureLockGuard;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.vw.R;
import com.king.zxing.CaptureActivity;

public class MyCaptureActivity extends CaptureActivity {

    /**
     * Music volume read in onCreate, only for GatherInfo instances, and restored in onStop.
     */
    public int savedVolume;
    public AudioManager audioManager;
    public AppPreferences settingsStore = AppPreferences.getInstance();

    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this);
        super.finish();
        // The transition is overridden right after finish() so it replaces the default exit
        // animation.
        applyPopOutAnimation();
    }

    public void applyPopOutAnimation() {
        overridePendingTransition(0, R.anim.activity_pop_out);
    }

    public void applyPopInAnimation() {
        overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_behind);
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity on the stack it is not finished; only the caches are
        // cleared.
        if (ActivityStack.getInstance().size() > 1) {
            finish();
        }
        else {
            MyApplication.clearCaches();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);
        ActivityStack.getInstance().push(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && this instanceof GatherInfo) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActivityStack.getInstance().pop(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A finishing activity leaves the stack here already, before onDestroy also pops it.
        if (isFinishing()) {
            ActivityStack.getInstance().pop(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this instanceof GatherInfo) {
            GatherInfo gi = (GatherInfo)this;
            String key = gi.getVolumeKey();
            int volume = settingsStore.getVolume(key);
            // 未保存过音量时使用默认值
            if (volume < 0) {
                volume = gi.getDefaultVolume();
            }
            // Flag 0 changes the volume without showing the volume UI or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }

        GestureLockGuard.onActivityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (this instanceof GatherInfo) {
            GatherInfo gi = (GatherInfo)this;
            String key = gi.getVolumeKey();
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The volume the user ended on is saved under the key before the volume from creation
            // time is put back.
            settingsStore.setVolume(key, volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }

        GestureLockGuard.onActivityStopped(this);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);

        final View topBackBtn = findViewById(R.id.topBarBack);
        if (topBackBtn != null) {
            // Any layout with a topBarBack view gets back behavior, including the one set in
            // onCreate.
            topBackBtn.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        applyPopInAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        applyPopInAnimation();
    }

}
