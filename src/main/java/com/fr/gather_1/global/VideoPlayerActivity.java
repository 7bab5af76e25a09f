/*
 * Plays one video file named by the launching Intent, with a seek bar, elapsed and total time
 * labels, and play and pause buttons. onCreate reads the path and rotation, fixes the screen
 * orientation, inflates the layout, then runs initViews before setupListeners, because
 * setupListeners uses the views it finds. Once the video is prepared, a one-shot timer runs
 * VideoProgressTask after 500 ms. java.util.Timer tasks run on a background thread, so UI work
 * goes through WeakActivityHandler, which only weakly holds the activity: message 1 ends loading
 * and starts playback, and message 2 advances the seek bar. onDestroy cancels both timers and
 * suspends the view.
 */
package com.fr.gather_1.global;

import app.gather.listener.VideoControlsAnimatorListener;
import app.gather.listener.VideoDelayedMessageTask;
import app.gather.listener.VideoProgressTask;
import app.gather.listener.VideoSeekBarListener;
import app.common.dialog.StringUtils;
import app.gather.model.GatherInfo;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class VideoPlayerActivity extends ABaseActivity implements GatherInfo {
  public String videoPath;
  /**
   * Rotation read from the "orientation" extra, default 0; a value divisible by 180 (0, 180) gives
   * portrait, others such as 90 or 270 give landscape.
   */
  public int orientation;

  public VideoView videoView;
  public ViewGroup loadingLayout;
  public ViewGroup panel;
  public SeekBar seekBar;
  public TextView nowTimeView, totalTimeView;
  public Button backButton, playButton, pauseButton;

  /**
   * preparedTimer fires once after preparation; progressTimer repeats while playing and is null
   * whenever resetButtons has run.
   */
  public Timer preparedTimer, progressTimer;
  /**
   * While true, animatePanel returns at once, so taps cannot restart the panel fade.
   */
  public boolean controlsLocked;
  /**
   * The weak reference keeps queued messages from holding a destroyed activity; handleMessage
   * drops messages once it is collected.
   */
  public Handler handler = new WeakActivityHandler(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntent();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (orientation % 180 == 0) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    setContentView(R.layout.activity_video_player);
    initViews();
    setupListeners();
  }

  @Override
  public void onDestroy() {
    // Cancelling the timers first stops their tasks from posting to the handler after the activity
    // is gone.
    if (preparedTimer != null) {
      preparedTimer.cancel();
    }
    if (progressTimer != null) {
      progressTimer.cancel();
    }
    if (videoView != null) {
      videoView.suspend();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only acts once loading is hidden, so playback has begun; it rewinds to 0 and shows the play
    // button, so returning restarts from the beginning.
    if (!isFinishing() && loadingLayout.getVisibility() == View.GONE) {
      pausePlayback(true);
      videoView.seekTo(0);
      seekBar.setProgress(0);
    }
  }

  public final void initViews() {
    loadingLayout = (ViewGroup) findViewById(R.id.layoutLoading);
    videoView = (VideoView) findViewById(R.id.videoView);
    panel = (ViewGroup) findViewById(R.id.panel);
    seekBar = (SeekBar) findViewById(R.id.seekBar);
    nowTimeView = (TextView) findViewById(R.id.txtNowPlayTime);
    totalTimeView = (TextView) findViewById(R.id.txtTotalPlayTime);
    backButton = (Button) findViewById(R.id.btnBack);
    playButton = (Button) findViewById(R.id.btnPlay);
    pauseButton = (Button) findViewById(R.id.btnPause);
  }

  public final void readIntent() {
    Intent intent = this.getIntent();
    videoPath = intent.getStringExtra("filePath");
    orientation = intent.getIntExtra("orientation", 0);
  }

  public final void setupListeners() {
    // Portrait stretches the width to the parent and landscape the height; the other dimension
    // comes from the layout.
    if (orientation % 180 == 0) {
      videoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      videoView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    videoView.setOnPreparedListener(mp -> {
      int duration = videoView.getDuration();
      // The seek bar's max is the duration in milliseconds, so every progress value is a time in
      // ms.
      seekBar.setMax(duration);
      nowTimeView.setText(formatTime(0));
      totalTimeView.setText(formatTime(duration));
      // Cancels any earlier one-shot timer so a repeated prepare callback leaves only one pending
      // task.
      if (preparedTimer != null) {
        preparedTimer.cancel();
      }
      preparedTimer = new Timer();
      preparedTimer.schedule(new VideoProgressTask(this), 500L);
    });
    // On completion the progress timer stops, play is shown again, and both video and bar rewind
    // to 0.
    videoView.setOnCompletionListener(mp -> {
      resetButtons(true);
      videoView.seekTo(0);
      seekBar.setProgress(0);
    });
    seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
    backButton.setOnClickListener(v -> onBackPressed());
    playButton.setOnClickListener(v -> startPlayback(true));
    pauseButton.setOnClickListener(v -> pausePlayback(true));
    // Set last so that every listener is registered before preparation starts.
    videoView.setVideoPath(videoPath);
  }

  public final void startPlayback(boolean updateButtons) {
    videoView.start();
    progressTimer = new Timer();
    // Tick length is one hundredth of the duration, capped at 1000 ms: 60,000 ms gives 600 ms,
    // 300,000 ms gives 1000 ms.
    int milliseconds = Math.min(videoView.getDuration() / 100, 1000);
    progressTimer.schedule(new VideoDelayedMessageTask(this, milliseconds), milliseconds, milliseconds);
    if (updateButtons) {
      playButton.setVisibility(View.GONE);
      pauseButton.setVisibility(View.VISIBLE);
    }
  }

  public final void pausePlayback(boolean updateButtons) {
    videoView.pause();
    resetButtons(updateButtons);
  }

  /**
   * Cancels and nulls progressTimer so the seek bar stops advancing; the button swap happens only
   * when updateButtons is true.
   */
  public final void resetButtons(boolean updateButtons) {
    if (progressTimer != null) {
      progressTimer.cancel();
      progressTimer = null;
    }
    if (updateButtons) {
      pauseButton.setVisibility(View.GONE);
      playButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Truncates to whole seconds and does not roll minutes into hours: 125,900 ms gives 125 s, so 2
   * minutes and 5 seconds; each part goes through StringUtils.padLeft with width 2.
   */
  public final String formatTime(int milliseconds) {
    int seconds = milliseconds / 1000;
    int numOfMins = seconds / 60;
    int numOfSecs = seconds % 60;
    return StringUtils.padLeft(numOfMins, 2) + ":" + StringUtils.padLeft(numOfSecs, 2);
  }

  public final void animatePanel() {
    if(controlsLocked) {
      return;
    }
    // A GONE panel fades in from alpha 0 to 1, and any other panel fades out from 1 to 0, over 200
    // ms; the listener receives the target alpha.
    boolean isHidden = panel.getVisibility() == View.GONE;
    float originAlpha = isHidden ? 0 : 1;
    float targetAlpha = isHidden ? 1 : 0;
    ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "alpha", originAlpha, targetAlpha).setDuration(200L);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.addListener(new VideoControlsAnimatorListener(this, targetAlpha));
    animator.start();
  }


  @Override
  public int getDefaultVolume() {
    // Half the music stream maximum, truncated: a maximum of 15 gives 7.
    return (int)(0.5 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
  }

  private static class WeakActivityHandler extends Handler {
    public final WeakReference<VideoPlayerActivity> activityRef;

    public WeakActivityHandler(VideoPlayerActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      VideoPlayerActivity activity = activityRef.get();
      if(activity == null) {
        return;
      }
      switch (msg.what) {
        case 1:
          // Message 1 hides the loading layout, starts playback with button swap, and only then
          // makes taps on the root content view toggle the panel.
          getLoadingLayout(activity).setVisibility(View.GONE);
          startPlayback(activity, true);
          ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
          parent.getChildAt(0).setOnClickListener(v -> togglePanel(activity));
          break;
        case 2:
          // Message 2 adds arg1 milliseconds to the current progress.
          getSeekBar(activity).setProgress(getSeekBar(activity).getProgress() + msg.arg1);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Static accessors below reach the activity's fields and methods through a passed-in instance.
   */
  public static SeekBar getSeekBar(VideoPlayerActivity activity) {
    return activity.seekBar;
  }

  public static VideoView getVideoView(VideoPlayerActivity activity) {
    return activity.videoView;
  }

  public static Timer getProgressTimer(VideoPlayerActivity activity) {
    return activity.progressTimer;
  }

  public static Handler getHandler(VideoPlayerActivity activity) {
    return activity.handler;
  }

  public static TextView getNowTimeView(VideoPlayerActivity activity) {
    return activity.nowTimeView;
  }

  public static void pausePlayback(VideoPlayerActivity activity, boolean updateButtons) {
    activity.pausePlayback(updateButtons);
  }

  /**
   * Returns the value it just stored.
   */
  public static boolean setControlsLocked(VideoPlayerActivity activity, boolean controlsLocked) {
    activity.controlsLocked = controlsLocked;
    return controlsLocked;
  }

  public static String formatTime(VideoPlayerActivity activity, int milliseconds) {
    return activity.formatTime(milliseconds);
  }

  public static void startPlayback(VideoPlayerActivity activity, boolean updateButtons) {
    activity.startPlayback(updateButtons);
  }

  public static void togglePanel(VideoPlayerActivity activity) {
    activity.animatePanel();
  }

  public static ViewGroup getPanel(VideoPlayerActivity activity) {
    return activity.panel;
  }

  public static ViewGroup getLoadingLayout(VideoPlayerActivity activity) {
    return activity.loadingLayout;
  }

  @Override
  public String getVolumeKey() {
    // The volume key is the class's simple name, "VideoPlayerActivity".
    return VideoPlayerActivity.class.getSimpleName();
  }
}
