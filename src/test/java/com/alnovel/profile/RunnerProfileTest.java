/*
 * Covers the runner's profile screen, reached from the task list's drawer: the stored fields and
 * pin, an edit with a new photo saved through Done, a failing save, and a crop answer that arrives
 * after the screen was recreated. Here the screen is a separate activity built by Robolectric, and
 * the address is typed rather than chosen from a search. The ProfileTestBase helpers drive the
 * gallery and the crop and wait for the upload reply, so the second press of Done is the one that
 * saves.
 */
package com.alnovel.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnovel.R;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.home.providerActivity.ServiceProviderProfileActivity;
import com.alnovel.utils.PrefData;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the runner's profile, opened from the task list's drawer. */
public class RunnerProfileTest extends ProfileTestBase {
    private static final String EMAIL = "runner@alnovel.test";

    /**
     * Reads the current text of an EditText on the given screen; every id passed here names an
     * EditText.
     */
    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredProfileAndDoneStoresEditsAndNewPhoto() throws Exception {
        // The device is placed at 28.6139, 77.2090, yet the pin is expected at the stored 28.6448,
        // 77.1900, so the pin has to come from the profile and not from the device position.
        setDeviceLocation(28.6139, 77.2090);
        Activity tasks = signIn(EMAIL, "secret2");
        assertEquals(MyNewTaskActivity.class, tasks.getClass());
        tasks.findViewById(R.id.mMyProfileClick).performClick();
        // The drawer only starts an intent. The screen is then built from that same intent, so it
        // gets whatever extras the drawer passed.
        Intent started = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ServiceProviderProfileActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ServiceProviderProfileActivity.class, started).setup().get();

        assertEquals("Ravi Kumar", text(screen, R.id.mFullNameEditText));
        assertEquals("9812345678", text(screen, R.id.mPhoneEditText));
        assertEquals("Pusa Road, Karol Bagh, New Delhi", text(screen, R.id.mAddressEditText));
        // The address field starts disabled, and only tapping the edit area enables it.
        assertFalse(screen.findViewById(R.id.mAddressEditText).isEnabled());
        List<Marker> pins = pins(((ServiceProviderProfileActivity) screen).getSupportFragmentManager());
        assertEquals(1, pins.size());
        assertEquals(28.6448, pins.get(0).getPosition().latitude, 1e-6);
        assertEquals(77.1900, pins.get(0).getPosition().longitude, 1e-6);
        assertEquals("Pusa Road, Karol Bagh, New Delhi", pins.get(0).getTitle());

        screen.findViewById(R.id.mEditProfileLay).performClick();
        waitFor(() -> screen.findViewById(R.id.mAddressEditText).isEnabled());
        ((EditText) screen.findViewById(R.id.mFullNameEditText)).setText("Ravi K. Sharma");
        ((EditText) screen.findViewById(R.id.mPhoneEditText)).setText("9000000002");
        ((EditText) screen.findViewById(R.id.mAddressEditText)).setText("Rajendra Place, New Delhi");
        // The photo is picked and cropped while the fields are unlocked, so its upload is already
        // running when Done is tapped.
        pickAndCrop(screen, openGallery(screen, screen.findViewById(R.id.mEditImgLay)));
        screen.findViewById(R.id.mDoneButton).performClick();
        assertEquals("Please wait image is uploading", ShadowToast.getTextOfLatestToast());
        // The busy state here is the inline spinner; a progress dialog still showing as the latest
        // dialog fails the test.
        assertFalse("progress dialog left up", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        awaitUploadReply(screen.findViewById(R.id.pb_load_more));
        // Only one upload is expected, so the first key is the uploaded file name.
        String name = backend.uploads().keySet().iterator().next();

        screen.findViewById(R.id.mDoneButton).performClick();
        waitFor(() -> "Ravi K. Sharma".equals(PrefData.getStringPrefs(screen, "key_full_name", "")));
        JsonObject user = serverUser(EMAIL);
        assertEquals("Ravi K. Sharma", field(user, "fullname"));
        assertEquals("9000000002", field(user, "phoneno"));
        assertEquals("Rajendra Place, New Delhi", field(user, "address"));
        assertEquals(name, field(user, "imgpath"));
        assertEquals("9000000002", PrefData.getStringPrefs(screen, "key_ph", ""));
        assertEquals("Rajendra Place, New Delhi", PrefData.getStringPrefs(screen, "key_address", ""));
        // The image preference joins the images base URL with the uploaded name, while the server
        // keeps the bare name.
        assertEquals("http://images.example/goBikeProject/profileImages/" + name,
                PrefData.getStringPrefs(screen, "key_profile_image", ""));
        // Once the save has finished, Done is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.mDoneButton).getVisibility());
    }

    @Test
    public void doneWithTheServerFailingEndsWithAnAlert() throws Exception {
        // This screen is built without the drawer's intent and without signing in, and the failing
        // save alone must still end in an alert.
        Activity screen = Robolectric.buildActivity(ServiceProviderProfileActivity.class).setup().get();
        backend.failWith("register_ios_edit.php", 500);
        screen.findViewById(R.id.mEditProfileLay).performClick();
        screen.findViewById(R.id.mDoneButton).performClick();
        endsWithServerAlert("register_ios_edit.php");
    }

    /**
     * The screen is recreated between the pick and the crop answer, so the crop result goes to the
     * new instance. That instance's spinner must be visible during the upload and hidden after the
     * reply, which awaitUploadReply asserts.
     */
    @Test
    public void cropResultReachesTheScreenRecreatedMeanwhile() throws Exception {
        ActivityController<ServiceProviderProfileActivity> controller = Robolectric.buildActivity(ServiceProviderProfileActivity.class).setup();
        controller.get().findViewById(R.id.mEditProfileLay).performClick();
        IntentForResult crop = pick(controller.get(), openGallery(controller.get(), controller.get().findViewById(R.id.mEditImgLay)));
        controller.recreate();
        crop(controller.get(), crop);
        awaitUploadReply(controller.get().findViewById(R.id.pb_load_more));
    }
}
