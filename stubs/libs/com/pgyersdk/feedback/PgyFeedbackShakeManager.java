/*
 * Stand-in for the Pgyer SDK's shake-to-feedback (no registry serves the SDK). While an activity
 * is registered, a shake read from the accelerometer opens PgyFeedback's dialog.
 */
package com.pgyersdk.feedback;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PgyFeedbackShakeManager {
    private static SensorManager sensorManager;
    private static SensorEventListener listener;

    public static void register(final Activity activity) {
        unregister();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                if (Math.sqrt(x * x + y * y + z * z) > 2.5 * SensorManager.GRAVITY_EARTH) {
                    unregister();
                    PgyFeedback.getInstance().showDialog(activity);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        };
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public static void unregister() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
        listener = null;
    }
}
