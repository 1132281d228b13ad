/*
 * Detects side-to-side shakes from accelerometer x-axis readings and reports each with a left or
 * right direction to one registered listener. A single shared instance is created at class load.
 * start and stop register and unregister it with the sensor manager, guarded by mSenorStarted so
 * repeated calls do nothing. Between events it keeps the last sample time, x value and a hit
 * count.
 */
package cn.zenrevik.mod.playcontrol;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.zenrevik.live.App;

public class ShakeShuffleSensor implements SensorEventListener {
    private static final int FORCE_THRESHOLD = 350;
    private static final int SHAKE_COUNT = 3;
    public static final int SHAKE_DIRECTION_LEFT = 0;
    public static final int SHAKE_DIRECTION_RIGHT = 1;
    private static final int SHAKE_DURATION = 1000;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int TIME_THRESHOLD = 100;
    private static ShakeShuffleSensor inst;
    /**
     * Time of the last reading strong enough to count; after more than 500 ms without one the
     * count restarts.
     */
    private long mLastForce;
    private float mLastX;
    /**
     * Time of the last reported shake; reports are at least 1000 ms apart.
     */
    private long mLastShake;
    private long mLastTime;
    private ShakeShuffleSensor.OnShakeListener mShakeListener;
    private boolean mSenorStarted;
    private int mShakeCount;
    private SensorManager mSensorManager;

    static {
        ShakeShuffleSensor.inst = new ShakeShuffleSensor();
    }

    public ShakeShuffleSensor() {
        super();
        this.mSenorStarted = false;
        this.mShakeCount = 0;
        this.mLastX = -1;
        this.mSensorManager = (SensorManager)App.getInstance().getApplicationContext().getSystemService("sensor");
    }

    public static ShakeShuffleSensor getInstance() {
        return ShakeShuffleSensor.inst;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int direction = 1;
        // Type 1 is the accelerometer.
        if(event.sensor.getType() == 1) {
            long now = System.currentTimeMillis();
            if(now - this.mLastForce > 500) {
                this.mShakeCount = 0;
            }

            // Readings 100 ms or less after the last one used are skipped without updating
            // mLastTime or mLastX, so speed spans more than 100 ms.
            if(now - this.mLastTime > 100) {
                // Example: x going from 0.5 to -3.5 over 110 ms gives 10000 × -4 / 110 ≈ -364,
                // past the 350 threshold, and counts as a left hit.
                float speed = 10000f * (event.values[0] - this.mLastX) / (((float)(now - this.mLastTime)));
                if(Math.abs(speed) > 350f) {
                    // The count is cleared only when a shake is reported, so hits within 1000 ms
                    // of the last report keep adding to it.
                    if(++this.mShakeCount >= 3 && now - this.mLastShake > 1000) {
                        this.mLastShake = now;
                        this.mShakeCount = 0;
                        if(this.mShakeListener != null) {
                            if(speed < 0f) {
                                direction = 0;
                            }

                            this.mShakeListener.onShake(direction);
                        }
                    }

                    this.mLastForce = now;
                }

                this.mLastTime = now;
                this.mLastX = event.values[0];
            }
        }
    }

    public void setOnShakeListener(ShakeShuffleSensor.OnShakeListener mShakeListener) {
        this.mShakeListener = mShakeListener;
    }

    public void start() {
        if(!this.mSenorStarted && this.mSensorManager != null) {
            // Rate 2 is the UI delay; resetting the count and mLastX keeps readings from before
            // the last stop from counting.
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(1), 2);
            this.mShakeCount = 0;
            this.mLastX = -1;
            this.mSenorStarted = true;
        }
    }

    public void stop() {
        if(this.mSenorStarted && this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this);
            this.mSenorStarted = false;
        }
    }

    /**
     * Told of each shake with its direction, SHAKE_DIRECTION_LEFT or SHAKE_DIRECTION_RIGHT.
     */
    public interface OnShakeListener {
        void onShake(int direction);
    }
}
