/*
 * Lists the shops of one category in a pull-to-refresh ListView and lets the user narrow them by
 * city. The category id and name come from the intent extras and are copied into GlobalValues, so
 * a start without extras reuses the last category. fetchShops works in two modes chosen by
 * isLocationFetch. Category paging adds newer shops on top, using the highest id seen as the
 * offset. City search replaces the list. City names are fetched once into ll_city and back the
 * AutoCompleteTextView.
 */
package com.bridanor.bridanor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bridanor.bridanor.Activity.Adapter.ShopContainer;
import com.bridanor.bridanor.Activity.Adapter.SwipeListAdapter;
import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.Activity.Helper.MySingleton;
import com.bridanor.bridanor.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = Home.class.getSimpleName();
    private ListView listView;
    private SwipeListAdapter adapter;
    private List<ShopContainer> shopList;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_catname;
    /**
     * Shown in place of the swipe layout when a fetch fails or leaves no shop to show; fetchShops
     * hides it again each time it starts.
     */
    private LinearLayout ll_noresult;
    //for searching
    AutoCompleteTextView autoTv;
    /**
     * Raw list of city names filled by fetchCityName; the autocomplete adapter is built over it.
     */
    LinkedList ll_city;
    private TextView tv_search;

    // URL to get shop list JSON
    private String URL_SHOP_LIST;


    /**
     * Parsed from G_CatId; URLs use the string form directly.
     */
    private int catid = 1;
    /**
     * False means category paging. The search tap sets it and nothing here clears it, so later
     * pull-to-refresh repeats the city search.
     */
    boolean isLocationFetch = false;
    /**
     * Highest numeric shop id seen so far, sent as the offset of the next category request.
     * Example: starting at 0, rows with ids 5, 12 and 9 leave it at 12, and the next URL ends in
     * offset=12.
     */
    private int offSet = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tv_catname = (TextView) findViewById(R.id.shp_list_tv_catName);
        ll_noresult = (LinearLayout) findViewById(R.id.shop_list_ll_noresult);
        autoTv = (AutoCompleteTextView) findViewById(R.id.shp_list_autoCet);
        tv_search = (TextView) findViewById(R.id.shp_list_tv_search);

        try {
            // Created before the extras are read, so it exists even when the bundle is missing and
            // the catch swallows the error.
            ll_city = new LinkedList();

            // With no extras getExtras returns null and the next call throws. The catch then
            // leaves GlobalValues holding the previous category, which is what a return from
            // ShopViwer without extras relies on.
            Bundle bundle = getIntent().getExtras();
            String bcatId = bundle.getString("catId");
            String bcatName = bundle.getString("catName");
            Log.d("Log  : ", "bcatId : " + bcatId + " bcatName : " + bcatName);
            GlobalValues.G_CatId = bcatId;
            GlobalValues.G_CatName = bcatName;
        } catch (Exception e) {


        }
        // G_CatId must hold decimal digits here; this parse is outside the try, so a non-numeric
        // or null id throws from onCreate.
        catid = Integer.parseInt(GlobalValues.G_CatId);
        tv_catname.setText(GlobalValues.G_CatName);
        // Built once; each category request appends the current offSet.
        URL_SHOP_LIST = "https://marketlisting.example/app/shop_list.php?catid=" + GlobalValues.G_CatId + "&offset=";

        shopList = new ArrayList<ShopContainer>();
        adapter = new SwipeListAdapter(this, shopList);
        listView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to city search for good; the typed text is read when the URL is built.
                isLocationFetch = true;
                fetchShops();
            }
        });

        // post defers the first load until the view's queued runnables run after onCreate, so the
        // spinner is shown on the laid-out view.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {

                        swipeRefreshLayout.setRefreshing(true);
                        fetchShops();

                    }
                }
        );

        fetchCityName();
    }

    @Override
    public void onRefresh() {
        // Reruns whichever mode is active. In category mode it asks only for rows past the current
        // offset.
        fetchShops();
    }

    /**
     * Fetching shops json by making http call
     */
    private void fetchShops() {

        // showing refresh animation before making http call
        swipeRefreshLayout.setRefreshing(true);
        // Resets any earlier no-result state so the list is visible while loading.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_noresult.setVisibility(View.GONE);
        String url = "";
        if (!isLocationFetch) {
            url = URL_SHOP_LIST + offSet;
        } else {
            // The typed city is percent-encoded, so "San Jose" becomes San%20Jose; the category id
            // is inserted as stored.
            url = GlobalValues.URL_LocatedShopList + "?cityName=" + Uri.encode(autoTv.getText().toString()) + "&catId=" + GlobalValues.G_CatId;
        }

        Log.d("url: ", url);
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("LOG shop", response.toString());

                // City search replaces the list, while category mode keeps old rows and adds new
                // ones.
                if (isLocationFetch) {
                    shopList.clear();
                    adapter.notifyDataSetChanged();
                }

                // An empty array skips parsing and the no-result check. The list keeps its
                // contents, or in city mode stays empty with the no-result panel hidden.
                if (response.length() > 0) {

                    // Parsing json
                    for (int i = 0; i < response.length(); i++) {
                        // Errors are caught per row, so a bad row is logged and skipped while the
                        // rest still load.
                        try {

                            JSONObject shopObj = response.getJSONObject(i);
                            // The shop id is read from the key catid.
                            String shopId = shopObj.getString("catid");
                            String shopName = shopObj.getString("shopName");
                            String postalCode = shopObj.getString("postalCode");
                            String imgUrl = shopObj.getString("imgUrl");
                            String phone = shopObj.getString("phone");
                            String address = shopObj.getString("address");

                            // Inserting each row at index 0 reverses the response order: rows A,
                            // B, C show as C, B, A, and each new page lands above older rows.
                            ShopContainer m = new ShopContainer(shopId, shopName, postalCode, imgUrl, phone, address);

                            // adding shop to the top of the list
                            shopList.add(0, m);
                            // Runs after the add, so a row with a non-numeric id is listed but
                            // leaves the offset as it is.
                            if (Integer.parseInt(shopId) >= offSet) {
                                offSet = Integer.parseInt(shopId);
                            }

                        } catch (JSONException | NumberFormatException e) {
                            Log.e("LOG shop", "JSON Parsing error: " + e.getMessage());
                        }
                    }
                    // Bad rows hide the list only when no shop is left to show.
                    if (shopList.isEmpty()) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_noresult.setVisibility(View.VISIBLE);
                    }

                    // notifying list adapter about data changes
                    // so that it renders the list view with updated data
                    adapter.notifyDataSetChanged();
                }

                // stopping swipe refresh
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                // stopping swipe refresh
                swipeRefreshLayout.setRefreshing(false);
                // On failure the list is hidden and the no-result panel shown; rows already loaded
                // stay in shopList.
                swipeRefreshLayout.setVisibility(View.GONE);
                ll_noresult.setVisibility(View.VISIBLE);
            }
        });

        // Adding request to request queue
        MySingleton.getmInstance(getApplicationContext()).addToRequestque(req);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a fresh Home and finishes this screen, rather than returning to
        // whatever was below it.
        startActivity(new Intent(this, Home.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Fills the autocomplete with city names. The adapter is built even if parsing failed, which is
     * logged, so it may show a partial or empty list.
     */
    void fetchCityName() {
        Log.d("Log Call server request", "calling");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GlobalValues.URL_cityName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Log Response", response);
                        try {
                            // Expects an array of objects with a cityName string. Each name is
                            // appended, and fetchCityName is called only from onCreate, so the
                            // names are loaded once.
                            JSONArray ja = new JSONArray(response);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo1 = ja.getJSONObject(i);
                                String cityName = jo1.getString("cityName");
                                ll_city.add(cityName);
                                Log.d("cityName", cityName);

                            }
                            // adapter here is the SwipeListAdapter field, because the local
                            // ArrayAdapter is declared further down.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });


                        } catch (Exception e) {
                            Log.e("Log Response", "JSON Parsing error: " + e.getMessage());
                        }

                        // Built after the try even on a parse error, over the same ll_city list;
                        // this local shadows the field.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ShopList.this, android.R.layout.simple_list_item_1, ll_city);

                        autoTv.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the autocomplete gets no adapter and offers no suggestions.
                Log.d("Log error", "" + error);
            }
        });
        MySingleton.getmInstance(getApplicationContext()).addToRequestque(stringRequest);
    }
}
