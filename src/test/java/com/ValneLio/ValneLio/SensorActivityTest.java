/*
 * Builds SensorActivity directly from the shadow SensorManager and a light sensor, then checks
 * that its public values array holds the latest reading only between onResume and onPause.
 */
package com.ValneLio.ValneLio;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {

    @Test
    public void keepsTheLatestValuesWhileResumed() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadow.addSensor(light);
        SensorActivity activity = new SensorActivity(sensorManager, light);

        // onResume must register the listener; of the two events that follow, 40 comes later and
        // so must win.
        activity.onResume();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {12.5f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {40f}).build());
        assertArrayEquals(new float[] {40f}, activity.values, 0f);

        // After onPause the listener must be gone, so the 99 reading is dropped and values stays
        // at 40.
        activity.onPause();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {99f}).build());
        assertArrayEquals(new float[] {40f}, activity.values, 0f);
    }
}
