/*
 * Timer task that sends a message with what set to 1 to the video player's handler on each run. A
 * fresh Message is built each time, because a sent Message cannot be reused.
 */
package app.gather.listener;

import android.os.Message;

import com.fr.gather_1.global.VideoPlayerActivity;

import java.util.TimerTask;

public class VideoProgressTask extends TimerTask {
    public final VideoPlayerActivity activity;

    public VideoProgressTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        VideoPlayerActivity.getHandler(this.activity).sendMessage(message);
    }
}
