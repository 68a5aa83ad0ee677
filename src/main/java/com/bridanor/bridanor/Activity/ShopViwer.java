/*
 * Shows one shop's details passed as intent extras. Name and address are capitalised through
 * InputAdjuster, postal code and phone are set as text, and Picasso loads the image
 * asynchronously. The shop name and phone are also copied into GlobalValues, where Frag_ContactUs
 * reads them after the contact text swaps it into the container. Back first pops that fragment if
 * present; otherwise it opens ShopList without extras, which falls back on the category kept in
 * GlobalValues.
 */
package com.bridanor.bridanor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.Fragment.Frag_ContactUs;
import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.Activity.Helper.InputAdjuster;
import com.bridanor.bridanor.R;
import com.squareup.picasso.Picasso;

public class ShopViwer extends AppCompatActivity {
    ImageView iv_content;
    TextView tv_address, tv_name, tv_pincode, tv_phone;
    TextView tv_contactus;
    /**
     * Only used here to capitalise the first character of the name and address.
     */
    InputAdjuster inputAdjuster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_viwer);

        iv_content = (ImageView) findViewById(R.id.shop_viewer_iv);
        tv_address = (TextView) findViewById(R.id.shop_viewer_tv_address);
        tv_phone = (TextView) findViewById(R.id.shop_viewer_tv_phone);
        tv_pincode = (TextView) findViewById(R.id.shop_viewer_tv_pincode);
        tv_name = (TextView) findViewById(R.id.shop_viewer_tv_name);
        tv_contactus = (TextView) findViewById(R.id.shop_viewer_tv_contactus);
        inputAdjuster = new InputAdjuster();


        // If the extras are missing, the views stay blank and the GlobalValues from an earlier
        // shop are kept; the error is logged.
        try {
            Bundle bundle = getIntent().getExtras();
            // The id is only logged, not shown.
            String shopId = bundle.getString("shopId");
            String shopName = bundle.getString("shopName");
            String shopAdd = bundle.getString("shopAdd");
            String shopPin = bundle.getString("shopPin");
            String shopPhone = bundle.getString("shopPhone");
            String shopImgUrl = bundle.getString("shopImgUrl");
            // Set before the views, so a view or image error leaves this shop's values for
            // Frag_ContactUs.
            GlobalValues.G_ShopName = shopName;
            GlobalValues.G_ShopPhoneNo = shopPhone;

            Log.d("Log shop ", "shopId : " + shopId + " shopName : " + shopName + " shopAdd : " + shopAdd + " shopPin: " + shopPin + " shopPhone: " + shopPhone + " shopImgUrl: " + shopImgUrl);

            tv_name.setText(inputAdjuster.makeFirstCharUpperCase(shopName));
            tv_address.setText(inputAdjuster.makeFirstCharUpperCase(shopAdd));
            tv_pincode.setText(shopPin);
            tv_phone.setText(shopPhone);
            // loading shop image using Picasso library
            Picasso.with(this)
                    .load(shopImgUrl)
                    .into(iv_content);

        } catch (Exception e) {
            Log.e("Log shop", "Shop details error: " + e.getMessage());
        }

        tv_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment is made on each tap and replaces whatever the container holds.
                Fragment fragment = new Frag_ContactUs();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Added to the back stack so that back, or the form itself, pops the contact
                // fragment.
                ft.addToBackStack(null);
                ft.replace(R.id.shop_viewer_ll_container, fragment);
                ft.commit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the contact fragment on the back stack, the default handling pops it and the shop
        // details stay on screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // ShopList gets no extras here, so it shows the category still stored in GlobalValues.
        startActivity(new Intent(this, ShopList.class));
        finish();
        super.onBackPressed();
    }
}
