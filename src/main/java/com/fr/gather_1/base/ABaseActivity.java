/*
 * Base activity for the gather screens: each instance is pushed onto the shared ActivityStack in
 * onCreate, and popped again when it pauses while finishing or is destroyed, and starting another
 * activity plays the pop-in transition. Activities that also implement GatherInfo get a volume per
 * screen: onCreate saves the system music volume, onStart applies the stored or default volume for
 * the screen's key, and onStop writes the current volume back under that key and restores the
 * saved system volume. setContentView wires any view with id topBarBack to onBackPressed.
 */
package com.fr.gather_1.base;

import app.ext.runtime.cleanup.ActivityCleanup;
import app.gather.model.GatherInfo;
import app.gather.activity.ActivityStack;
import app.settings.AppPreferences;
import app.gesture.lock.GestureLockGuard;
import com.blankj.utilcode.util.KeyboardUtils;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.vw.R;

/**
 * 业务资料采集Activity基类
 */
public abstract class ABaseActivity extends AppCompatActivity {

    /** 音量设置存取类 */
    public AppPreferences preferences;
    /** 播放音频的audioManager */
    public AudioManager audioManager;
    /** 保存的音量 */
    public int savedVolume;

    public ABaseActivity() {
        // The AppPreferences singleton is fetched at construction, so it is already set when
        // onStart and onStop read and write volumes.
        this.preferences = AppPreferences.getInstance();
    }

    public void playExitAnimation() {
        overridePendingTransition(0, R.anim.activity_pop_out);
    }

    public void playEnterAnimation() {
        overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_behind);
    }

    /**
     * KeyboardUtils.hideSoftInput runs before the activity finishes. The exit animation is set after
     * super.finish(), because overridePendingTransition only affects a transition that has just
     * been started.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this);
        super.finish();
        playExitAnimation();
    }

    @Override
    public void onBackPressed() {
        ActivityStack activityStack = ActivityStack.getInstance();
        // With more than one activity on the stack this one finishes normally; when it is the last
        // one, back only clears the application caches and the activity stays open.
        if (activityStack.size() > 1) {
            this.finish();
        } else {
            MyApplication.clearCaches();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content view is
        // set, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null && this instanceof GatherInfo) {
            // Captured once per creation, before onStart changes the stream; onStop sets this
            // value back, so the music volume outside the screen is returned to what it was on
            // entry.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    // Activity销毁中（确保Activity在自动销毁时被调用）
    public void onDestroy() {
        super.onDestroy();

        ActivityStack.getInstance().pop(this);
        ActivityCleanup.clean();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.isFinishing()) {
            // A finishing activity leaves the stack already at pause, so the stack size seen by
            // the next screen's onBackPressed no longer counts it while its onDestroy is still
            // pending.
            ActivityStack.getInstance().pop(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GestureLockGuard.onActivityStarted(this);

        // 如果引用的是采集信息则控制音频
        if (this instanceof GatherInfo) {
            GatherInfo gatherInfo = (GatherInfo) this;
            // A negative stored volume for this title falls back to gatherInfo.getDefaultVolume() as the
            // volume.
            int volume = preferences.getVolume(gatherInfo.getVolumeKey());
            if (volume < 0) {
                volume = gatherInfo.getDefaultVolume();
            }
            // Flag 0 changes the music volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GestureLockGuard.onActivityStopped(this);

        if (this instanceof GatherInfo) {
            GatherInfo gatherInfo = (GatherInfo) this;
            // The value read here includes any change the user made while the screen was visible,
            // so the next onStart for the same key brings it back.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            preferences.setVolume(gatherInfo.getVolumeKey(), volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    /**
     * 重写setContentView，用于设置通用逻辑，如：返回事件监听器
     *
     * @param layoutResID layout节点id
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // Layouts without a topBarBack view are accepted; the lookup returns null and no listener
        // is set.
        View backView = findViewById(R.id.topBarBack);
        if (backView != null) {
            backView.setOnClickListener(v -> {
                    onBackPressed();
            });
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The enter transition is set after the start call, for the same reason the exit animation
        // follows super.finish().
        playEnterAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        playEnterAnimation();
    }
}
