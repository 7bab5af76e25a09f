/*
 * Two stateless camera helpers. openCamera opens the first camera facing the requested way and
 * falls back to other ways of opening if that fails. calculateFocusArea maps a touch point in view
 * pixels to a Rect in the camera's -1000..1000 area coordinates, sized by scale and shifted so it
 * stays inside those bounds.
 */
package app.camera.util;

import android.graphics.Rect;
import android.hardware.Camera;

public class CameraUtils {

    /**
     * 打开相机
     * @param front 是否打开前置摄像头
     * @return 相机实例
     */
    public static Camera openCamera(boolean front) {
        // If no camera faces the requested way, -1 stays here and is passed to Camera.open. The
        // fallbacks below run only if that call throws.
        int cameraId = -1;
        // 先查找合适的摄像头
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // The first camera with a matching facing wins, even if the device has several.
            if (info.facing == (front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                cameraId = i;
                break;
            }
        }
        
        // 尝试打开摄像头
        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            // 失败时尝试打开默认摄像头
            try {
                // Camera.open() with no argument opens the first back-facing camera. If that also
                // throws, index 0 is tried, and an exception from that last attempt reaches the
                // caller.
                return Camera.open();
            } catch (Exception e2) {
                // 最后尝试打开编号为0的摄像头
                return Camera.open(0);
            }
        }
    }

    /**
     * 计算触屏对焦框的mArea参数
     *
     * @param width 屏幕宽
     * @param height 屏幕高
     * @param focusX 对焦中心x坐标
     * @param focusY 对焦中心y坐标
     * @param scale 缩放比例
     * @return 当前对焦区域的mArea
     */
    public static Rect calculateFocusArea(int width, int height, float focusX, float focusY, float scale) {
        // 对焦、测光最小单位长度为正方形
        final int squareLength = 240;
        // 相机对焦区域参数固定为2000
        final int mArea = 2000;
        // 按屏幕宽高比换算对焦区域的高
        int exChangeWidth = squareLength * width / height;
        // 转换为相机对焦参数的X坐标
        int posX = Math.round(focusX * mArea / width - mArea / 2f);
        // 转换为相机对焦参数的Y坐标
        int posY = Math.round(focusY * mArea / height - mArea / 2f);
        // 相机对焦坐标系X方向边界
        final int focusLimitWidth = mArea / 2;
        // 相机对焦坐标系Y方向边界
        final int focusLimitHeight = mArea / 2;
        // 计算等比例缩放后的短边和长边
        int areaWidth = Math.round(squareLength * scale);
        // Example: for a 1080x1920 view, exChangeWidth = 240*1080/1920 = 135, so at scale 1 the
        // area is 240 wide and 135 high. The int division above throws if height is 0.
        int areaHeight = Math.round(exChangeWidth * scale);
        // Example: a touch at the centre (540,960) gives posX = 540*2000/1080-1000 = 0 and posY =
        // 0. The rect is then left -120, top -67 (135/2 truncates to 67), right 120, bottom 68.
        int left = posX - areaWidth / 2;
        int top = posY - areaHeight / 2;
        int right = left + areaWidth;
        int bottom = top + areaHeight;
        // 边缘控制
        if (left < -focusLimitWidth) {
            // The rect is shifted rather than shrunk, so it keeps its size. Example: a touch at
            // x=0 gives posX=-1000 and left=-1120, which becomes left -1000 and right -760.
            left = -focusLimitWidth;
            right = left + areaWidth;
        } else if (right > focusLimitWidth) {
            right = focusLimitWidth;
            left = focusLimitWidth - areaWidth;
        }
        if (top < -focusLimitHeight) {
            top = -focusLimitHeight;
            bottom = top + areaHeight;
        } else if (bottom > focusLimitHeight) {
            bottom = focusLimitHeight;
            top = focusLimitHeight - areaHeight;
        }
        // 返回计算结果
        return new Rect(left, top, right, bottom);
    }
}
