/*
 * Runs Home against the local ShopServer and checks the category grid and the ShopList intent that
 * a tapped cell starts, cells reused while scrolling, the banner's timed image changes and the end
 * of its timer thread on destroy, the video link, and the address lookup at start. That lookup
 * depends on the location permission and on location being switched on. Each test starts a fresh
 * Home after the base class has reset GlobalValues, so G_address reflects only that test.
 */
package com.bridanor.bridanor.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.Adapter.GridContainer;
import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.grid_text)).getText().toString();
    }

    @Test
    public void gridShowsTheCategoriesAndOpensTheTappedOne() {
        Home home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        // The grid fills once the server's categories arrive, so the test waits until all three
        // cells exist.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Grocery", "Pharmacy", "Bakery"),
                Arrays.asList(text(grid.getChildAt(0)), text(grid.getChildAt(1)), text(grid.getChildAt(2))));

        grid.getChildAt(1).findViewById(R.id.grid_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopList.class.getName(), next.getComponent().getClassName());
        // Cell 1 is Pharmacy, whose id is 2, and the intent carries both the id and the name.
        assertEquals("2", next.getStringExtra("catId"));
        assertEquals("Pharmacy", next.getStringExtra("catName"));
        // Home finishes itself when it opens a category.
        assertTrue(home.isFinishing());
    }

    @Test
    public void recycledCellsShowAndOpenTheirOwnCategory() {
        Home home = startHome();
        GridView grid = (GridView) home.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 3);
        // Thirty-seven more categories make the grid scroll, so cell views are reused for later
        // positions. A cell that kept its old text or click target would fail the loop below.
        for (int i = 4; i <= 40; i++) {
            home.gridContainerLinkedList.add(new GridContainer("cat" + i, String.valueOf(i), null));
        }
        home.adapter.notifyDataSetChanged();
        waitFor(() -> grid.getChildCount() > 3);
        grid.setSelection(30);
        waitFor(() -> grid.getFirstVisiblePosition() > 0);

        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i, so the expected
            // category comes from that offset.
            GridContainer category = home.gridContainerLinkedList.get(grid.getFirstVisiblePosition() + i);
            assertEquals(category.catname, text(grid.getChildAt(i)));
            grid.getChildAt(i).findViewById(R.id.grid_image).performClick();
            assertEquals(category.catid, shadowOf(home).getNextStartedActivity().getStringExtra("catId"));
        }
    }

    @Test
    public void bannerShowsTheThreeImagesInTurnUntilHomeCloses() {
        // These are the threads alive before Home starts, so the banner's new Timer thread can be
        // told apart from them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        ImageView banner = (ImageView) home.get().findViewById(R.id.home_iv);
        List<Integer> shown = new ArrayList<>();
        // This is a one-element array because the lambda cannot reassign a local. It holds the
        // drawable last seen, so only changes are recorded.
        Object[] last = {banner.getDrawable()};
        assertTrue(waitFor(() -> {
            if (banner.getDrawable() != last[0]) {
                last[0] = banner.getDrawable();
                shown.add(shadowOf(banner.getDrawable()).getCreatedFromResId());
            }
            return shown.size() == 3;
        }, 12000));
        // The first tick may come before the test looks, so the three may start at any of them.
        List<Integer> turn = Arrays.asList(R.drawable.kalyan1, R.drawable.kalyan2, R.drawable.kalyan3,
                R.drawable.kalyan1, R.drawable.kalyan2);
        // indexOfSubList finds the three shown images at any start in the cycle written out above,
        // so an image out of turn or shown twice in a row fails.
        assertTrue("shown " + shown, Collections.indexOfSubList(turn, shown) >= 0);

        // java.util.Timer names its threads Timer-N, and the one absent before Home started is the
        // banner's.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
        home.pause().stop().destroy();
        // Destroying Home must end the timer, or its thread would keep running after the activity
        // is gone.
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void videoLinkOpensTheVideoPage() {
        Home home = startHome();
        home.findViewById(R.id.home_iv_youtube).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://marketlisting.example/tv/", intent.getDataString());
    }

    @Test
    public void addressOfThePositionPrefillsTheContactForm() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a GPS location are set before Home starts, so GPSTracker's last known
        // GPS location is this point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.07);
        here.setLongitude(72.88);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        startHome();
        // The position 19.07, 72.88 yields this address, which Home keeps in G_address for later
        // screens.
        assertEquals("12 Market Road, Mumbai 400001", GlobalValues.G_address);

        // ShopViwer is started without extras; only the address field is checked, and it is filled
        // from G_address.
        ShopViwer viewer = Robolectric.buildActivity(ShopViwer.class).setup().get();
        viewer.findViewById(R.id.shop_viewer_tv_contactus).performClick();
        waitFor(() -> viewer.findViewById(R.id.frag_contact_et_add) != null);
        assertEquals(GlobalValues.G_address,
                ((EditText) viewer.findViewById(R.id.frag_contact_et_add)).getText().toString());
    }

    @Test
    public void withoutPermissionHomeAsksForItAndKeepsNoAddress() {
        Home home = startHome();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals("", GlobalValues.G_address);
    }

    @Test
    public void withLocationOffTheDialogOpensTheLocationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted but location off, Home shows the dialog that leads to the
        // settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Home home = startHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener is delivered through the main looper, so it must run before the
        // started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("", GlobalValues.G_address);
    }
}
