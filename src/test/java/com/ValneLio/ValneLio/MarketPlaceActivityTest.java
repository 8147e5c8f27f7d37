/*
 * Opens MarketPlaceActivity against a local StandInServer serving stubs/tasks.json and waits on
 * the main looper for the task switches. The tests check that there is one switch per task
 * labelled id:name and that its checked state comes from the "<id>:active" preference. They also
 * check that task fields are stored in preferences, that an unreachable server leaves the layout
 * empty, and that toggling a switch writes the preference, shows a toast and adds or removes the
 * task in DatabaseHelper.
 */
package com.ValneLio.ValneLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.Switch;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketPlaceActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, Paths.get("stubs/tasks.json"));
        preferences.edit().putString("server", server.address()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Volley delivers the task list asynchronously, so the layout is empty right after setup; this
     * waits only for the first switch to appear.
     */
    private LinearLayout openMarketPlace() throws InterruptedException {
        LinearLayout layout = Robolectric.setupActivity(MarketPlaceActivity.class).findViewById(R.id.linear_marketplace_layout);
        Await.mainLooperUntil(() -> layout.getChildCount() > 0);
        return layout;
    }

    @Test
    public void listsOneSwitchPerTaskAndKeepsItsFields() throws Exception {
        // Pre-set so task 2's switch must come up checked; the file's single line LIGHT must then
        // show up in the log as a previous entry.
        preferences.edit().putBoolean("2:active", true).commit();
        try (FileOutputStream out = context.openFileOutput("RequirementFile.txt", Context.MODE_PRIVATE)) {
            out.write("LIGHT\n".getBytes());
        }
        LinearLayout layout = openMarketPlace();

        assertEquals(3, layout.getChildCount());
        String[] texts = {"1:Noise Map", "2:Street Weather", "3:Commute Tracker"};
        for (int i = 0; i < 3; i++) {
            Switch task = (Switch) layout.getChildAt(i);
            assertEquals(texts[i], task.getText().toString());
            // Only index 1, which is task 2, is checked, matching the preference set above.
            assertEquals(i == 1, task.isChecked());
        }
        assertEquals("weather-club", preferences.getString("2:deployer", null));
        assertEquals("2", preferences.getString("2:id", null));
        assertEquals("Street Weather", preferences.getString("2:taskname", null));
        assertEquals("Pressure, humidity and temperature while you walk", preferences.getString("2:taskdescription", null));
        assertEquals("PRESSURE,RELATIVE_HUMIDITY,AMBIENT_TEMPERATURE", preferences.getString("2:requirements", null));
        assertTrue(ShadowLog.getLogsForTag("MarketPlaceActivity").stream().anyMatch(log -> log.msg.equals("Previous entries :::LIGHT")));
    }

    @Test
    public void serverDownGivesNoSwitches() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, driving the error
        // path that logs "That didn't work!".
        preferences.edit().putString("server", "http://127.0.0.1:1").commit();
        LinearLayout layout = Robolectric.setupActivity(MarketPlaceActivity.class).findViewById(R.id.linear_marketplace_layout);
        // Waits on the error log rather than on children, since an empty layout is also the state
        // before any response.
        Await.mainLooperUntil(() -> ShadowLog.getLogsForTag("MarketPlaceActivity").stream().anyMatch(log -> log.msg.equals("That didn't work!")));
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void subscribingStoresTheTaskAndUnsubscribingRemovesIt() throws Exception {
        Switch task = (Switch) openMarketPlace().getChildAt(0);
        DatabaseHelper db = new DatabaseHelper(context);

        // setChecked runs the change listener synchronously, so the preference, toast and database
        // can be checked right away.
        task.setChecked(true);
        assertTrue(preferences.getBoolean("1:active", false));
        // The toast text joins the prefix, the task id 1 and the description with no spaces
        // between them.
        assertEquals("Subscribed To:1Light and proximity readings around the campus", ShadowToast.getTextOfLatestToast());
        Cursor requirements = db.selectRequirement();
        assertTrue(requirements.moveToFirst());
        assertEquals("LIGHT,PROXIMITY", requirements.getString(0));

        task.setChecked(false);
        assertFalse(preferences.getBoolean("1:active", true));
        assertEquals("UnSubscribed To:Light and proximity readings around the campus", ShadowToast.getTextOfLatestToast());
        assertFalse(db.exists("1"));
    }
}
