/*
 * Runs ForegroundService under Robolectric against a local StandInServer whose address is written
 * into the "server" preference before each test, so each row the service POSTs lands in
 * server.rows(). Later rows are triggered by advancing the paused main looper's clock in
 * two-second steps. The tests cover the foreground notification, sticky restarts, the fields of
 * each row, immediate posts on a location fix, opening settings when GPS is disabled, and that
 * stopping leaves no listeners, posts or live Volley threads.
 */
package com.ValneLio.ValneLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.NetworkDispatcher;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final Intent startIntent = new Intent(Constants.ACTION.STARTFOREGROUND_ACTION);
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and commit() writes the preference synchronously,
        // before any service reads it.
        server = new StandInServer(0, Paths.get("stubs/tasks.json"));
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("server", server.address()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ServiceController<ForegroundService> start() {
        return Robolectric.buildService(ForegroundService.class, startIntent).create().startCommand(0, 1);
    }

    /**
     * rows() is the server's live list, so the condition sees posts that arrive during the wait;
     * the newest row is returned, not necessarily the count-th.
     */
    private JSONObject awaitRow(int count) throws Exception {
        List<String> rows = server.rows();
        Await.mainLooperUntil(() -> rows.size() >= count);
        return new JSONObject(rows.get(rows.size() - 1));
    }

    /**
     * Collects the Volley NetworkDispatcher threads alive at the moment of the call; comparing a
     * snapshot from before the run with one from after finds the threads the test started.
     */
    private static Set<Thread> requestThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(thread -> !(thread instanceof NetworkDispatcher));
        return threads;
    }

    @Test
    public void startGoesForegroundAndStopEndsTheLoop() throws Exception {
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        Set<Thread> before = requestThreads();
        ServiceController<ForegroundService> controller = start();
        ForegroundService service = controller.get();
        assertEquals(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(shadowOf(service).getLastForegroundNotification()).isOngoing());
        // Starting the service must also have recorded an activity start of MainActivity with
        // MAIN_ACTION.
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.ACTION.MAIN_ACTION, opened.getAction());
        awaitRow(1);
        // Advancing four seconds lets two more two-second ticks fire: one row at start plus two
        // gives three.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        awaitRow(3);

        controller.withIntent(new Intent(Constants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        controller.destroy();
        // Rows sent so far. Four more seconds of looper time plus a 300 ms sleep for in-flight
        // requests must add none.
        int sent = server.rows().size();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(sent, server.rows().size());
        assertFalse(shadowOf(sensorManager).hasListener(service));
        assertTrue(shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        Set<Thread> started = requestThreads();
        started.removeAll(before);
        // Every dispatcher thread started during the test must end within five seconds of the
        // join.
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void restartWithoutAnIntentKeepsRunning() {
        // onStartCommand is called directly with a null intent and the retry flag, as Android does
        // when it restarts a sticky service, and must return START_STICKY again.
        ForegroundService service = Robolectric.buildService(ForegroundService.class).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 1));
    }

    @Test
    public void everyTwoSecondsPostsTheLatestReadings() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE));
        int[] types = {Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_AMBIENT_TEMPERATURE};
        String[] keys = {"PROXIMITY", "LIGHT", "PRESSURE", "RELATIVE_HUMIDITY", "AMBIENT_TEMPERATURE"};
        Sensor[] added = new Sensor[types.length];
        for (int i = 0; i < types.length; i++) {
            added[i] = ShadowSensor.newInstance(types[i]);
            sensors.addSensor(added[i]);
        }
        // Created but not started, so the five readings below arrive before the first row is
        // built.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class, startIntent).create();
        for (int i = 0; i < types.length; i++) {
            // Sensor i reads i + 1.5: LIGHT (i = 1) gets 2.5 and AMBIENT_TEMPERATURE (i = 4) gets
            // 5.5.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(added[i]).setValues(new float[] {i + 1.5f}).build());
        }

        controller.startCommand(0, 1);
        JSONObject row = awaitRow(1);
        assertEquals("jdoe", row.getString("user"));
        assertTrue(row.getString("time").length() > 0);
        assertEquals("0.0", row.getString("latitude"));
        assertEquals("0.0", row.getString("longitude"));
        for (int i = 0; i < types.length; i++) {
            // The expected text is Double.toString of the float, so 2.5f must appear as "2.5".
            assertEquals(Double.toString(i + 1.5f), row.getString(keys[i]));
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The next row repeats the last temperature reading, 5.5, since no new event was sent.
        assertEquals("5.5", awaitRow(2).getString("AMBIENT_TEMPERATURE"));
    }

    @Test
    public void newFixIsSentAtOnceAndDisabledGpsOpensSettings() throws Exception {
        start();
        awaitRow(1);
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        double[][] fixes = {{52.5, 13.25}, {48.75, 2.5}};
        for (double[] fix : fixes) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            // Counted just before the fix. With no clock advance, the next row can only be the one
            // this fix sends at once.
            int sent = server.rows().size();
            shadowOf(locations).simulateLocation(location);
            JSONObject row = awaitRow(sent + 1);
            assertEquals(Double.toString(fix[0]), row.getString("latitude"));
            assertEquals(Double.toString(fix[1]), row.getString("longitude"));
        }

        // Drops earlier activity starts, such as MainActivity's from startup, so the next one
        // recorded is the settings screen.
        shadowOf(application).clearNextStartedActivities();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
    }
}
