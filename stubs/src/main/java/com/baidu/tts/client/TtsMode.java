/*
 * Plain stand-in for the Baidu TTS SDK type com.baidu.tts.client.TtsMode (vendor SDK, not served by
 * any registry). Only the mode the app uses.
 */
package com.baidu.tts.client;

public enum TtsMode {
    /** 在线与离线混合模式 */
    MIX
}
