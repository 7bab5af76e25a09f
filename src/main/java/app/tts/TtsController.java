/*
 * Defines the speech operations the app calls (pause, resume, stop and batch speaking of
 * utterances), plus registration of a per-activity callback for error and finish events.
 */
package app.tts;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface TtsController {

    interface TtsCallback {

        void onSpeakError();

        void onSpeakFinish();
    }

    int resume2();

    int pause();

    int stop();

    int batchSpeak2(@NonNull List<Utterance> utterances);

    void setListener(@NonNull Activity activity, @Nullable TtsCallback callback);

    void clearListener(@NonNull Activity activity);
}
