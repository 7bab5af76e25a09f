/*
 * Timer task that, when it fires, sends a Message to the video player's handler with what set to 2
 * and arg1 set to the stored argument.
 */
package app.gather.listener;

import android.os.Message;

import com.fr.gather_1.global.VideoPlayerActivity;

import java.util.TimerTask;

/**
 * 延时后发送消息
 */
public class VideoDelayedMessageTask extends TimerTask {
    public final VideoPlayerActivity activity;
    public final int arg;
    public VideoDelayedMessageTask(VideoPlayerActivity activity, int arg) {
        super();
        this.activity = activity;
        this.arg = arg;
    }
    @Override
    public void run() {
        // If the activity's progress timer is null when the task fires, nothing is sent.
        if (VideoPlayerActivity.getProgressTimer(this.activity) == null) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        message.arg1 = this.arg;
        VideoPlayerActivity.getHandler(this.activity).sendMessage(message);
    }
}
