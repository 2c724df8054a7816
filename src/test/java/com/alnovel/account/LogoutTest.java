package com.alnovel.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.loginRegister.LoginActivity;
import com.alnovel.utils.PrefData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: log out from either drawer, confirm, and land on the login screen signed out. */
public class LogoutTest extends AccountTestBase {

    private static AlertDialog confirmation() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Yes: preferences cleared, LoginActivity in a fresh task, which then stays on the login screen. */
    private static void confirmAndCheck(Activity from) {
        confirmation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout reply comes after Yes; the app then waits 300 ms before it leaves.
        waitTicking(from::isFinishing);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PrefData.getBooleanPrefs(from, "is_login"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.mEmailEditText));
        assertFalse(login.isFinishing());
    }

    @Test
    public void customerLogsOutFromHome() {
        HomeActivity home = home();
        home.findViewById(R.id.menuLay).performClick();
        home.findViewById(R.id.logoutLay).performClick();
        AlertDialog dialog = confirmation();

        // No keeps the user on Home, still signed in on the device and at the server.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        assertTrue(PrefData.getBooleanPrefs(home, "is_login"));
        assertEquals(0, backend.calls("logout.php"));

        home.findViewById(R.id.menuLay).performClick();
        home.findViewById(R.id.logoutLay).performClick();
        confirmAndCheck(home);
        assertEquals("0", user(CUSTOMER).get("loginstatus").getAsString());
    }

    @Test
    public void failedLogoutEndsWithTheServerAlertAndKeepsTheUser() {
        HomeActivity home = home();
        for (int code : new int[] {500, 0}) { // an error status, then no answer
            backend.failWith("logout.php", code);
            home.findViewById(R.id.menuLay).performClick();
            home.findViewById(R.id.logoutLay).performClick();
            confirmation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            endsWithServerAlert("logout.php");
        }
        assertFalse(home.isFinishing());
        assertTrue(PrefData.getBooleanPrefs(home, "is_login"));
    }

    @Test
    public void runnerLogsOutFromTaskList() {
        setDeviceLocation(28.6139, 77.2090);
        MyNewTaskActivity tasks = (MyNewTaskActivity) signIn("runner@alnovel.test", "secret2");
        // No sends nothing: the runner stays signed in on the server too.
        tasks.findViewById(R.id.menuLay).performClick();
        tasks.findViewById(R.id.logoutLay).performClick();
        confirmation().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", user("runner@alnovel.test").get("loginstatus").getAsString());
        tasks.findViewById(R.id.menuLay).performClick();
        tasks.findViewById(R.id.logoutLay).performClick();
        confirmAndCheck(tasks);
        assertEquals("0", user("runner@alnovel.test").get("loginstatus").getAsString());
    }
}
