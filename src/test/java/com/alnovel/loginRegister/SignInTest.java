/*
 * Signs in through LoginActivity and checks where each account lands, what is stored in the app's
 * preferences and what changes in the test backend's user record. loginScreen builds a set-up
 * login activity with both fields filled. shownAlert reads the latest alert dialog, and
 * ForgotPasswordTest shares both helpers. The customer opens HomeActivity and the runner opens
 * MyNewTaskActivity. A stored session makes a fresh login screen finish and forward at once. Bad
 * input is refused either on the fields or by the server's alert.
 */
package com.alnovel.loginRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.loginRegister.LoginActivity;
import com.alnovel.utils.PrefData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: sign in from the launcher. */
public class SignInTest extends JobTestBase {

    /**
     * Reads a stored preference with an empty default, so a key that was never written compares
     * equal to "".
     */
    private static String pref(String key) {
        return PrefData.getStringPrefs(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The message of the alert on screen (not the progress dialog), or null. */
    static String shownAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check the spinner shown during a
        // request would be reported as the alert; a dismissed dialog also counts as none.
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) return null;
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static LoginActivity loginScreen(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEmailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.mPasswordEditText)).setText(password);
        return login;
    }

    @Test
    public void customerLandsOnHomeWithProfileStored() {
        Activity next = signIn("customer@alnovel.test", "secret1");

        assertTrue(next instanceof HomeActivity);
        assertEquals("1", pref("key_user_id"));
        assertEquals("Asha Verma", pref("key_full_name"));
        assertEquals("customer@alnovel.test", pref("key_email_id"));
        assertEquals("9876543210", pref("key_ph"));
        assertEquals("12 Janpath, Connaught Place, New Delhi", pref("key_address"));
        assertEquals("user", pref("key_user_type"));
        assertEquals("28.6139", pref("key_current_latitude"));
        assertEquals("77.2090", pref("key_current_longitude"));
        // MyProfileFragment splits the stored URL on this prefix.
        assertEquals("http://media.example/goBikeProject/profileImages/", pref("key_profile_image"));
        // Sign-in also updates the account on the backend: the first user record must be marked
        // logged in from an Android device.
        JsonObject user = backend.users().get(0).getAsJsonObject();
        assertEquals("1", user.get("loginstatus").getAsString());
        assertEquals("android", user.get("devicetype").getAsString());
    }

    @Test
    public void runnerLandsOnTaskListWithRunnerId() {
        Activity next = signIn("runner@alnovel.test", "secret2");

        assertTrue(next instanceof MyNewTaskActivity);
        assertEquals("runner", pref("key_user_type"));
        assertEquals("R1", pref("key_runner_id"));
        assertEquals("http://images.example/goBikeProject/profileImages/ravi.jpg", pref("key_profile_image"));
    }

    @Test
    public void signedInUserSkipsLogin() {
        signIn("customer@alnovel.test", "secret1");
        // With the session stored, a fresh login screen must finish itself and start HomeActivity
        // instead of showing the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // After logout (preferences cleared) the login form shows; a runner's session reopens the task list.
        PrefData.clearWholePreference(again);
        signIn("runner@alnovel.test", "secret2");
        // A new activity is built because the earlier one has already finished.
        again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MyNewTaskActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsBadEmailAndWrongPasswordAreRefused() {
        Context app = RuntimeEnvironment.getApplication();
        // The password is filled so that the first click can fail only on the empty email.
        LoginActivity login = loginScreen("", "secret1");
        EditText email = login.findViewById(R.id.mEmailEditText);
        EditText password = login.findViewById(R.id.mPasswordEditText);

        login.findViewById(R.id.mLoginButton).performClick();
        assertEquals(app.getString(R.string.login_error_email), String.valueOf(email.getError()));

        // A string without an at sign passes the empty check but must fail the email format check.
        email.setText("customer.alnovel.test");
        login.findViewById(R.id.mLoginButton).performClick();
        assertEquals(app.getString(R.string.utils_invalid_email), String.valueOf(email.getError()));

        email.setText("customer@alnovel.test");
        password.setText("");
        login.findViewById(R.id.mLoginButton).performClick();
        assertEquals(app.getString(R.string.login_error_password), String.valueOf(password.getError()));
        // All three refusals are field errors raised on the screen, so no alert has appeared yet.
        assertNull(shownAlert());

        password.setText("wrong");
        login.findViewById(R.id.mLoginButton).performClick();
        waitFor(() -> shownAlert() != null);
        assertEquals("Incorrect password.", shownAlert());
        // A wrong password must neither open a screen nor store a session: the user id preference
        // stays at its empty default.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("key_user_id"));
    }
}
