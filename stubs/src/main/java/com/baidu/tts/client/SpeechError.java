/*
 * Plain stand-in for the Baidu TTS SDK type com.baidu.tts.client.SpeechError (vendor SDK, not served
 * by any registry): an error code with its description.
 */
package com.baidu.tts.client;

public class SpeechError {

    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
