/*
 * Plain stand-in for the Baidu TTS SDK type com.baidu.tts.client.SpeechSynthesizeBag (vendor SDK, not
 * served by any registry): one utterance of a batch, its text and its id.
 */
package com.baidu.tts.client;

public class SpeechSynthesizeBag {

    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
