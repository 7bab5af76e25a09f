/*
 * Connects OrientationListener events to a CameraPreview. Orientation angles are passed to the
 * preview's own orientation listener, but only when that listener is set and focusing is enabled.
 * Any detected motion starts an autofocus on the preview.
 */
package app.camera.focus;

import app.camera.sensor.OrientationListener;

import android.hardware.Camera;

import com.fr.gather_1.lib.yi_cheng_camera.weight.CameraPreview;

/**
 * 摄像头预览方向回调
 *
 * 主要功能：
 * 1. 处理设备方向变化事件
 * 2. 在设备晃动时触发自动对焦
 * 3. 通知相机预览方向变化
 */
public class PreviewOrientationCallback implements OrientationListener.OrientationCallback {
    // 摄像头预览视图
    public final CameraPreview preview;

    /**
     * 构造函数
     *
     * @param preview 摄像头预览视图
     */
    public PreviewOrientationCallback(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // 预览的方向变化监听器
        CameraPreview.OrientationListener currentListener = preview.orientationListener;
        // 非空判断
        if(currentListener != null && preview.focusEnabled) {
            currentListener.onOrientation(orientation);
        }
    }

    /**
     * The null cast selects the autoFocus overload that takes a Camera.AutoFocusCallback, so no
     * focus result comes back to this class.
     */
    @Override
    public void onMotionDetected() {
        // 触发自动对焦
        preview.autoFocus((Camera.AutoFocusCallback) null);
    }
}
