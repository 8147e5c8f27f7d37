package com.ValneLio.ValneLio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundService extends Service implements SensorEventListener {
    private static final String LOG_TAG = "ForegroundService";
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private RequestQueue requestQueue;
    SensorManager mSensorManager;
    private Sensor mAccelerometer;

    Sensor proximitySensor, lightSensor, Pressure, Humidity, Temp;

    //SharedPreferences
    SharedPreferences sharedpreference;
    SharedPreferences.Editor editor;

    //Requirements
    Set<String> Requirements = new HashSet<String>(); //New Set Object

    //Location
    double Latitude = 0.0;
    double Longitude = 0.0;
    //Sensor readings
    float PROXIMITY = 0;
    float LIGHT = 0;
    float PRESSURE = 0;
    float RELATIVE_HUMIDITY = 0;
    float AMBIENT_TEMPERATURE = 0;
    @Override
    public void onCreate() {
        super.onCreate();

        //Sharedpreference Object
        sharedpreference  = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = sharedpreference.edit();

        //Creating a Request Queue
        requestQueue = Volley.newRequestQueue(this);

        //Sensor
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Proximity sensor
        proximitySensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Light sensor
        lightSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_LIGHT);
        //Pressure Sensor
        Pressure = mSensorManager
                .getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Humidity Sensor
        Humidity = mSensorManager
                .getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        // Temperature Sensor
        Temp = mSensorManager
                .getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        mSensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, Pressure, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, Humidity, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, Temp, SensorManager.SENSOR_DELAY_NORMAL);

        //Location
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
                sendRequest();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
    }

    private void sendRequest() {
        //Volley Implementation
        try {
            //Url To Hit
            String URL = sharedpreference.getString("server", "http://203.0.113.10") + "/insertdata.php";
            JSONObject jsonBody = new JSONObject();

            //SharedPreferenceRead
            Requirements=sharedpreference.getStringSet("Requirements", null);

            jsonBody.put("user","jdoe");
            jsonBody.put("time", DateFormat.getDateTimeInstance().format(new Date()));
            jsonBody.put("longitude", Double.toString(Longitude));
            jsonBody.put("latitude", Double.toString(Latitude));
            jsonBody.put("PROXIMITY", Double.toString(PROXIMITY));
            jsonBody.put("LIGHT", Double.toString(LIGHT));
            jsonBody.put("PRESSURE", Double.toString(PRESSURE));
            jsonBody.put("RELATIVE_HUMIDITY", Double.toString(RELATIVE_HUMIDITY));
            jsonBody.put("AMBIENT_TEMPERATURE", Double.toString(AMBIENT_TEMPERATURE));

            final String requestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("VOLLEY", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = response.headers.values().toString();
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
            Log.i(LOG_TAG, "Received Start Foreground Intent ");

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(notificationIntent);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("ForeGroundService Playing")
                    .setTicker("This is a service")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();

            startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                    notification);
            handler.post(backGroundWorker);

        } else if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            Log.i(LOG_TAG, "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private Notification notification;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");
        handler.removeCallbacks(backGroundWorker);
        mSensorManager.unregisterListener(this);
        mLocationManager.removeUpdates(mLocationListener);
        requestQueue.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            PROXIMITY = event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            LIGHT = event.values[0];
        }
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            PRESSURE = event.values[0];
        }
        if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            RELATIVE_HUMIDITY = event.values[0];
        }
        if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            AMBIENT_TEMPERATURE = event.values[0];
        }
    }

    //Background Thread
    Handler handler = new Handler();
    private Runnable backGroundWorker = new Runnable() {
        public void run() {
            sendRequest();
            handler.postDelayed(this, 2000); //Every 2 Seconds the sensor values and location will be send
        }
    };

}
