/*
 * Runs the home screen: a tap on the video image opens a fixed web page, a background Timer
 * rotates the banner among three drawables, and a grid is filled with categories fetched from the
 * server through the shared MySingleton request queue. When GlobalValues holds no address yet and
 * fine-location permission is granted, the current position is reverse-geocoded into
 * GlobalValues.G_address. The category list is created here and shared by reference with the
 * CustomGrid adapter, which is told to redraw after each parse. The Timer started in onCreate is
 * cancelled in onDestroy.
 */
package com.bridanor.bridanor.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bridanor.bridanor.Activity.Adapter.CustomGrid;
import com.bridanor.bridanor.Activity.Adapter.GridContainer;
import com.bridanor.bridanor.Activity.Helper.GPSTracker;
import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.Activity.Helper.MySingleton;
import com.bridanor.bridanor.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    GridView grid;
    ImageView iv_banner, iv_youtube;
    /**
     * Banner position shared by the timer thread, which advances it, and the UI runnable, which
     * reads it. It goes 0, 1, 2, 3, then 4 wraps to 1, so values 1 to 3 select an image.
     */
    int cnt = 0;
    /**
     * Its single background thread runs the banner task from onCreate until onDestroy cancels it.
     */
    Timer timer;
    /**
     * The same list instance is given to the CustomGrid adapter, so items added in fetchCats
     * appear once the adapter is notified.
     */
    LinkedList<GridContainer> gridContainerLinkedList;
    CustomGrid adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        iv_youtube=(ImageView)findViewById(R.id.home_iv_youtube);
        iv_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a web URI lets the system pick an app to show the page; this
                // activity is not finished and stays below it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://marketlisting.example/tv/"));
                startActivity(intent);
            }
        });

        //Gps location fetch
        if (GlobalValues.G_address.equals("") && isPermissionGranted()) {

            fetchAddrss();

        }
        iv_banner = (ImageView) findViewById(R.id.home_iv);
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread.
                cnt++;

                // The wrap makes the cycle 1, 2, 3, 1, and so on; the first tick turns the initial
                // 0 into 1.
                if (cnt > 3) {
                    cnt = 1;
                }
                // Views may only be changed on the UI thread, so the image swap is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cnt == 1) {
                            iv_banner.setImageResource(R.drawable.kalyan1);
                        }
                        if (cnt == 2) {
                            iv_banner.setImageResource(R.drawable.kalyan2);
                        }
                        if (cnt == 3) {
                            iv_banner.setImageResource(R.drawable.kalyan3);
                        }

                    }
                });

            }
        };
        // First tick after 100 ms, then every 3000 ms, until onDestroy cancels the Timer.
        timer.scheduleAtFixedRate(timerTask, 100, 3000);

        //initialize grid element
        gridContainerLinkedList = new LinkedList<>();
        adapter = new CustomGrid(this, gridContainerLinkedList);
        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);

        // fetching here categorey name and image
        fetchCats();


    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread; without this it would keep posting banner changes for a
        // destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Entries are appended, never cleared, so calling this again duplicates the categories. A
     * malformed array or a missing key is logged, and items parsed before the failure are shown.
     */
    void fetchCats() {
        Log.d("Log Call server request", "calling");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GlobalValues.URL_Cat_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Log Response", response);
                        try {
                            // Expects a top-level JSON array whose objects carry catid, catname
                            // and catimg as strings; any other shape throws into the catch below.
                            JSONArray ja = new JSONArray(response);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo1 = ja.getJSONObject(i);
                                String catid = jo1.getString("catid");
                                String catname = jo1.getString("catname");
                                String catimg = jo1.getString("catimg");
                                Log.d("Log response ", catid + " : " + catname + " : " + catimg);

                                // The constructor takes the name before the id.
                                gridContainerLinkedList.add(new GridContainer(catname, catid, catimg));
                            }
                            // Volley delivers responses on the main thread, so this only posts the
                            // refresh there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });


                        } catch (Exception e) {
                            Log.e("Log Response", "JSON Parsing error: " + e.getMessage());
                            adapter.notifyDataSetChanged();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures are only logged; the grid keeps what it had, which is
                // nothing on first load.
                Log.d("Log error", "" + error);
            }
        });

        // The request runs asynchronously, so fetchCats returns before any response is parsed.
        MySingleton.getmInstance(getApplicationContext()).addToRequestque(stringRequest);

    }

    void fetchAddrss() {
        GPSTracker gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one match. A missing geocoder service or network raises an
                // IOException, and an empty result makes get(0) throw. Both are caught and
                // G_address stays empty, so a later onCreate tries again.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // Keeps only the first address line of the match.
                GlobalValues.G_address = addresses.get(0).getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    public boolean isPermissionGranted() {
        boolean status;
        // checkSelfPermission is called only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                status = true;

            } else {

                Log.v("TAG", "Permission is revoked");
                // The request is asynchronous, with request code 1, so false is returned now
                // whatever the user later chooses.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                status = false;
            }

        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            status = true;
        }
        return status;
    }
}
