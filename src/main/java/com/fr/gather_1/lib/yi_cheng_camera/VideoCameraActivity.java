/*
 * Records one video clip from the camera preview with MediaRecorder and stores it as a customer
 * record. readIntentExtras builds the RecordSession from the intent's VideoArgs and ids, and
 * initMessageAnimation wires the start and stop buttons. startRecording unlocks the camera, starts
 * the recorder and a one-second tick, and stopRecording tears both down and restores the idle
 * controls. saveRecording stops the clip, makes a thumbnail, moves the temp file onto the target
 * file, adds or updates the CustomerRecord, and marks the gather. It then returns the thumbnail,
 * and any new id, to the caller and finishes. The recording flag, recorder and session are shared
 * by these methods, and the static accessors at the bottom are meant for the timer task.
 */
package com.fr.gather_1.lib.yi_cheng_camera;

import app.common.util.Logger;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.common.dialog.BitmapUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.FileCrypto;
import app.common.dialog.FileUtils;
import app.common.dialog.StringUtils;
import app.camera.VideoParcelCreator;
import app.camera.VideoTimerTask;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

/*
 *  拍摄视频页面
 */
public class VideoCameraActivity extends ACameraActivity {
//视图相关
    public ViewGroup recordTimeLayout;//上部录制时间布局
    public ImageView recordDot;//录制中指示点
    public TextView recordTimeText,maxRecordTimeText;//已经录制时间、最大录制时间
    public Button startButton, stopButton;//底部开始、停止录制按钮
    //数据相关
    public int elapsedSeconds;//已经录制秒数
    public MediaRecorder recorder;//录制对象
    public boolean recording;//是否在录制中
    /**
     * Holds the args, files, start and end times, orientation and thumbnail of the current clip;
     * it is null until readIntentExtras creates it.
     */
    public RecordSession session;
    public int gatherId;//采集id
    public int customerId;//客户id
    public int customerRecordId;//编辑的记录id
    /**
     * Record id string from the intent; only a newly added CustomerRecord receives it, and an
     * edited record keeps its stored one.
     */
    public String recordId;

    public GatherDao gatherDao = new GatherDao();
    public CustomerDao customerDao = new CustomerDao();
    public CustomerRecordDao customerRecordDao = new CustomerRecordDao();

    public Handler tickHandler = new Handler();//计时的handler

    //计时任务
    public Runnable tickRunnable = new VideoTimerTask(this);

    //延迟任务的handler
    public Handler autoStopHandler = new Handler();

    //恢复并点击语音按钮的任务
    public Runnable autoStopRunnable = new Runnable() {
        // Posted from startRecording only when TTS is active, 1.5 s after the recorder starts;
        // stopRecording removes it if the clip ends first, so the buttons are then re-enabled
        // there instead.
        @Override
        public void run() {
            batchSpeakButton.setEnabled(true);
            batchSpeakButton.performClick();
            toggleTtsButton.setEnabled(true);
        }
    };

    //保存录制的任务
    public Runnable finishRunnable = this::saveRecording;

    //更新录制秒数显示
    public final void updateTimeText() {
        // Shows elapsedSeconds as minutes and seconds, e.g. 75 is shown as minute 1, second 15.
        recordTimeText.setText(formatTime(elapsedSeconds));
    }

