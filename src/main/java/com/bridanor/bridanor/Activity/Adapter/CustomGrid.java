/*
 * Binds a list of categories to grid cells, each showing the category name and an image that
 * Picasso loads from its URL. Tapping a cell's image opens ShopList with that category's id and
 * name as extras, then finishes the current activity. The Context given to the constructor must be
 * an Activity, because the click handler casts it in order to finish it.
 */
package com.bridanor.bridanor.Activity.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.ShopList;
import com.bridanor.bridanor.R;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

public class CustomGrid extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's list is kept as is, not copied, and getCount reads its size live, so rows added
     * to it later appear after the adapter is refreshed.
     */
    LinkedList<GridContainer> llgridContainers;
    public CustomGrid(Context c, LinkedList<GridContainer> gridContainers ) {
        mContext = c;
        this.llgridContainers = gridContainers ;
    }
    @Override
    public int getCount() {
        return llgridContainers.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated only when the grid has no recycled view to pass in.
        if (convertView == null) {
            grid = inflater.inflate(R.layout.grid_single, null);
        } else {
            grid = convertView;
        }
        TextView textView = (TextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
        // Text, image and click listener are bound on every call, so a recycled convertView
        // shows the position it is reused for.
        textView.setText(llgridContainers.get(position).catname);
        Picasso
                .with(mContext)
                .load(llgridContainers.get(position).imgUrl)
                .into(imageView);
        // The listener captures the final position, so a tap opens the category for the position
        // bound in this call, even after the view is recycled.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished right after ShopList starts, so Back from ShopList does
                // not come back to this grid.
                mContext.startActivity(new Intent(mContext, ShopList.class)
                        .putExtra("catId", llgridContainers.get(position).catid)
                        .putExtra("catName", llgridContainers.get(position).catname));
                ((Activity)mContext).finish();
            }
        });

        return grid;
    }
}
