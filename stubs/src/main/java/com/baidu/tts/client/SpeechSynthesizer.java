/*
 * Plain stand-in for the Baidu TTS engine com.baidu.tts.client.SpeechSynthesizer (a licensed vendor
 * speech engine with native code; no registry serves it). It makes no sound. It plays each batch of
 * utterances in order on its own thread and reports to the listener, for each utterance: synthesize
 * start / data / finish, speech start, speech progress (one step per character, about
 * MILLIS_PER_CHAR ms each) and speech finish. pause() holds the playback, resume() goes on, stop()
 * drops the current and all queued utterances without a finish event.
 * There is no licence server here: auth() always refuses. The app only logs that result.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "high_speed_synthesize_wifi";

    /** 返回码：成功 */
    public static final int SUCCESS = 0;
    /** 返回码：引擎未初始化 */
    public static final int ERROR_NOT_INITIALIZED = -1;

    /** 模拟播放时每个字的时长（毫秒） */
    public static final long MILLIS_PER_CHAR = 50;

    private static SpeechSynthesizer instance;

    private final Object lock = new Object();
    private final LinkedList<SpeechSynthesizeBag> queue = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();
    private volatile SpeechSynthesizerListener listener;
    private Context context;
    private String appId;
    private String apiKey;
    private boolean initialized;
    private boolean paused;
    /** Raised by stop(): an utterance begun under an older value is dropped. */
    private int generation;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return SUCCESS;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return SUCCESS;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return SUCCESS;
    }

    /**
     * The licence check. No licence server stands behind this stand-in, so it always refuses.
     */
    public AuthResult auth(TtsMode mode) {
        return new AuthResult(false);
    }

    public int initTts(TtsMode mode) {
        synchronized (lock) {
            if (!initialized) {
                Thread worker = new Thread(this::playLoop, "tts-stand-in");
                worker.setDaemon(true);
                worker.start();
                initialized = true;
            }
        }
        return SUCCESS;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            queue.addAll(bags);
            lock.notifyAll();
        }
        return SUCCESS;
    }

    public int pause() {
        synchronized (lock) {
            paused = true;
        }
        return SUCCESS;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return SUCCESS;
    }

    public int stop() {
        synchronized (lock) {
            queue.clear();
            paused = false;
            generation++;
            lock.notifyAll();
        }
        return SUCCESS;
    }

    private void playLoop() {
        while (true) {
            SpeechSynthesizeBag bag;
            int current;
            synchronized (lock) {
                while (queue.isEmpty()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                bag = queue.removeFirst();
                current = generation;
            }
            try {
                play(bag, current);
            } catch (RuntimeException e) {
                // A failing listener must not end the playing thread.
                e.printStackTrace();
            }
        }
    }

    private void play(SpeechSynthesizeBag bag, int current) {
        String id = bag.getUtteranceId();
        String text = bag.getText() == null ? "" : bag.getText();

        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onSynthesizeStart(id);
            // No audio is made, so the data event carries no bytes.
            l.onSynthesizeDataArrived(id, new byte[0], text.length());
            l.onSynthesizeFinish(id);
        }
        if (!waitFor(0, current)) {
            return;
        }
        l = listener;
        if (l != null) {
            l.onSpeechStart(id);
        }
        for (int i = 1; i <= text.length(); i++) {
            if (!waitFor(MILLIS_PER_CHAR, current)) {
                return;
            }
            l = listener;
            if (l != null) {
                l.onSpeechProgressChanged(id, i);
            }
        }
        synchronized (lock) {
            if (generation != current) {
                return;
            }
        }
        l = listener;
        if (l != null) {
            l.onSpeechFinish(id);
        }
    }

    /**
     * Lets millis of playing time pass; paused time does not count. False once stop() was called.
     */
    private boolean waitFor(long millis, int current) {
        synchronized (lock) {
            long remaining = millis;
            while (generation == current && (paused || remaining > 0)) {
                try {
                    if (paused) {
                        lock.wait();
                    } else {
                        long start = System.currentTimeMillis();
                        lock.wait(remaining);
                        remaining -= System.currentTimeMillis() - start;
                    }
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return generation == current;
        }
    }

    /**
     * Result of auth().
     */
    public static class AuthResult {
        private final boolean success;

        public AuthResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