    //开始录制视频
    public final void startRecording() {
        //锁住方向变化
        cameraPreview.disableOrientationSensor();
        //需要停止对焦
        cameraPreview.cancelFocus();
        //如果语音在播放应该停止
        if (stopTtsButton.isEnabled()) {
            stopTtsButton.performClick();
        }

        //隐藏顶部的提示框、设置秒数为0
        hideMessage();
        // Resetting here makes both the tick display and the minimum-duration check on the stop
        // button count from this start.
        elapsedSeconds = 0;
        updateTimeText();

        //摄像头解锁
        cameraPreview.camera.unlock();

        // The camera was unlocked just above so MediaRecorder can use it; every failure path below
        // relocks it and restarts the orientation sensor so the preview keeps working.
        try {
            //初始化录制的摄像头参数
            recorder = new MediaRecorder();
            recorder.setCamera(cameraPreview.camera); //设置录制摄像头
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//设置视频来源
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);//设置音频来源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出文件格式
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//设置视频编码
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码
            recorder.setOrientationHint(cameraPreview.getOrientationHint());//设置视频输出方向
            // The same width and height are set as the preview size in applyCameraParameters.
            recorder.setVideoSize(session.args.width, session.args.height);//设置视频大小
            recorder.setVideoFrameRate(30);//设置帧率
            recorder.setAudioChannels(2);//设置声道，1单声道 2立体声
            // maxDuration is in seconds and MediaRecorder takes milliseconds, e.g. 60 becomes
            // 60000.
            recorder.setMaxDuration(session.args.maxDuration * 1000);//设置录制时间
            // 2097152 is 2 × 1024 × 1024 bits per second.
            recorder.setVideoEncodingBitRate(2097152);//设置比特率
            recorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());//设置预览

