/*
 * Opens ShopList with the intent a real tap on Home produces and checks it against ShopServer's
 * data. It covers the first page of five and a refresh that adds the next page on top, the
 * no-result view when nothing answers, a row whose id is not a number, the city search, a row's
 * details in ShopViwer, and the back path from ShopViwer to ShopList to Home.
 */
package com.bridanor.bridanor.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridanor.bridanor.Activity.Helper.GlobalValues;
import com.bridanor.bridanor.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends AppTest {

    private static ShopList open(Intent intent) {
        return Robolectric.buildActivity(ShopList.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shop names of the list, top first, as its rows show them. */
    private static List<String> titles(ShopList list) {
        ListView listView = (ListView) list.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows that
            // are not laid out on screen are counted too.
            titles.add(text(adapter.getView(i, null, listView), R.id.list_row_tv_title));
        }
        return titles;
    }

    @Test
    public void listShowsTheFirstPageAndARefreshAddsTheNext() {
        ShopList list = open(tapCategory(0));
        assertEquals("Grocery", text(list.getWindow().getDecorView(), R.id.shp_list_tv_catName));
        waitFor(() -> titles(list).size() == 5);
        assertEquals(Arrays.asList("Harvest mart", "Daily needs", "Green leaf store", "City mall grocers",
                "Fresh basket"), titles(list));

        list.onRefresh();
        waitFor(() -> titles(list).size() > 5);
        // ShopServer pages shops by id after the offset, five per page. The two shops of the next
        // page appear above the first five, which gives seven in all.
        assertEquals(Arrays.asList("Corner grocer", "Spice corner", "Harvest mart"), titles(list).subList(0, 3));
        assertEquals(7, titles(list).size());
    }

    @Test
    public void anUnreachableServerShowsTheNoResultView() throws Exception {
        Intent grocery = tapCategory(0);
        // The intent is taken first because Home needs the server for its grid, so only ShopList's
        // requests meet the closed port.
        serverUnreachable();
        ShopList list = open(grocery);
        View noResult = list.findViewById(R.id.shop_list_ll_noresult);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }

    @Test
    public void aRowWithoutANumericIdIsListedWithTheOthers() throws Exception {
        Intent grocery = tapCategory(0);
        // The first of the two rows has an empty catid. The single quotes are swapped for double
        // quotes only to keep the literal readable.
        byte[] rows = ("[{'catid':'','shopName':'odd shop','postalCode':'1','imgUrl':'-','phone':'1','address':'a'},"
                + "{'catid':'8','shopName':'new shop','postalCode':'2','imgUrl':'-','phone':'2','address':'b'}]")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        // This one-off server on a free port answers every path with these rows, so this test does
        // not use ShopServer's data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, rows.length);
            exchange.getResponseBody().write(rows);
            exchange.close();
        });
        server.start();
        System.setProperty("stubs.port", String.valueOf(server.getAddress().getPort()));
        ShopList list = open(grocery);
        // Two titles show that the empty-id row neither dropped out nor cut off the rest of the
        // list.
        waitFor(() -> titles(list).size() == 2);
        // The server is stopped at once to free the port, and AppTest points stubs.port back at
        // ShopServer before the next test.
        server.stop(0);
    }

    @Test
    public void citySearchListsOnlyThatCitysShopsOfTheCategory() {
        ShopList list = open(tapCategory(0));
        AutoCompleteTextView city = (AutoCompleteTextView) list.findViewById(R.id.shp_list_autoCet);
        waitFor(() -> city.getAdapter() != null && titles(list).size() == 5);
        // The suggestions are the distinct cities of all shops, in the order they first appear in
        // ShopServer's data.
        assertEquals(Arrays.asList("Mumbai", "Pune"), Arrays.asList(city.getAdapter().getItem(0), city.getAdapter().getItem(1)));
        assertEquals(2, city.getAdapter().getCount());

        city.setText("Pune");
        list.findViewById(R.id.shp_list_tv_search).performClick();
        waitFor(() -> titles(list).size() == 3);
        // Three Pune grocers, in id order, replace the list rather than being added to it.
        assertEquals(Arrays.asList("Corner grocer", "Harvest mart", "Green leaf store"), titles(list));
    }

    @Test
    public void tappingARowShowsThatShopsDetails() {
        ShopList list = open(tapCategory(0));
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // Laid-out children are needed too, because the click below goes to a row view.
        waitFor(() -> titles(list).size() == 5 && listView.getChildCount() > 0);
        listView.getChildAt(0).performClick();
        // The intent that ShopList started is used to build ShopViwer, as Android would.
        ShopViwer viewer = Robolectric.buildActivity(ShopViwer.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View screen = viewer.getWindow().getDecorView();
        assertEquals("Harvest mart", text(screen, R.id.shop_viewer_tv_name));
        assertEquals("Riverside plaza, 21 river road", text(screen, R.id.shop_viewer_tv_address));
        assertEquals("411003", text(screen, R.id.shop_viewer_tv_pincode));
        assertEquals("9820000007", text(screen, R.id.shop_viewer_tv_phone));

        // A shop with an empty image URL still opens and records its name in G_ShopName.
        Robolectric.buildActivity(ShopViwer.class, new Intent().putExtra("shopName", "no photo store")
                .putExtra("shopPhone", "9820000009").putExtra("shopImgUrl", "")).setup();
        assertEquals("no photo store", GlobalValues.G_ShopName);
    }

    @Test
    public void backFromDetailsShowsTheSameCategoryAndBackFromThereOpensHome() {
        ShopList list = open(tapCategory(2));
        ListView listView = (ListView) list.findViewById(R.id.listView);
        waitFor(() -> listView.getChildCount() == 1);
        listView.getChildAt(0).performClick();
        ShopViwer viewer = Robolectric.buildActivity(ShopViwer.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // Back from ShopViwer starts ShopList again for the same category (Bakery, which has one
        // shop).
        viewer.onBackPressed();
        ShopList again = open(shadowOf(viewer).getNextStartedActivity());
        assertEquals("Bakery", text(again.getWindow().getDecorView(), R.id.shp_list_tv_catName));
        waitFor(() -> titles(again).equals(Arrays.asList("Morning bakes")));

        again.onBackPressed();
        // Back from ShopList starts Home anew, since Home finished itself when the category was
        // tapped.
        assertEquals(Home.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
