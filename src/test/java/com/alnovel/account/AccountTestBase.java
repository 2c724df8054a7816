/*
 * Shared steps for the account tests: a customer signs in through the login screen with the device
 * located first, drawer entries are tapped to open other screens, fields are typed and read back
 * for their error text, and the backend's stored users are looked up by email. Helpers that depend
 * on a server reply poll with the parent class's waitFor.
 */
package com.alnovel.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs the customer in and walks to the drawer's screens. */
abstract class AccountTestBase extends JobTestBase {

    /**
     * Seeded customer email, whose password in the backend starts as "secret1".
     */
    static final String CUSTOMER = "customer@alnovel.test";

    /**
     * The location is set before signing in, and the method returns only once Home has put a
     * fragment in its container, so callers can use the tabs and drawer right away.
     */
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
        // Reads the intent the entry's click just started; a missing intent or a different target
        // class fails here, before any screen is built.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The ripple layout hands its click listener to its child, which a tap reaches. */
    static void tap(Activity screen, int button) {
        View view = screen.findViewById(button);
        if (view instanceof MaterialRippleLayout)
            view = ((ViewGroup) view).getChildAt(0);
        view.performClick();
    }

    /**
     * Taps the button, then expects the field's error to equal the string resource; String.valueOf
     * turns a null error into "null", so no error fails the comparison instead of throwing.
     */
    static void refused(Activity screen, int button, int field, int message) {
        tap(screen, button);
        assertEquals(screen.getString(message), String.valueOf(error(screen, field)));
    }

    /**
     * Linear scan of the backend's current users; returns null when no entry matches, and each
     * entry must carry an "email" field.
     */
    static JsonObject user(String email) {
        JsonArray users = backend.users();
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i).getAsJsonObject();
            if (email.equals(u.get("email").getAsString())) return u;
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The error set on the field with setError, or null when it has none.
     */
    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Waits for a shown dialog whose message view holds the text (support or framework dialog). */
    static void waitForDialogSaying(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the newest dialog is checked, so a matching dialog hidden behind a later one is
            // not found and waitFor fails after its timeout.
            if (d == null || !d.isShowing()) return false;
            TextView message = d.findViewById(android.R.id.message);
            return message != null && text.equals(message.getText().toString());
        });
    }
}
