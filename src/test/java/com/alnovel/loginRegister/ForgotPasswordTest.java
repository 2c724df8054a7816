/*
 * Drives the forgot-password link on LoginActivity, using SignInTest.loginScreen to fill the
 * fields and SignInTest.shownAlert to read the answer. A known email gets the server's
 * confirmation message. An empty email is stopped on the field with no alert, and an unregistered
 * one gets the server's refusal.
 */
package com.alnovel.loginRegister;

import android.widget.EditText;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.loginRegister.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.alnovel.loginRegister.SignInTest.loginScreen;
import static com.alnovel.loginRegister.SignInTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 3: forgot password from the login screen. */
public class ForgotPasswordTest extends JobTestBase {

    @Test
    public void serverAnswerIsShown() {
        LoginActivity login = loginScreen("customer@alnovel.test", "");
        login.findViewById(R.id.mForgotPassword).performClick();
        // The reset request is answered asynchronously, so the alert is polled for before its text
        // is compared.
        waitFor(() -> shownAlert() != null);
        assertEquals("Password reset instructions have been sent to customer@alnovel.test.", shownAlert());
    }

    @Test
    public void emptyAndUnknownEmailAreRefused() {
        LoginActivity login = loginScreen("", "");
        EditText email = login.findViewById(R.id.mEmailEditText);
        login.findViewById(R.id.mForgotPassword).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error_email), String.valueOf(email.getError()));
        // No alert has appeared because the empty email is refused on the field, before any server
        // answer.
        assertNull(shownAlert());

        email.setText("nobody@alnovel.test");
        login.findViewById(R.id.mForgotPassword).performClick();
        waitFor(() -> shownAlert() != null);
        // Once the field holds an address, the same link reaches the server, and an unknown
        // address gets its refusal as an alert.
        assertEquals("Email is not registered.", shownAlert());
    }
}
