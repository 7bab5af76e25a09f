/*
 * Reads accelerometer events and turns each one into two signals for the same callback. The first
 * is a motion signal, sent when any axis changes by more than 1.0 since the previous event. The
 * second is an orientation snapped to 0, 90, 180 or 270 degrees. start and stop register and
 * unregister this listener with the sensor service, so events arrive only between the two calls.
 * lastX, lastY, lastZ and initialized carry state across events, so the first event after
 * construction only sets the baseline.
 */
package app.camera.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听器
 *
 * 主要功能：
 * 1. 监听设备方向变化
 * 2. 检测手机是否有晃动
 * 3. 通过回调通知方向和晃动事件
 */
public class OrientationListener implements SensorEventListener {
    // 系统传感器服务
    public SensorManager sensorManager;
    // 加速度传感器
    public Sensor sensor;
    // 方向变化回调
    public OrientationCallback callback;

    // 上一次的传感器数值，用于检测晃动
    public float lastX, lastY, lastZ;
    // 是否已初始化上一次的传感器数值
    public boolean initialized;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param callback 方向变化回调
     */
    public OrientationListener(Context context, OrientationCallback callback) {
        // 获取传感器管理服务
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取加速度传感器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Both handlers call this callback without a null check on every event, so it must be
        // non-null before start is called.
        this.callback = callback;
    }

    /**
     * 开始监听方向传感器
     */
    public void start() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 停止监听方向传感器
     */
    public void stop() {
        // initialized and the last values are not cleared here. After a restart, the first event
        // is compared with the last event before the stop and can report motion.
        sensorManager.unregisterListener(this, sensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不处理传感器精度变化
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 检测晃动
        detectMotion(event);
        // 计算并分发方向
        dispatchOrientation(event);
    }

    /**
     * 检测手机晃动
     *
     * @param event 传感器事件
     */
    public final void detectMotion(SensorEvent event) {
        // Indexes 0, 1 and 2 are the accelerometer's x, y and z readings.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // There is no previous sample on the first event, so it only records the baseline and
        // never reports motion.
        if (!initialized) {
            // 记录初始值
            lastX = x;
            lastY = y;
            lastZ = z;
            initialized = true;
        } else {
            // 检测晃动，阈值为1.0
            float deltaX = Math.abs(lastX - x);
            float deltaY = Math.abs(lastY - y);
            float deltaZ = Math.abs(lastZ - z);
            // Each axis is tested on its own. A change of 1.5 on x alone reports motion, while 0.8
            // on all three axes does not.
            if (deltaX > 1.0f || deltaY > 1.0f || deltaZ > 1.0f) {
                // 通知晃动事件
                callback.onMotionDetected();
            }
            // 更新上一次的数值
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    /**
     * 计算并分发方向变化
     *
     * @param event 传感器事件
     */
    public final void dispatchOrientation(SensorEvent event) {
        // 获取加速度传感器的原始数据，注意正负号
        float x = -event.values[0], y = -event.values[1], z = -event.values[2];
        // 计算x、y分量的模平方
        float magnitude = x * x + y * y;
        // 手机未接近平放时才计算方向
        if (magnitude * 4 >= z * z) {
            // 计算实际方向角度（0-359度）
            float oneEightyOverPi = 57.29577957855f;
            // The flat check above needs x²+y² to be at least a quarter of z², so a phone lying
            // flat (x=y=0, z=9.8) is skipped. Upright portrait reads y≈9.8, which becomes -9.8
            // after negation; atan2(9.8, 0) is 90°, so orientation = 90-90 = 0. Landscape with
            // values[0]≈9.8 gives atan2(0, -9.8) = 180°, so 90-180 = -90.
            float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
            int orientation = 90 - Math.round(angle);
            // 归一化角度到0-359度
            while (orientation >= 360) {
                orientation -= 360;
            }
            // atan2 returns values in [-180,180], so 90 minus the rounded angle lies in [-90,270].
            // Only the += loop does work in practice; for example, -90 becomes 270.
            while (orientation < 0) {
                orientation += 360;
            }
            // 转换为四个方向
            if (orientation > 45 && orientation <= 135) {
                // Each bucket is open at the low end and closed at the high end: 45 maps to 0, 46
                // to 90, 135 to 90, and anything above 315 wraps back to 0.
                orientation = 90;
            } else if (orientation > 135 && orientation <= 225) {
                orientation = 180;
            } else if (orientation > 225 && orientation <= 315) {
                orientation = 270;
            } else {
                orientation = 0;
            }
            // 通知方向变化
            callback.onOrientationChanged(orientation);
        }
    }

    /**
     * 方向变化回调接口
     */
    public interface OrientationCallback {
        /**
         * 方向变化回调
         *
         * @param orientation 方向角度
         */
        void onOrientationChanged(int orientation);

        /**
         * 手机晃动回调
         */
        void onMotionDetected();
    }
}
