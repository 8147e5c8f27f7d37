package com.ValneLio.ValneLio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketPlaceActivity extends AppCompatActivity {

    private static final String TAG = "MarketPlaceActivity";
    private static List<String> RequirementList;
    private static final String RequirementFile = "RequirementFile.txt";
    private String JsonResponseString;
    FileIOHelper FileHelper;
    JSONObject CrowdApplication;
    DatabaseHelper db;

    //SharedPreference
    SharedPreferences sharedpreference;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Sharedpreference Object
        sharedpreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = sharedpreference.edit();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_place);

        //Database Helper
        db = new DatabaseHelper(this);

        FileHelper = new FileIOHelper(RequirementFile);
        RequirementList = FileHelper.readFile(this, -1);
        //Volley Implementation

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Url To Hit
        String URL = sharedpreference.getString("server", "http://203.0.113.10") + "/marketplaceget.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //On Successful hitting the server
                JsonResponseString = response;
                try {
                    //Trying to load the Json Array to Array
                    ParseLoadJson(JsonResponseString);
                } catch (JSONException json_exception) {
                    json_exception.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Executed when cannot Connect to Server
                Log.i(TAG, "That didn't work!");
            }
        });

        requestQueue.add(stringRequest);
    }

    private void ParseLoadJson(String JsonString) throws JSONException {
        Log.i(TAG, JsonResponseString);

        // Constructing the Json Array from the String
        JSONArray JsonArrayObject = new JSONArray(JsonResponseString);
        if (JsonArrayObject.length() > 1) {
            Log.i(TAG, JsonArrayObject.get(1).toString() + " ::: Array Entity");
        }
        for (String ListEntry : RequirementList) {
            Log.i(TAG, "Previous entries :::" + ListEntry);
        }
        List<Switch> toggleButtons = new ArrayList<>();
        //Adding ToggleButtons for each of the ValneLio Applications

        for (int i = 0; i < JsonArrayObject.length(); i++) {
            CrowdApplication = JsonArrayObject.getJSONObject(i);
            LinearLayout l_layout = findViewById(R.id.linear_marketplace_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            Switch toggleButton = new Switch(this);
            toggleButton.setId(Integer.parseInt(CrowdApplication.getString("id")));
            int id_ = toggleButton.getId();
            toggleButton.setText(id_ + ":" + CrowdApplication.getString("taskname"));

            if (sharedpreference.getBoolean(toggleButton.getId() + ":active", false)) {
                toggleButton.setChecked(true);
            } else {
                toggleButton.setChecked(false);
            }

            toggleButton.setTextOff(id_ + ":" + CrowdApplication.getString("taskname") + " : off ");
            toggleButton.setTextOn(id_ + ":" + CrowdApplication.getString("taskname") + " : on ");
            toggleButton.setY(30 * (i + 1));

            Log.i("go to this", sharedpreference.getString(id_ + ":deployer", ""));

            if (!CrowdApplication.isNull("deployer")) {
                editor.putString(id_ + ":deployer", CrowdApplication.getString("deployer"));
                editor.commit();
            }

            Log.i(TAG, sharedpreference.getString(id_ + ":id", ""));

            if (CrowdApplication.getString("id") != null) {
                editor.putString(id_ + ":id", CrowdApplication.getString("id"));
                editor.commit();
            }

            Log.i(TAG, sharedpreference.getString(id_ + ":taskname", ""));

            if (CrowdApplication.getString("taskname") != null) {
                editor.putString(id_ + ":taskname", CrowdApplication.getString("taskname"));
                editor.commit();
            }

            Log.i(TAG, sharedpreference.getString(id_ + ":taskdescription", ""));

            if (!CrowdApplication.isNull("taskdescription")) {
                editor.putString(id_ + ":taskdescription", CrowdApplication.getString("taskdescription"));
                editor.commit();
            }

            Log.i(TAG, sharedpreference.getString(id_ + ":requirements", ""));

            if (!CrowdApplication.isNull("requirements")) {
                editor.putString(id_ + ":requirements", CrowdApplication.getString("requirements"));
                editor.commit();
            }

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //   Adding Task specific Information
                        try {
                            editor.putBoolean(buttonView.getId() + ":active", true);
                            editor.commit();
                            String id = Integer.toString(buttonView.getId());
                            db.insertData(sharedpreference.getString(id + ":deployer", ""), id, sharedpreference.getString(id + ":taskname", ""),
                                    sharedpreference.getString(id + ":taskdescription", ""), sharedpreference.getString(id + ":requirements", ""));
                            Toast.makeText(getApplicationContext(), "Subscribed To:" + buttonView.getId() + sharedpreference.getString(Integer.toString(buttonView.getId()) + ":taskdescription", ""), Toast.LENGTH_LONG).show();
                        } catch (Exception exceptionAdded) {
                            exceptionAdded.printStackTrace();
                        }
                    } else {
                        //removing task specific Information
                        try {
                            editor.putBoolean(buttonView.getId() + ":active", false);
                            editor.commit();
                            db.deleteData(Integer.toString(buttonView.getId()));
                            Toast.makeText(getApplicationContext(), "UnSubscribed To:" + sharedpreference.getString(Integer.toString(buttonView.getId()) + ":taskdescription", ""), Toast.LENGTH_LONG).show();
                        } catch (Exception exceptionRemoved) {
                            exceptionRemoved.printStackTrace();
                        }
                    }
                }
            });
            l_layout.addView(toggleButton, params);
        }
        for (Switch buton : toggleButtons) {
            toggleButtons.add(buton);
        }
    }
}
