/*
 * Pairs the text to speak with its utterance id. TtsEngine copies both into synthesizer bags, and
 * the id also serves as a pause length or an end marker.
 */
package app.tts;

public class Utterance {

    public String text;
    public String utteranceId;

    public Utterance() {
    }

    public Utterance(String text, String utteranceId) {
        this.text = text;
        this.utteranceId = utteranceId;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public String getText() {
        return text;
    }
}
