package com.alnovel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.alnovel.activities.loginRegister.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each job from the app's start against the backend stand-in, started once on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
            String url = "http://127.0.0.1:" + backend.port() + "/";
            System.setProperty("alnovel.base_url", url);
            System.setProperty("alnovel.map_base_url", url + "maps/");
        }
        backend.reset();
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** waitFor while the screen's timers run: the main looper's clock moves on 100 ms a round. */
    protected static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The API file is asked no more while the app runs on a little longer. */
    protected static void assertNoMoreCalls(String api) {
        int calls = backend.calls(api);
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(calls, backend.calls(api));
    }

    /** A failed request ends in the server's alert (closed here): no progress dialog stays up, no more calls. */
    protected static void endsWithServerAlert(String api) {
        waitTicking(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(alert.getContext().getString(R.string.login_error_server), String.valueOf(shadowOf(alert).getMessage()));
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("progress dialog left up", d instanceof ProgressDialog && d.isShowing());
        assertNoMoreCalls(api);
        alert.dismiss();
    }

    /** Pulls the screen's list down, as the swipe gesture does. */
    protected static void pull(Activity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
    }

    /** Grants the location permissions and puts the device at the given point. */
    protected static void setDeviceLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app at LoginActivity, signs in, and returns the next screen it starts (set up). */
    protected static Activity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Started intents are kept app-wide, newest first: drop those of earlier screens.
        while (shadowOf(login).getNextStartedActivity() != null) ;
        ((EditText) login.findViewById(R.id.mEmailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.mPasswordEditText)).setText(password);
        login.findViewById(R.id.mLoginButton).performClick();
        Intent[] next = new Intent[1];
        // Skip intents started without a component (settings) while the reply comes.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null && next[0].getComponent() != null);
        Intent intent = next[0];
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
