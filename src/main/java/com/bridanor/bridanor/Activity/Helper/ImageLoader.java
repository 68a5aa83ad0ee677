/*
 * Loads the image at a URL into an ImageView as a side effect of construction; no other call is
 * needed. The constructor starts a thread whose only job is to queue a Volley ImageRequest on
 * MySingleton's queue. Volley then delivers the decoded bitmap to the listener, which sets it on
 * the view.
 */
package com.bridanor.bridanor.Activity.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bridanor.bridanor.R;

public class ImageLoader {

    Context context;
    ImageView imageView;
    String ImgUrl;
    public ImageLoader(Context context, ImageView imageView, String ImgUrl) {
        this.context = context;
        this.imageView = imageView;
        this.ImgUrl = ImgUrl;
        // This catch covers only failure to create or start the thread, in which case the logo
        // drawable is shown instead.
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageVolleyRequest();
                }
            }).start();

        }catch (Exception e){
            this.imageView.setImageResource(R.drawable.logo);
        }
    }

    private void ImageVolleyRequest(){
        // Max width and height of 0 mean Volley decodes the bitmap at full size, and a null config
        // uses Volley's default bitmap config.
        ImageRequest imageRequest = new ImageRequest(ImgUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        imageView.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                new Response.ErrorListener() {
                    // A failed download leaves the image view as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        );
        MySingleton.getmInstance(context).addToRequestque(imageRequest);

    }
    /**
     * Scales the bitmap to the view's width while keeping its aspect ratio. For example, an
     * 800x600 bitmap in a 400-pixel-wide view becomes 400 by floor(600 * 400 / 800) = 300.
     */
    private void fitImage(Bitmap bitmap){
        int currentBitmapWidth = bitmap.getWidth();
        int currentBitmapHeight = bitmap.getHeight();
        int ivWidth = imageView.getWidth();
        int ivHeight = imageView.getHeight();
        int newWidth = ivWidth;
        int newHeight = (int) Math.floor((double) currentBitmapHeight * ((double) newWidth / (double) currentBitmapWidth));
        Bitmap newbitMap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        imageView.setImageBitmap(newbitMap);
    }
}
