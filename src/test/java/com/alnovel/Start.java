package com.alnovel;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.activities.loginRegister.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

/**
 * README's start: the backend stand-in on loopback, the app's launcher screen under Robolectric (the host),
 * and the text each screen shows. With -Demail and -Dpassword it signs in, with the device at the seeded
 * point and the app's permissions granted, and prints the next screen.
 */
public class Start extends JobTestBase {

    @Test
    public void start() {
        print(Robolectric.buildActivity(LoginActivity.class).setup().get());
        String email = System.getProperty("email");
        if (email != null) {
            setDeviceLocation(28.6139, 77.2090);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity next = signIn(email, System.getProperty("password", ""));
            long end = System.currentTimeMillis() + 2000;
            // Lets the screen's timers and server replies run for two seconds.
            waitTicking(() -> System.currentTimeMillis() > end);
            print(next);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
