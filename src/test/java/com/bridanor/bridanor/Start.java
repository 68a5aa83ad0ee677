package com.bridanor.bridanor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.ShopServer;

import static com.bridanor.bridanor.Activity.AppTest.startHome;
import static com.bridanor.bridanor.Activity.AppTest.waitFor;

/**
 * The app's start: Robolectric, the host here, launches Home against the stand-in server, then
 * this prints the grid's categories and saves the screen as target/home.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Start is not an AppTest, so it starts the server itself.
        ShopServer.start();
        Home home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() > 0);
        waitFor(() -> false, 1500); // lets the banner tick and the category images arrive
        System.out.println("Home shows the categories:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText());
        }
        View screen = home.getWindow().getDecorView();
        // NATIVE graphics mode makes draw give real pixels. The size comes from the layout done by
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working folder, and target must exist, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/home.png");
    }
}