            // The clip goes to the temp file first; saveRecording moves it onto the target file
            // only after a thumbnail could be made from it.
            recorder.setOutputFile(session.tempFile.getAbsolutePath());
        } catch (RuntimeException exception) {
            Logger.log("mediaRecorder setParameters", new Object[]{exception});
            // recorder can still be null here if the constructor itself threw.
            if (recorder != null) {
                recorder.release();
            }
            //摄像头重新加锁
            cameraPreview.camera.lock();
            cameraPreview.enableOrientationSensor();
            showAlertById(R.string.video_msg_failed_to_set_media_params);
            return;
        }

        //录制准备
        try {
            // prepare must succeed before start; orientation and start time are taken between the
            // two so they belong to this clip, not to a failed earlier attempt.
            recorder.prepare();
            //记录视频方向和录制开始日期时间
            session.orientation = cameraPreview.orientation;
            session.startTime = DateUtils.getTimestamp();
            //开始录像
            recorder.start();
            // Set only after start succeeds, so stopRecording and saveRecording return at once
            // after a failed start.
            recording = true;
        } catch (Exception error) {
            Logger.log("mediaRecorder.prepare() or start()", new Object[]{error});

            //发生异常，结束录像
            if (recorder != null) {
                recorder.release();
            }
            //摄像头重新加锁
            cameraPreview.camera.lock();
            cameraPreview.enableOrientationSensor();
            showAlertById(R.string.video_msg_failed_to_start_record);
            return;
        }

        //录制启动成功，调整顶部元素外观
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE is used so stopRecording restores the button only when it was
        // shown before recording.
        if (switchCameraButton.getVisibility() == View.VISIBLE) {
            switchCameraButton.setVisibility(View.INVISIBLE);
        }
        //显示录制时间
        recordTimeLayout.setVisibility(View.VISIBLE);
        // The first tick runs one second after recording starts.
        tickHandler.postDelayed(tickRunnable, 1000);

        //录制中点开始闪
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.record_dot_fade_toggle);
        recordDot.startAnimation(animation);

        //语音开启时，暂时禁用语音按钮
        if (isTtsActive()) {
            toggleTtsButton.setEnabled(false);
            batchSpeakButton.setEnabled(false);
            //1.5秒后恢复按钮并点击语音按钮
            autoStopHandler.postDelayed(autoStopRunnable, 1500);
        }
    }

    /**
     * Returns at once when not recording, so a second call, or a call after a failed start, does
     * nothing.
     */
    public final void stopRecording() {
        if (!recording) {
            return;
        }

        try {
            // stop can throw, for example when almost no data was recorded; the exception is
            // ignored so the release and the UI reset below still run.
            recorder.stop();
        } catch (Exception exception) {
            //掠过异常
        }
        session.endTime = DateUtils.getTimestamp();
        // Cleared before the pending tasks are removed, so a finishRunnable that still runs finds
        // recording false and returns without saving twice.
        recording = false;
        recorder.release();
        // Dropping the reference makes the next startRecording build a fresh recorder.
        recorder = null;

        //录制结束后，取消计时任务
        tickHandler.removeCallbacks(tickRunnable);

        //取消自动点击语音按钮任务
        autoStopHandler.removeCallbacks(autoStopRunnable);
        //取消保存任务
        autoStopHandler.removeCallbacks(finishRunnable);

        //语音可以使用了
        batchSpeakButton.setEnabled(true);

        //隐藏录制时间
        recordTimeLayout.setVisibility(View.GONE);
        //停止录制中点闪烁
        recordDot.clearAnimation();

        //隐藏停止按钮，显示开始按钮
        stopButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        //显示切换摄像头按钮
        if (switchCameraButton.getVisibility() == View.INVISIBLE) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always finishes the activity once a clip was recording; the data is kept only when a
     * thumbnail can be made. The early return also blocks a second save from the stop button and
     * the max-duration task.
     */
    public final void saveRecording() {
        if (!recording) {
            return;
        }

        // Every control is disabled first so no tap can start, stop or switch anything while files
        // and records are written.
        backButton.setEnabled(false);
        flashModeButton.setEnabled(false);
        switchCameraButton.setEnabled(false);
        showTakeHintText.setEnabled(false);
        toggleTtsButton.setEnabled(false);
        closeTakeHintText.setEnabled(false);
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        cameraPreview.setEnabled(false);

        // After this call recording is false, but session still holds the times and files used
        // below.
        stopRecording();

        //生成视频缩略图
        session.thumbnail = ThumbnailUtils.createVideoThumbnail(session.tempFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // A null thumbnail counts as a failed clip: the target file is left untouched, no record
        // changes, and no result is set, so the caller gets the default cancelled result.
        if (session.thumbnail == null) {
            UiMessenger.showToastById(this, R.string.video_msg_record_fail, 1);
        } else {
            //过程文件清理
            //清理原始视频文件
            session.audioFile.delete();
            //录制的视频重命名为目标视频文件名
            session.tempFile.renameTo(session.audioFile);

            //调整缩略图大小，生成缓存图片
            int thumbnailWidth = getResources().getDimensionPixelOffset(R.dimen.gather_cust_file_thumbnail_size);
            // The scaled thumbnail is cached under the session's audioHash and also returned in
            // the result intent.
            Bitmap smallThumbnail = BitmapUtils.createThumbnail(session.thumbnail, thumbnailWidth, true);
            //存储缩略图图片缓存
            FileUtils.saveJpeg(smallThumbnail, session.audioHash);

            //采集
            Gather gather = gatherDao.getById(gatherId);

            CustomerRecord customerRecord = null;

            // customerRecordId of 0 or less means a new record is added; any positive id loads
            // that record and overwrites its file data.
            if (customerRecordId <= 0) {
                //添加
                customerRecord = new CustomerRecord();
                customerRecord.setRecordId(recordId);
                customerRecord.setFileHeight(session.args.height);
                customerRecord.setFileWidth(session.args.width);
                customerRecord.setVideoStartDatetime(session.startTime);
                customerRecord.setVideoEndDatetime(session.endTime);
                customerRecord.setVideoOrientation(session.orientation);
                // A positive customerId links the new record to that customer; otherwise it is
                // linked to the gather loaded above.
                if (customerId > 0) {
                    //客户
                    customerRecord.setCustomer(customerDao.getById(customerId));
                } else {
                    //新增或采集
                    customerRecord.setGather(gather);
                }
                customerRecord.setFileSavePath(session.audioFile.getAbsolutePath());
                // The encrypt flag starts at "0" and is set to "1" only after xorFileHeader below
                // reports success.
                customerRecord.setEncryptFlg("0");
                customerRecord.setUploadFlg("1");
                customerRecord.setLocation(location);
                customerRecordDao.add(customerRecord);
            } else {
                //编辑
                customerRecord = customerRecordDao.getById(customerRecordId);
                customerRecord.setFileHeight(session.args.height);
                customerRecord.setFileWidth(session.args.width);
                customerRecord.setVideoStartDatetime(session.startTime);
                customerRecord.setVideoEndDatetime(session.endTime);
                customerRecord.setVideoOrientation(session.orientation);
                customerRecord.setFileSavePath(session.audioFile.getAbsolutePath());
                customerRecord.setEncryptFlg("0");
                customerRecord.setUploadFlg("1");
                // Unlike the add branch, an edit clears the file key and keeps the record's stored
                // record id and owner.
                customerRecord.setFileKey(null);
                customerRecord.setLocation(location);
                customerRecordDao.update(customerRecord);
            }

            //更新采集状态
            gather.setStatus("0");
            // The gather status is set to "0" in both branches, even when the record belongs to a
            // customer.
            gatherDao.update(gather);

            //视频文件加密
            boolean encrypt = FileCrypto.xorFileHeader(customerRecord);
            // The record is stored before this step, and the MD5 below is taken of the file as
            // xorFileHeader left it; a second update then writes both values.
            if (encrypt) {
                customerRecord.setEncryptFlg("1");
            }
            //计算文件校验值
            customerRecord.setMd5(AppUtils.getFileDigest(session.audioFile));

            //录制记录更新下过程值
            customerRecordDao.update(customerRecord);

            //返回新增记录id、缩略图
            Intent intent = new Intent();
            // Only additions return the new record id; edits return just the thumbnail.
            if (customerRecordId <= 0) {
                intent.putExtra("newCustomerRecordId", customerRecord.getId());
            }
            intent.putExtra("videoThumbnail", smallThumbnail);
            setResult(RESULT_OK, intent);

            //显示结束提示
            UiMessenger.showToastById(this, R.string.video_msg_record_success, 2);
        }

        //结束当前页面
        finish();
    }

    @Override
    public View[] getRotatableViews() {
        // Only the two record buttons are handed back as rotatable views.
        return new View[]{startButton, stopButton};
    }

    @Override
    public void readIntentExtras() {
        // initMessageAnimation, applyCameraParameters and startRecording all read session.args, so
        // the session has to be built here first.
        super.readIntentExtras();
        //读取参数
        Intent intent = getIntent();
        session = new RecordSession();
        session.args = intent.getParcelableExtra("itemArg");
        // The base class sets up the session's files from the args before any recording.
        super.prepareFiles(session, session.args);

        //获取采集id
        gatherId = intent.getIntExtra("gatherId", 0);
        //客户id
        customerId = intent.getIntExtra("customerId", 0);

        //编辑的记录id
        customerRecordId = intent.getIntExtra("customerRecordId", 0);
        recordId = intent.getStringExtra("recordId");
    }

    @Override
    public void initMessageAnimation() {
        super.initMessageAnimation();
        //初始化最大时间显示
        maxRecordTimeText.setText(formatTime(session.args.maxDuration));
        startButton.setOnClickListener(v -> startRecording());
        // The minimum is checked in whole counted seconds: with minDuration 3 and 2 seconds
        // counted, the message is shown and recording goes on. The max-duration save through
        // onAutoStop skips this check.
        stopButton.setOnClickListener(v -> {
            if (elapsedSeconds < session.args.minDuration) {
                showMessage(getString(R.string.video_msg_record_min_time, session.args.minDuration), 3000);
            } else {
                saveRecording();
            }
        });
        //初始化提示的文本
        showTakeHint(session.args.text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page mid-clip discards it: the recorder is stopped and the temp file is
        // deleted, so nothing is saved.
        if (recording) {
            stopRecording();
            //删除录制文件
            session.tempFile.delete();
        }
    }

    @Override
    public boolean isPreviewReady() {
        return true;
    }

    @Override
    public boolean isCameraSupported() {
        return preferences.isVideoTtsEnabled();
    }

    @Override
    public void applyCameraParameters(Camera.Parameters parameters) {
        // Matches the preview size to the recorded video size from session.args.
        parameters.setPreviewSize(session.args.width, session.args.height);
    }

    /**
     * 格式化时间：mm:ss
     *
     * @param seconds 秒
     */
    public final String formatTime(int seconds) {
        // 125 seconds splits into minute 2 and second 5, each padded to two places; minutes are
        // not capped at 59.
        int minute = seconds / 60;
        int second = seconds % 60;
        return StringUtils.padLeft(minute, 2) + ":" + StringUtils.padLeft(second, 2);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        startButton = (Button) findViewById(R.id.btnStartRecord);
        stopButton = (Button) findViewById(R.id.btnStopRecord);
        recordTimeLayout = (ViewGroup) findViewById(R.id.layoutRecordTime);
        recordDot = (ImageView) findViewById(R.id.recordDot);
        recordTimeText = (TextView) findViewById(R.id.txtRecordTime);
        maxRecordTimeText = (TextView) findViewById(R.id.txtMaxRecordTime);
    }

    @Override
    public RecordSession getTtsFiles() {
        // The session is the TTS file set too, since RecordSession extends TtsFiles.
        return session;
    }

    /**
     * 旋转部分视图
     *
     * @param orientation 方向角度
     */
    @Override
    public void rotateViews(int lastOrientation, int orientation, boolean isPreview) {
        super.rotateViews(lastOrientation, orientation, isPreview);
        // Maps 0..359 into -179..180 so the layout turns the short way; e.g. 270 becomes -90,
        // giving a target rotation of 90.
        orientation = orientation > 180 ? orientation - 360 : orientation;
        final float targetRotation = -orientation;

        //旋转录制中的时间文本布局
        recordTimeLayout.setRotation(targetRotation);
        // For 90 the layout is shifted right by the preview width, and for -90 down by the preview
        // height; any other angle, such as 0 or 180, resets the shift.
        if (targetRotation == 90) {
            recordTimeLayout.setTranslationX(cameraPreview.surfaceWidth);
            recordTimeLayout.setTranslationY(0);
        } else if (targetRotation == -90) {
            recordTimeLayout.setTranslationX(0);
            recordTimeLayout.setTranslationY(cameraPreview.surfaceHeight);
        } else {
            recordTimeLayout.setTranslationX(0);
            recordTimeLayout.setTranslationY(0);
        }
    }

    @Override
    public void onTtsToggled(boolean enabled) {
        preferences.setVideoTtsEnabled(enabled);
        if (enabled) {
            showMessage(getString(R.string.video_msg_tts_enabled), 4000);
        } else {
            showMessage(getString(R.string.video_msg_tts_disabled), 4000);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_camera;
    }

    // 供计时任务使用的访问方法

    public static boolean isRecording(VideoCameraActivity activity) {
        return activity.recording;
    }

    public static Handler getTickHandler(VideoCameraActivity activity) {
        return activity.tickHandler;
    }

    public static int getElapsedSeconds(VideoCameraActivity activity) {
        return activity.elapsedSeconds;
    }

    public static RecordSession getSession(VideoCameraActivity activity) {
        return activity.session;
    }

    public static void incrementElapsedSeconds(VideoCameraActivity activity) {
        activity.elapsedSeconds++;
    }

    public static void onTick(VideoCameraActivity activity) {
        activity.updateTimeText();
    }

    //达到最大时长，保存录制
    public static void onAutoStop(VideoCameraActivity activity) {
        // Posts the save instead of calling it, so it runs as its own message; stopRecording
        // removes it if the clip ended first, and the recording check in saveRecording blocks a
        // double save.
        activity.autoStopHandler.post(activity.finishRunnable);
    }

    /**
     * 视频录制参数
     */
    public static class VideoArgs extends SpeechRequest {
        public static final Parcelable.Creator<VideoArgs> CREATOR = new VideoParcelCreator();
        //录制视频宽度
        public int width;

        //录制视频高度
        public int height;

        //最短录制的时间
        public int minDuration;

        //最大录制时间
        public int maxDuration;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The base SpeechRequest fields go first, then width, height, minDuration and
            // maxDuration; VideoParcelCreator has to read them back in this order.
            super.writeToParcel(dest,flags);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(minDuration);
            dest.writeInt(maxDuration);
        }
    }

    /**
     * 单次录制的文件以及参数
     */
    public class RecordSession extends TtsFiles {
        //参数
        public VideoArgs args;
        //录制开始时间、录制结束时间
        public String startTime, endTime;
        //视频缩略图
        public Bitmap thumbnail;
        //视频方向
        public int orientation;
    }
}
