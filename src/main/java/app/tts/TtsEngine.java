/*
 * Wraps the SpeechSynthesizer singleton behind TtsController. initInstance makes one process-wide
 * engine that holds a weak Context. prepareModels copies the model files from assets into tts/ in
 * the background; initEngine points the synthesizer at them, reads credentials from manifest
 * meta-data, authorizes, and starts mixed online/offline mode. setListener weakly records the
 * activity and installs a TtsSpeechListener, which clearListener removes only for that same
 * activity. Playback methods pass straight through and return the synthesizer's codes.
 */
package app.tts;

import com.blankj.utilcode.util.LogUtils;
import app.common.dialog.FileUtils;
import app.settings.AppPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度语音合成引擎
 */
public class TtsEngine implements TtsController {

    /**
     * Stays null until initInstance runs, so getInstance can return null before then.
     */
    public static TtsEngine instance;
    /**
     * Held weakly so the engine never keeps an activity alive; null before setListener and after a
     * matching clearListener.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Context> contextRef;

    public TtsEngine(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public static WeakReference<Activity> getActivityRef(TtsEngine engine) {
        return engine.activityRef;
    }

    public static TtsEngine getInstance() {
        return instance;
    }

    /**
     * Returns at once while the copying runs on a new thread. When the preference flag is set,
     * tts/ is wiped first and the flag is cleared, so the wipe happens only once.
     */
    public void prepareModels() {
        new Thread(() -> {
            AppPreferences pref = AppPreferences.getInstance();
            // 需要时先清除旧的模型目录
            if (pref.isDeleteTtsModel()) {
                FileUtils.deleteDirectory("tts/");
                pref.setDeleteTtsModel(false);
            }
            // The second argument is the expected byte length; an existing file of any other
            // length is deleted and copied again.
            copyModel("tts/bd_etts_text.dat", 4769513);
            copyModel("tts/bd_etts_speech_female.dat", 324706);
        }).start();
    }

    /**
     * 初始化引擎
     */
    public int initEngine() {
        // An auth failure is only logged; initTts still runs, and its code is returned.
        Context context = this.contextRef.get();
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);

        // 模型文件位于 tts/ 目录中
        String textModelPath = FileUtils.findExistingFile("tts/", "bd_etts_text.dat").getAbsolutePath();
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textModelPath);
        String speechModelPath = FileUtils.findExistingFile("tts/", "bd_etts_speech_female.dat").getAbsolutePath();
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechModelPath);

        // 从 manifest 中取出 AppId 和 API KEY
        try {
            String packageName = context.getPackageName();
            // GET_META_DATA is required for metaData to be filled in; if the lookup throws, setup
            // continues without credentials.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String appId = String.valueOf(bundle.getInt("BAIDU_APP_ID"));
            String apiKey = bundle.getString("BAIDU_API_KEY");
            String secretKey = bundle.getString("BAIDU_SECRET_KEY");
            synthesizer.setAppId(appId);
            synthesizer.setApiKey(apiKey, secretKey);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(new Object[]{e});
        }

        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        if (synthesizer.auth(TtsMode.MIX).isSuccess()) {
            LogUtils.d(new Object[]{"百度TTS引擎授权成功"});
        } else {
            LogUtils.d(new Object[]{"百度TTS引擎授权失败"});
        }

        // 以在线与离线混合模式初始化引擎
        int result = synthesizer.initTts(TtsMode.MIX);
        LogUtils.i(new Object[]{"百度TTS引擎初始化结果 : " + result});
        return result;
    }

    @Override
    public int pause() {
        return SpeechSynthesizer.getInstance().pause();
    }

    @Override
    public int stop() {
        return SpeechSynthesizer.getInstance().stop();
    }

    /**
     * 设置引擎单例
     */
    public static void initInstance(Context context) {
        // Later calls are ignored, so the engine keeps the first Context it was given.
        if (TtsEngine.instance == null) {
            instance = new TtsEngine(context);
        }
    }

    /**
     * 将模型文件拷贝到 tts/ 目录中，已存在且大小一致则跳过
     *
     * @param assetsPath 模型文件在 assets 的相对路径
     * @param modelSize  模型文件的大小
     */
    public final void copyModel(String assetsPath, int modelSize) {
        // For example, "tts/bd_etts_text.dat" gives "bd_etts_text.dat"; without a slash,
        // lastIndexOf returns -1 and the whole path is kept.
        String fileName = assetsPath.substring(assetsPath.lastIndexOf("/") + 1);
        File file = FileUtils.getOrCreateFile("tts/", fileName);
        if (file.exists()) {
            // 校验文件大小
            if (file.length() == modelSize) {
                LogUtils.d(new Object[]{"百度TTS模型文件" + fileName + "已存在，无需拷贝"});
                return;
            } else {
                LogUtils.d(new Object[]{"百度TTS模型文件" + fileName + "长度异常，删除后再拷贝"});
                file.delete();
            }
        } else {
            LogUtils.d(new Object[]{"百度TTS模型文件" + fileName + "不存在，直接拷贝"});
        }

        // 将 assets 文件拷贝到 tts/ 目录中
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // The asset is opened by its full path, tts/ prefix included, and copied in 1 KB
            // chunks until read returns -1.
            input = this.contextRef.get().getResources().getAssets().open(assetsPath);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer, 0, 1024)) >= 0) {
                output.write(buffer, 0, n);
            }
            LogUtils.i(new Object[]{"百度TTS模型文件" + fileName + "拷贝成功"});
        } catch (IOException e) {
            LogUtils.e("百度TTS模型文件" + fileName + "拷贝失败", new Object[]{e});
        } finally {
            // Each stream closes in its own try, so a failure closing one cannot skip the other. A
            // partial file left by a failed copy is redone on the next prepareModels call.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LogUtils.e(new Object[]{e});
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils.e(new Object[]{e});
                }
            }
        }
    }

    @Override
    public int batchSpeak2(@NonNull List<Utterance> utterances) {
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        for (Utterance src : utterances) {
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(src.getText());
            bag.setUtteranceId(src.getUtteranceId());
            bags.add(bag);
        }
        return SpeechSynthesizer.getInstance().batchSpeak(bags);
    }

    @Override
    public int resume2() {
        return SpeechSynthesizer.getInstance().resume();
    }

    @Override
    public void setListener(@NonNull Activity activity, @Nullable TtsCallback callback) {
        // Each call replaces the activity and installs a fresh listener bound to this callback in
        // place of the previous one.
        this.activityRef = new WeakReference<>(activity);
        // 设置事件监听
        TtsSpeechListener listener = new TtsSpeechListener(this, callback);
        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(listener);
    }

    @Override
    public void clearListener(@NonNull Activity activity) {
        // The identity check means a late clear from an older activity leaves the newer activity's
        // listener in place.
        if (this.activityRef != null && this.activityRef.get() == activity) {
            SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(null);
            this.activityRef = null;
        }
    }
}
