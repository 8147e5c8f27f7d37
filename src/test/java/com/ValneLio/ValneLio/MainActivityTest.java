/*
 * Clicks each button of MainActivity through its layout and reads the shadow's queues of started
 * services and activities. Start and stop must reach ForegroundService with the matching action,
 * and the third button must open MarketPlaceActivity.
 */
package com.ValneLio.ValneLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonsStartAndStopTheServiceAndOpenTheMarketplace() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // setupActivity takes the activity through create, start and resume, so the action bar
        // must exist by this point.
        assertNotNull(activity.getSupportActionBar());

        activity.findViewById(R.id.start_service).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, started.getAction());

        activity.findViewById(R.id.stop_service).performClick();
        // getNextStartedService pops the queue, so this reads the stop intent, not the earlier
        // start.
        assertEquals(Constants.ACTION.STOPFOREGROUND_ACTION, shadowOf(activity).getNextStartedService().getAction());

        activity.findViewById(R.id.open_marketplace).performClick();
        assertEquals(MarketPlaceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
