/*
 * Turns linear-acceleration sensor events into onShake callbacks, at most one per two-second
 * window. setListening registers or unregisters the single SensorEventListener with the system
 * SensorManager. Each event is checked for a strong z-axis reading and timed against
 * lastShakeTime. Because lastShakeTime starts at construction time, shakes in the first two
 * seconds are ignored.
 */
package app.guide;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 用于检测晃动手机的工具类
 */
public class ShakeDetector {

    public interface ShakeListener {
        void onShake();
    }

    public final ShakeListener listener;
    public final SensorEventListener sensorListener;
    /**
     * elapsedRealtime in milliseconds of the last accepted shake, or of construction until one
     * occurs; a value of -1 is handled as no previous shake.
     */
    private long lastShakeTime;
    /**
     * True after onShake fires; while it is set and still within 2000 ms of lastShakeTime, events
     * return before their values are read.
     */
    private boolean triggered;

    public ShakeDetector(ShakeListener listener) {
        this.lastShakeTime = SystemClock.elapsedRealtime();
        this.triggered = false;
        this.listener = listener;
        this.sensorListener = new SensorEventListener() {
            public void onSensorChanged(final SensorEvent event) {
                try {
                    final long now = SystemClock.elapsedRealtime();
                    // Clears the trigger once the window has passed: a shake at t=5000 blocks
                    // events until t=7001.
                    if (ShakeDetector.this.triggered) {
                        if (ShakeDetector.this.lastShakeTime == -1L) {
                            ShakeDetector.this.triggered = false;
                        } else if (now - ShakeDetector.this.lastShakeTime > 2000L) {
                            ShakeDetector.this.triggered = false;
                        } else {
                            return;
                        }
                    }
                    // Linear acceleration reports x, y and z, so index 2 needs at least three
                    // values; null or shorter events are skipped.
                    if (event != null && event.values.length >= 3) {
                        // a z-axis acceleration of at least 10 counts as a shake; repeats within 2 s are ignored
                        final float zAcceleration = event.values[2];
                        if (zAcceleration <= -10.0f || zAcceleration >= 10.0f) {
                            if (ShakeDetector.this.lastShakeTime == -1L) {
                                ShakeDetector.this.lastShakeTime = now;
                            } else {
                                // Same window check for the untriggered case, such as the start-up
                                // period or when no listener is set.
                                if (now - ShakeDetector.this.lastShakeTime <= 2000L) {
                                    return;
                                }
                                ShakeDetector.this.lastShakeTime = now;
                            }
                            // lastShakeTime is updated even without a listener, so strong readings
                            // still restart the two-second window.
                            if (ShakeDetector.this.listener != null) {
                                ShakeDetector.this.triggered = true;
                                ShakeDetector.this.listener.onShake();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * Passing false unregisters the listener from every sensor.
     * A null context does nothing.
     */
    public void setListening(final Context context, final boolean listening) {
        if (context == null) {
            return;
        }
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (this.sensorListener != null) {
                if (listening) {
                    // getDefaultSensor returns null when the device has no linear-acceleration
                    // sensor; any exception from registering is caught below.
                    final Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                    sensorManager.registerListener(this.sensorListener, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    sensorManager.unregisterListener(this.sensorListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
