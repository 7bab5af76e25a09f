/*
 * Connects the video seek bar to playback. Touching the bar pauses the video if it is playing, and
 * releasing it resumes playback only in that case. Every progress change updates the current-time
 * text, and only user changes seek the video.
 */
package app.gather.listener;

import android.widget.SeekBar;

import com.fr.gather_1.global.VideoPlayerActivity;

public class VideoSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final VideoPlayerActivity activity;
    /**
     * Written at each touch start and read at touch stop. It decides whether releasing the bar
     * resumes playback.
     */
    public boolean wasPlaying;

    public VideoSeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 拖动时先暂停播放
        this.wasPlaying = VideoPlayerActivity.getVideoView(this.activity).isPlaying();
        if (this.wasPlaying) {
            VideoPlayerActivity.pausePlayback(this.activity, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (this.wasPlaying) {
            VideoPlayerActivity.startPlayback(this.activity, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 显示当前的位置
        VideoPlayerActivity.getNowTimeView(this.activity).setText(VideoPlayerActivity.formatTime(this.activity, progress));
        // Programmatic progress updates refresh only the time label and do not seek.
        if (fromUser) {
            VideoPlayerActivity.getVideoView(this.activity).seekTo(progress);
        }
    }
}
