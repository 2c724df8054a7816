/*
 * Drives the change-password and support screens, both opened from Home's drawer, against the
 * backend server and checks what the server stores. Each test starts from a signed-in customer;
 * local field checks are expected to refuse input before any request, while wrong or failed
 * requests must end in a dialog and leave the stored data as it was.
 */
package com.alnovel.account;

import com.alnovel.R;
import com.alnovel.activities.drawerMenu.ChangePasswordActivity;
import com.alnovel.activities.drawerMenu.SupportActivity;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.utils.PrefData;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 18 and 19: change password and support, both from Home's drawer. */
public class ChangePasswordSupportTest extends AccountTestBase {

    /**
     * End to end: the new password is typed twice with the correct old one, the server's success
     * dialog appears, and the stored record and a fresh sign-in both use the new password.
     */
    @Test
    public void changedPasswordIsTheOneTheNextSignInNeeds() {
        ChangePasswordActivity screen = fromDrawer(home(), R.id.mChangePasswordClick, ChangePasswordActivity.class);
        type(screen, R.id.mOldPassword, "secret1");
        type(screen, R.id.mNewPassword, "newpass7");
        type(screen, R.id.mConfirmPassword, "newpass7");
        tap(screen, R.id.mResetPassword);
        waitForDialogSaying("Password has changed successfully.");

        // The server record keeps the password as plain text, so the test can compare it directly.
        assertEquals("newpass7", user(CUSTOMER).get("password").getAsString());
        PrefData.clearWholePreference(screen); // signed out, as after logging out
        // signIn starts again from LoginActivity; reaching HomeActivity shows the server accepted
        // the new password.
        assertTrue(signIn(CUSTOMER, "newpass7") instanceof HomeActivity);
    }

    /**
     * Each refusal step fills exactly one more field, so the error shows which check runs next:
     * empty old, empty new, empty confirm, then a confirm that differs from the new password.
     */
    @Test
    public void emptyMismatchedAndWrongOldPasswordAreRefused() {
        ChangePasswordActivity screen = fromDrawer(home(), R.id.mChangePasswordClick, ChangePasswordActivity.class);
        refused(screen, R.id.mResetPassword, R.id.mOldPassword, R.string.error_old_password);
        type(screen, R.id.mOldPassword, "wrong1");
        refused(screen, R.id.mResetPassword, R.id.mNewPassword, R.string.error_new_password);
        type(screen, R.id.mNewPassword, "newpass7");
        refused(screen, R.id.mResetPassword, R.id.mConfirmPassword, R.string.error_confirm_password);
        type(screen, R.id.mConfirmPassword, "newpass8");
        // A mismatched confirmation is reported with the error_same_password resource.
        refused(screen, R.id.mResetPassword, R.id.mConfirmPassword, R.string.error_same_password);

        // With "wrong1" as the old password, every local check passes, so only the server can
        // refuse it.
        type(screen, R.id.mConfirmPassword, "newpass7");
        tap(screen, R.id.mResetPassword);
        waitForDialogSaying("Enter correct Password.");
        // The refused change leaves the seeded password in place.
        assertEquals("secret1", user(CUSTOMER).get("password").getAsString());
    }

    /**
     * The submitted message is kept by the server with the typed email, the text, and the id of
     * the signed-in customer.
     */
    @Test
    public void supportMessageIsStoredAndThanked() {
        SupportActivity screen = fromDrawer(home(), R.id.mSupportClick, SupportActivity.class);
        type(screen, R.id.mEmailId, CUSTOMER);
        type(screen, R.id.mDescription, "My order came cold.");
        // The submit view is clicked directly rather than through tap.
        screen.findViewById(R.id.tv_submit).performClick();
        waitForDialogSaying("Thanx for contacting us.We will contact you soon");

        assertEquals(1, backend.supportMessages().size());
        JsonObject m = backend.supportMessages().get(0).getAsJsonObject();
        assertEquals(CUSTOMER, m.get("email").getAsString());
        assertEquals("My order came cold.", m.get("message").getAsString());
        assertEquals(user(CUSTOMER).get("id").getAsString(), m.get("userid").getAsString());
    }

    /**
     * Both screens are opened from the same Home and filled first, so each round only arms a
     * failure and taps; endsWithServerAlert dismisses its alert, so the next round waits for a new
     * one.
     */
    @Test
    public void failedRequestsEndWithTheServerAlert() {
        HomeActivity home = home();
        ChangePasswordActivity password = fromDrawer(home, R.id.mChangePasswordClick, ChangePasswordActivity.class);
        type(password, R.id.mOldPassword, "secret1");
        type(password, R.id.mNewPassword, "newpass7");
        type(password, R.id.mConfirmPassword, "newpass7");
        SupportActivity support = fromDrawer(home, R.id.mSupportClick, SupportActivity.class);
        type(support, R.id.mEmailId, CUSTOMER);
        type(support, R.id.mDescription, "My order came cold.");
        for (int code : new int[] {500, 0}) { // an error status, then no answer
            backend.failWith("changePassword.php", code);
            tap(password, R.id.mResetPassword);
            endsWithServerAlert("changePassword.php");
            backend.failWith("support.php", code);
            tap(support, R.id.tv_submit);
            endsWithServerAlert("support.php");
        }
        // None of the failed change requests altered the stored password.
        assertEquals("secret1", user(CUSTOMER).get("password").getAsString());
    }

    /**
     * Same one-field-at-a-time order: empty email, malformed email, then an empty description,
     * which is reported with the error_mobile resource.
     */
    @Test
    public void supportRefusesEmptyFieldsAndBadEmail() {
        SupportActivity screen = fromDrawer(home(), R.id.mSupportClick, SupportActivity.class);
        refused(screen, R.id.tv_submit, R.id.mEmailId, R.string.error_email);
        type(screen, R.id.mEmailId, "customer-at-alnovel");
        refused(screen, R.id.tv_submit, R.id.mEmailId, R.string.utils_invalid_email);
        type(screen, R.id.mEmailId, CUSTOMER);
        refused(screen, R.id.tv_submit, R.id.mDescription, R.string.error_mobile);
        // The server stored no message for any refused submit.
        assertEquals(0, backend.supportMessages().size());
    }
}
