package com.ValneLio.ValneLio;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorActivity  implements SensorEventListener {

    float[] values;
    private SensorManager mSensorManager;
    private Sensor sensor;

    public SensorActivity(SensorManager mSensorManager,Sensor mSensor) {
        this.mSensorManager = mSensorManager;
        this.sensor = mSensor;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The light sensor returns a single value.
        // Many sensors return 3 values, one for each axis.
        values = event.values.clone();
    }

    protected void onResume() {
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    protected void onPause() {
        mSensorManager.unregisterListener(this);
    }

}
