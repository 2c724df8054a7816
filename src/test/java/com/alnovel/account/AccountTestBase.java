package com.alnovel.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs the customer in and walks to the drawer's screens. */
abstract class AccountTestBase extends JobTestBase {

    static final String CUSTOMER = "customer@alnovel.test";

    HomeActivity home() {
        setDeviceLocation(28.6139, 77.2090);
        HomeActivity home = (HomeActivity) signIn(CUSTOMER, "secret1");
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.mContainer) != null);
        return home;
    }

    /** Opens the drawer with the menu button, taps the entry and starts the screen it asks for. */
    static <T extends Activity> T fromDrawer(HomeActivity home, int entryId, Class<T> screen) {
        home.findViewById(R.id.menuLay).performClick();
        home.findViewById(entryId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Waits for a shown dialog whose message view holds the text (support or framework dialog). */
    static void waitForDialogSaying(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return false;
            TextView message = d.findViewById(android.R.id.message);
            return message != null && text.equals(message.getText().toString());
        });
    }
}
