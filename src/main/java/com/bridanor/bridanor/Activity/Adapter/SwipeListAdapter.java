/*
 * Binds a list of ShopContainer objects to list_row views, each showing the shop image loaded by
 * Picasso plus its phone and name passed through InputAdjuster. Tapping a row's container opens
 * ShopViwer with all six shop fields as intent extras. The inflater is looked up on the first
 * getView and reused after that, and one InputAdjuster serves every row.
 */
package com.bridanor.bridanor.Activity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.Helper.InputAdjuster;
import com.bridanor.bridanor.Activity.ShopViwer;
import com.bridanor.bridanor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SwipeListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] bgColors;
    private List<ShopContainer> llshopContainer;
    /**
     * One instance per adapter, shared by every row's text formatting.
     */
    InputAdjuster inputAdjuster;

    public SwipeListAdapter(Context mContext, List<ShopContainer> llshopContainer) {
        this.mContext = mContext;
        this.llshopContainer = llshopContainer;
        inputAdjuster = new InputAdjuster();
    }

    @Override
    public int getCount() {
        return llshopContainer.size();
    }

    @Override
    public Object getItem(int location) {
        // Unlike CustomGrid, this returns the actual ShopContainer at that index.
        return llshopContainer.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The system service is fetched on the first call only and cached in the field.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.list_row_ll_container);
        TextView phone = (TextView) convertView.findViewById(R.id.list_row_tv_phone);
        TextView title = (TextView) convertView.findViewById(R.id.list_row_tv_title);
        final ImageView iv_content = (ImageView) convertView.findViewById(R.id.list_row_iv);
        // As in CustomGrid, every field is rebound on each call, including recycled rows, so a
        // reused view never keeps the previous shop's data.
        Picasso
                .with(mContext)
                .load(llshopContainer.get(position).imgUrl)
                .into(iv_content);
        // Only the displayed phone and name go through makeFirstCharUpperCase; the intent below
        // still carries the raw values from sc.
        phone.setText(inputAdjuster.makeFirstCharUpperCase(llshopContainer.get(position).phone));
        title.setText(inputAdjuster.makeFirstCharUpperCase(llshopContainer.get(position).shopName));
        // Captured as final so the click sends the shop bound in this call, not whatever the
        // recycled row shows later.
        final ShopContainer sc = llshopContainer.get(position);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current activity is not finished here, so Back from ShopViwer returns to the
                // list.
                mContext.startActivity(new Intent(mContext, ShopViwer.class)
                        .putExtra("shopId", sc.shopId)
                        .putExtra("shopName", sc.shopName)
                        .putExtra("shopAdd", sc.address)
                        .putExtra("shopPin", sc.postalCode )
                        .putExtra("shopPhone", sc.phone)
                        .putExtra("shopImgUrl", sc.imgUrl));
            }
        });
        return convertView;
    }


}
