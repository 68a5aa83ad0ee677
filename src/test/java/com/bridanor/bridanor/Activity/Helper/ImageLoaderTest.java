/*
 * Checks that constructing an ImageLoader is enough to fetch the image at the URL, which
 * ShopServer answers from its image folder, and to put it in the view. The loading happens
 * asynchronously, so the test waits for a drawable before it checks the bitmap's size.
 */
package com.bridanor.bridanor.Activity.Helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bridanor.bridanor.Activity.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AppTest {

    @Test
    public void loadsTheServersImageIntoTheView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(RuntimeEnvironment.getApplication(), view, "https://shopfinder.example/img/shop.png");
        waitFor(() -> view.getDrawable() != null);
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(32, image.getWidth());
        assertEquals(32, image.getHeight());
    }
}
