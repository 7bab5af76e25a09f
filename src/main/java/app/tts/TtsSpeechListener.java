/*
 * Adapts synthesizer events to a TtsCallback, forwarding only speech-finish and error and ignoring
 * the other events. Both handlers return early when the engine's registered activity is gone, and
 * they post the callback to that activity's UI thread.
 */
package app.tts;

import com.blankj.utilcode.util.LogUtils;
import app.common.util.UiMessenger;

import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class TtsSpeechListener implements SpeechSynthesizerListener {

    public final TtsEngine engine;
    public final TtsController.TtsCallback callback;

    public TtsSpeechListener(TtsEngine engine, TtsController.TtsCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // activity 已被回收则忽略
        if (TtsEngine.getActivityRef(engine).get() == null) {
            return;
        }
        // utteranceId 非空且不是 end 时视为需要停顿的毫秒数；否则通知播放结束
        if (!TextUtils.isEmpty(utteranceId) && !"end".equals(utteranceId)) {
            try {
                // A numeric id pauses the calling thread; for example, "500" sleeps for 500 ms. A
                // non-numeric id other than "end" throws NumberFormatException, which is only
                // logged, so no finish is reported for it.
                int delay = Integer.parseInt(utteranceId);
                Thread.sleep(delay);
            } catch (Exception e) {
                LogUtils.e(new Object[]{e});
            }
        } else {
            TtsEngine.getActivityRef(engine).get().runOnUiThread(() -> {
                if (callback != null) {
                    callback.onSpeakFinish();
                }
            });
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Both the reference and its target are checked, because clearListener sets the reference
        // itself to null.
        if (TtsEngine.getActivityRef(engine) == null || TtsEngine.getActivityRef(engine).get() == null) {
            return;
        }
        // 切换到 UI 线程回调并提示用户
        TtsEngine.getActivityRef(engine).get().runOnUiThread(() -> {
            if (callback != null) {
                callback.onSpeakError();
            }
            // The alert is shown after the callback runs, on the activity fetched on the UI
            // thread, with the error's toString text.
            UiMessenger.createAlertDialogWithButton(
                    TtsEngine.getActivityRef(engine).get(),
                    null,
                    "语音播放发生错误：\n" + error.toString(),
                    null, null);
        });
    }
}
