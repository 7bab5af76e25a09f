/*
 * Ticks once per second while recording. Each run reschedules itself on the activity's tick
 * handler. It then either advances the elapsed count and calls onTick, or calls onAutoStop once
 * the count reaches maxDuration.
 */
package app.camera;

import com.fr.gather_1.lib.yi_cheng_camera.VideoCameraActivity;

/**
 * 录像定时器
 */
public class VideoTimerTask implements Runnable {

    public final VideoCameraActivity activity;

    public VideoTimerTask(VideoCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!VideoCameraActivity.isRecording(activity)) {
            // 未在录制则停止计时
            return;
        }

        // 每秒执行一次
        VideoCameraActivity.getTickHandler(activity).postDelayed(this, 1000L);

        // 未达最大时长则继续计时，否则自动停止
        if (VideoCameraActivity.getElapsedSeconds(activity) < VideoCameraActivity.getSession(activity).args.maxDuration) {
            VideoCameraActivity.incrementElapsedSeconds(activity);
            VideoCameraActivity.onTick(activity);
        } else {
            VideoCameraActivity.onAutoStop(activity);
        }
    }
}
