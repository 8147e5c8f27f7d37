/*
 * Hosts the start screen, whose three buttons are wired via android:onClick in activity_main: two
 * send a start or stop action to ForegroundService, and the third opens MarketPlaceActivity.
 */
package com.ValneLio.ValneLio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //Buttons of activity_main (android:onClick)
    public void startSensing(View view) {
        sendToService(Constants.ACTION.STARTFOREGROUND_ACTION);
    }

    public void stopSensing(View view) {
        sendToService(Constants.ACTION.STOPFOREGROUND_ACTION);
    }

    public void openMarketPlace(View view) {
        startActivity(new Intent(this, MarketPlaceActivity.class));
    }

    /**
     * Both sensing buttons share this path. The service tells the two commands apart only by the
     * intent's action, and each startService call reaches onStartCommand even while the service is
     * already running.
     */
    private void sendToService(String action) {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.setAction(action);
        startService(serviceIntent);
    }
}
