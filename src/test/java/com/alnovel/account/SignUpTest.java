/*
 * Covers sign-up from the login screen against the backend server: the local checks on each field,
 * the address picked through the location search, the server's refusal of an email already in use,
 * and signing in as the new account. The backend's user list is read before and after to prove
 * which attempts created a user and with what type.
 */
package com.alnovel.account;

import android.content.Intent;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.activities.loginRegister.LoginActivity;
import com.alnovel.activities.loginRegister.SignUpActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: sign up from the login screen, then sign in as the new user. */
public class SignUpTest extends AccountTestBase {

    /**
     * Starts from a fresh login screen and checks its sign-up link targets SignUpActivity before
     * building that screen from the same intent.
     */
    private SignUpActivity openSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mSignUp).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
    }

    /** Taps the address field and answers the location search the way SearchLocationActivity does. */
    private void pickAddress(SignUpActivity signUp) {
        signUp.findViewById(R.id.mAddress).performClick();
        // The address field opens the location search for a result rather than accepting typed
        // text.
        ShadowActivity.IntentForResult search = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(SearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        // Latitude and longitude go back as strings, the same form the backend stores them in.
        Intent picked = new Intent().putExtra("address", "Connaught Place, New Delhi")
                .putExtra("latitude", "28.6315").putExtra("longitude", "77.2167");
        // Hands the picked place back to the sign-up screen as the result of the search it
        // started, with result code 1.
        shadowOf(signUp).receiveResult(search.intent, 1, picked);
    }

    @Test
    public void newCustomerAccountIsStoredAndSignsIn() {
        // A full, valid form with the customer type; the screen finishing marks the server's
        // acceptance.
        SignUpActivity signUp = openSignUp();
        type(signUp, R.id.mFullName, "Asha Verma");
        type(signUp, R.id.mEmail, "asha@alnovel.test");
        type(signUp, R.id.mPassword, "pass99");
        type(signUp, R.id.mPhone, "9876543210");
        pickAddress(signUp);
        signUp.findViewById(R.id.mCustomerRadio).performClick();
        signUp.findViewById(R.id.mSignUpButton).performClick();
        waitFor(signUp::isFinishing);

        JsonObject u = user("asha@alnovel.test");
        // The customer radio is stored as usertype "user".
        assertEquals("user", u.get("usertype").getAsString());
        assertEquals("Connaught Place, New Delhi", u.get("address").getAsString());
        assertEquals("28.6315", u.get("current_latitude").getAsString());
        // The new account signs straight in and lands on Home.
        assertTrue(signIn("asha@alnovel.test", "pass99") instanceof HomeActivity);
    }

    @Test
    public void emptyFieldsBadEmailNoAddressAndTakenEmailAreRefused() {
        SignUpActivity signUp = openSignUp();
        // The user count taken before any attempt proves that none of the refused taps reached the
        // server.
        int before = backend.users().size(), go = R.id.mSignUpButton;
        // Each step fills one more field, so the errors appear in order: name, empty email,
        // malformed email, password, phone, then the address.
        refused(signUp, go, R.id.mFullName, R.string.error_full_name);
        type(signUp, R.id.mFullName, "Asha Verma");
        refused(signUp, go, R.id.mEmail, R.string.error_email);
        type(signUp, R.id.mEmail, "asha-at-alnovel");
        refused(signUp, go, R.id.mEmail, R.string.utils_invalid_email);
        type(signUp, R.id.mEmail, "asha@alnovel.test");
        refused(signUp, go, R.id.mPassword, R.string.error_signup_password);
        type(signUp, R.id.mPassword, "pass99");
        refused(signUp, go, R.id.mPhone, R.string.error_phone);
        type(signUp, R.id.mPhone, "9876543210");
        refused(signUp, go, R.id.mAddress, R.string.error_address);
        pickAddress(signUp);
        assertEquals(before, backend.users().size());

        // The server refuses a taken email; a runner then signs up with a new one.
        type(signUp, R.id.mEmail, CUSTOMER);
        // The runner type is picked while the email is still the seeded customer's, so the local
        // checks all pass and only the server can refuse it.
        signUp.findViewById(R.id.mRunnerRadio).performClick();
        signUp.findViewById(R.id.mSignUpButton).performClick();
        waitForDialogSaying("Email already registered.");
        // After the refusal dialog the screen stays open with the form kept, so changing just the
        // email is enough to retry.
        assertFalse(signUp.isFinishing());
        type(signUp, R.id.mEmail, "ravi@alnovel.test");
        signUp.findViewById(R.id.mSignUpButton).performClick();
        waitFor(signUp::isFinishing);
        // The retried sign-up is stored with usertype "runner".
        assertEquals("runner", user("ravi@alnovel.test").get("usertype").getAsString());
    }
}
