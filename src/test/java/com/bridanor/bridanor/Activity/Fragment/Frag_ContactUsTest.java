/*
 * Drives the contact form that ShopViwer opens, against the local ShopServer, in one sequence
 * whose steps depend on each other. An empty name is refused with a toast and sends nothing. A
 * full form reaches the server as the seven fields in sent and closes the fragment. A reopened
 * form closed with cancel sends nothing more. With the server unreachable, a send shows the
 * failure toast and keeps the typed name. The order matters because messages is cleared only
 * before the test, so each count includes what earlier steps added.
 */
package com.bridanor.bridanor.Activity.Fragment;

import android.content.Intent;
import android.widget.EditText;

import com.bridanor.bridanor.Activity.AppTest;
import com.bridanor.bridanor.Activity.ShopViwer;
import com.bridanor.bridanor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubs.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Frag_ContactUsTest extends AppTest {

    @Test
    public void formNeedsANameThenSendsAllFieldsAndCancelClosesAndAFailureKeepsIt() throws Exception {
        // The shop's name and phone from these extras come back in the sent form as shopname and
        // shopphno.
        ShopViwer viewer = Robolectric.buildActivity(ShopViwer.class, new Intent()
                .putExtra("shopId", "3").putExtra("shopName", "care chemists").putExtra("shopAdd", "3 station lane")
                .putExtra("shopPin", "411001").putExtra("shopPhone", "9820000003")
                .putExtra("shopImgUrl", "https://shopfinder.example/img/shop.png")).setup().get();
        viewer.findViewById(R.id.shop_viewer_tv_contactus).performClick();
        waitFor(() -> viewer.findViewById(R.id.frag_contact_tv_submit) != null);

        viewer.findViewById(R.id.frag_contact_tv_submit).performClick();
        assertEquals("Enter Your Name Fist", ShadowToast.getTextOfLatestToast());
        // No event can be awaited when nothing is meant to happen, so this only runs the looper
        // for half a second before checking that no request arrived.
        waitFor(() -> false, 500);
        assertTrue(ShopServer.messages.isEmpty());

        Map<String, String> sent = new HashMap<>();
        sent.put("shopname", "care chemists");
        sent.put("shopphno", "9820000003");
        sent.put("cname", "Asha");
        sent.put("cemail", "asha@mail.example");
        sent.put("cphone", "9000000001");
        sent.put("cmessage", "Open on Sunday?");
        sent.put("caddress", "5 park street");
        type(viewer, R.id.frag_contact_et_nanme, "Asha");
        type(viewer, R.id.frag_contact_et_email, "asha@mail.example");
        type(viewer, R.id.frag_contact_et_phone, "9000000001");
        type(viewer, R.id.frag_contact_et_message, "Open on Sunday?");
        type(viewer, R.id.frag_contact_et_add, "5 park street");
        viewer.findViewById(R.id.frag_contact_tv_submit).performClick();
        waitFor(() -> !ShopServer.messages.isEmpty());
        assertEquals(sent, ShopServer.messages.get(0));
        // The submit view disappearing shows that the fragment was removed after the server's
        // answer.
        waitFor(() -> viewer.findViewById(R.id.frag_contact_tv_submit) == null);
        assertEquals("                  Thanks\nWe Will Contact You Sooon !!!", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.shop_viewer_tv_contactus).performClick();
        waitFor(() -> viewer.findViewById(R.id.frag_contact_tv_cancle) != null);
        viewer.findViewById(R.id.frag_contact_tv_cancle).performClick();
        waitFor(() -> viewer.findViewById(R.id.frag_contact_tv_cancle) == null);
        assertEquals(1, ShopServer.messages.size());

        // From here on every request fails to connect, since stubs.port now names a closed port.
        serverUnreachable();
        viewer.findViewById(R.id.shop_viewer_tv_contactus).performClick();
        waitFor(() -> viewer.findViewById(R.id.frag_contact_tv_submit) != null);
        type(viewer, R.id.frag_contact_et_nanme, "Asha");
        viewer.findViewById(R.id.frag_contact_tv_submit).performClick();
        waitFor(() -> "Message Not Sent, Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Asha", ((EditText) viewer.findViewById(R.id.frag_contact_et_nanme)).getText().toString());
    }

    private static void type(ShopViwer viewer, int id, String text) {
        ((EditText) viewer.findViewById(id)).setText(text);
    }
}
