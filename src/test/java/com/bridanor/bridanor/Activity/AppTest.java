package com.bridanor.bridanor.Activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.R;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and clears the app's shared state before each test. */
public abstract class AppTest {
    @Before
    public void startServer() throws Exception {
        // Runs before every test because serverUnreachable and other tests move the port property,
        // and this puts it back on the server.
        ShopServer.start();
        // Messages and GlobalValues are static, so without these resets one test's form or address
        // would show up in the next.
        ShopServer.messages.clear();
        GlobalValues.G_address = "";
        GlobalValues.G_CatId = "0";
        GlobalValues.G_CatName = "";
    }

    /** Starts Home as the phone's launcher does. */
    public static Home startHome() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Starts Home as the phone does and taps the image of the category at that position. */
    static Intent tapCategory(int position) {
        Home home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        // Cells exist only after the categories arrive, so this waits for the tapped position
        // first.
        waitFor(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.grid_image).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Points the app's requests at a port where nothing listens, as when the server is down. */
    public static void serverUnreachable() throws IOException {
        // The socket closes on leaving the try, which leaves the port free but unbound, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("stubs.port", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper and its clock until done holds, as the phone would while answers arrive. */
    public static void waitFor(BooleanSupplier done) {
        assertTrue("timed out", waitFor(done, 10000));
    }

    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock on, so delayed posts such as the banner timer run.
            // The sleep gives network threads real time to answer. 10000 ms allows about 250
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
