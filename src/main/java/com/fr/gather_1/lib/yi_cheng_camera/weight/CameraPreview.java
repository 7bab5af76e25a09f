/*
 * Wraps an android.hardware.Camera in a SurfaceView. The camera is opened when the surface is
 * created and released when it is destroyed, and openCamera lets a ParametersListener adjust
 * parameters before the preview starts. A touch sets focus and metering areas around the tapped
 * point and triggers autoFocus, whose result drives the AutoFocusIndicator. The class also
 * switches between front and back cameras, cycles the supported flash modes and turns the device
 * orientation into a recording orientation hint. camera is null while no camera is open; the
 * methods that use it check for null first, except cancelFocus, which catches the failure instead.
 */
package com.fr.gather_1.lib.yi_cheng_camera.weight;

import com.blankj.utilcode.util.CollectionUtils;
import app.common.util.Logger;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.camera.focus.PreviewOrientationCallback;
import app.camera.util.CameraUtils;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    //相机参数设置监听器、方向变化监听器
    public ParametersListener parametersListener;
    public OrientationListener orientationListener;
    public Context context;

    //对焦提示控件
    public AutoFocusIndicator focusIndicator;
    //摄像头对象
    public Camera camera;

    //监听视图方向的改变
    public app.camera.sensor.OrientationListener orientationSensor;

    //对焦回调
    public Camera.AutoFocusCallback autoFocusCallback;

    //是否使用前置摄像头 true-使用前置摄像头
    public boolean frontCamera = false;
    //闪光灯模式的索引值（当前闪光灯模式）
    public int flashIndex = 0;

    //是否允许手动对焦 true-允许手动对焦
    public boolean focusEnabled = true;

    //相机宽高比
    public final float aspectRatio = 4f / 3f;//最终大小为[AppUtils.screenWidth, aspectRatio * AppUtils.screenWidth]

    //预览框宽度
    public final int surfaceWidth = AppUtils.screenWidth;

    //预览框高度
    public final int surfaceHeight = (int) (aspectRatio * AppUtils.screenWidth);

    /**
     * Not written by any method of this class; getOrientationHint reads it, and startRecording
     * copies it into the session.
     */
    public int orientation = 0;

    public CameraPreview(Context context) {
        super(context);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Releasing first drops any camera still held from an earlier surface before a new one is
        // opened.
        releaseCamera();
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is held only while the surface exists.
        releaseCamera();
    }

    //初始化
    public final void init(Context context) {
        this.context = context;
        //获取holder
        SurfaceHolder holder = getHolder();
        //设置预览框大小
        holder.setFixedSize(surfaceWidth, surfaceHeight);
        holder.addCallback(this);
        //设置预览保持亮屏状态
        holder.setKeepScreenOn(true);
        //设置触摸监听器
        setOnTouchListener(this);

        //初始化方向监听器
        orientationSensor = new app.camera.sensor.OrientationListener(context, new PreviewOrientationCallback(this));

        //初始化对焦回调
        autoFocusCallback = (success, camera) -> updateFocusIndicator(success);
    }

    //释放摄像头对象
    public final void releaseCamera() {
        if (camera == null) {
            return;
        }

        //停止对焦
        cancelFocus();

        //关闭闪光灯
        try {
            // A flash failure is only logged, so stopPreview and release still run.
            disableFlash();
        } catch (Exception e) {
            Logger.log("disableFlash error", new Object[]{e});
        }

        //关闭回调
        camera.setPreviewCallback(null);

        //关闭预览并释放资源
        camera.stopPreview();
        camera.release();
        // The null checks in the other methods rely on this reset.
        camera = null;
    }

    //关闭闪光灯
    public void disableFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    //是否支持缩放
    public boolean isZoomSupported() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        return parameters.isZoomSupported();
    }

    //是否有前置摄像头
    public boolean hasFrontCamera() {
        // Checks each camera id and stops at the first front-facing one; with no cameras it
        // returns false.
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    //开启方向监听
    public void enableOrientationSensor() {
        orientationSensor.start();
    }

    //停止方向监听
    public void disableOrientationSensor() {
        orientationSensor.stop();
    }

    //打开摄像头
    public void openCamera() {
        // If no camera opens, a toast is shown and camera stays null.
        camera = CameraUtils.openCamera(frontCamera);
        if (camera == null) {
            UiMessenger.showToastById(context, R.string.comm_msg_no_camera, 1);
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            // The preview is turned a fixed 90° whatever the device orientation; the recorded
            // orientation is set separately through getOrientationHint.
            camera.setDisplayOrientation(90);

            Camera.Parameters parameters = camera.getParameters();
            //由监听器设置相机参数
            if (parametersListener != null) {
                // The listener's changes take effect in the single setParameters call below, so a
                // rejected value lands in the catch and only shows the toast.
                parametersListener.applyCameraParameters(parameters);
            }

            camera.setParameters(parameters);
            startPreview();
        } catch (Exception e) {
            UiMessenger.showToastById(context, R.string.comm_msg_no_camera, 1);
        }
    }

    //获取闪光灯状态
    public String getFlashModel() {
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getFlashMode();
    }

    //获取录制视频的方向提示
    public int getOrientationHint() {
        // 270 gives 0 on both cameras; any other orientation gives 270 on the front camera and 90
        // on the back, e.g. 0 on the back camera gives 90.
        if (orientation == 270) {
            return 0;
        }
        if (frontCamera) {
            return 270;
        }
        return 90;
    }

    //开始预览
    public final void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    //切换摄像头前、后置摄像头
    public void switchCamera() {
        //摄像头对象为空，返回
        if (camera == null) {
            return;
        }

        //关闭方向监听器
        orientationSensor.stop();
        //关闭摄像头
        releaseCamera();

        //切换前后置模式
        frontCamera = !frontCamera;

        //打开摄像头
        openCamera();
        //开启方向监听器
        orientationSensor.start();

    }

    //开关闪关灯
    public boolean toggleFlashMode() {
        //摄像机为空,返回
        if (camera == null) {
            return false;
        }

        //获得摄像头参数配置并获取闪光灯支持的闪光灯模式
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();

        // No supported modes, either null or an empty list, means the flash cannot change and
        // false is returned.
        if (CollectionUtils.isEmpty(supportedFlashModes)) {
            return false;
        }

        //切换闪光灯模式
        flashIndex++;
        // Advances and wraps, e.g. with three modes 0, 1, 2, 0. The index is not reset on
        // switchCamera, and the >= check still wraps it when the new camera has fewer modes.
        if (flashIndex >= supportedFlashModes.size()) {
            flashIndex = 0;
        }
        parameters.setFlashMode(supportedFlashModes.get(flashIndex));
        camera.setParameters(parameters);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when manual focus is off leaves the touch unconsumed.
        if (!focusEnabled) {
            return false;
        }
        //设置区域对焦
        setManualFocusAreas(event);
        //执行对焦
        autoFocus(null);
        return true;
    }

    //设置手动对焦的范围
    private void setManualFocusAreas(MotionEvent event) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        //计算对焦区域
        Rect focusRect = CameraUtils.calculateFocusArea(surfaceWidth, surfaceHeight, event.getX(), event.getY(), 1f);
        List<Camera.Area> focusAreas = new ArrayList<>();
        // One area is set, with weight 1000, the top of Camera.Area's 1..1000 range.
        focusAreas.add(new Camera.Area(focusRect, 1000));

        //设置对焦区域
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Focus and metering areas are set only when the camera reports support for at least
            // one of them.
            parameters.setFocusAreas(focusAreas);
        }

        //设置测光区域
        if (parameters.getMaxNumMeteringAreas() > 0) {
            // Metering uses the same tap point with factor 1.5 instead of the 1 used for focus.
            Rect meteringRect = CameraUtils.calculateFocusArea(surfaceWidth, surfaceHeight, event.getX(), event.getY(), 1.5f);
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }

        camera.setParameters(parameters);
    }

    //设置自动对焦指示器
    public void setAfIndicator(AutoFocusIndicator focusIndicator) {
        this.focusIndicator = focusIndicator;
        focusIndicator.setSurfaceWidth(surfaceWidth);
        focusIndicator.setSurfaceHeight(surfaceHeight);
    }

    //更新对焦指示器
    public void updateFocusIndicator(boolean success) {
        // The focus callback from init ends here, so results are dropped until setAfIndicator has
        // been called.
        if (focusIndicator == null) {
            return;
        }
        if (success) {
            focusIndicator.focusSuccess();
        } else {
            focusIndicator.focusFail();
        }
    }

    //自动对焦
    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        //显示对焦框
        if (focusIndicator != null) {
            // The frame is shown before focusing starts, so its show animation is already running
            // when the result arrives.
            focusIndicator.showIndicator();
        }
        try {
            // A null callback, as onTouch passes, uses the shared callback from init that updates
            // the indicator; a caller's own callback bypasses the indicator.
            if (callback == null) {
                camera.autoFocus(autoFocusCallback);
            } else {
                camera.autoFocus(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //中断对焦
    public void cancelFocus() {
        //中断对焦
        try {
            // A null camera or a camera error ends in the catch and is only logged, so the
            // indicator below is still hidden.
            camera.cancelAutoFocus();
        } catch (Exception e) {
            Logger.log("cancelAutoFocus error", new Object[]{e});
        }

        //隐藏对焦框
        if (focusIndicator != null) {
            focusIndicator.hideIndicator();
        }
    }

    //相机参数设置监听器
    public interface ParametersListener {
        void applyCameraParameters(Camera.Parameters parameters);
    }

    //方向变化监听器
    public interface OrientationListener {
        void onOrientation(int orientation);
    }
}
