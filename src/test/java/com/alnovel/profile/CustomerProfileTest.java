/*
 * Drives the customer's profile tab on Robolectric: each test signs in, opens the tab through
 * openProfile, then checks fields, map pins, the server's user record and stored preferences.
 * Editing follows one order: tap the edit icon to unlock the fields, change them or pick a place
 * or photo, then tap Done to save. A photo upload runs beside this, and Done pressed while the
 * upload is running only shows a toast, so tests wait for the upload reply before saving. Failure
 * cases make one backend endpoint reply with an error code and expect an alert.
 */
package com.alnovel.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.fragments.myProfileFragment.MyProfileFragment;
import com.alnovel.utils.PrefData;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the customer's profile tab. */
public class CustomerProfileTest extends ProfileTestBase {
    private static final String EMAIL = "customer@alnovel.test";

    /**
     * Set by openProfile; every test calls it first, because fragment() and text() read through
     * these two fields.
     */
    private HomeActivity home;
    private View profile;

    private void openProfile() {
        openProfile(true);
    }

    /**
     * With located false, the stored latitude and longitude are blanked after signIn and before
     * the tab click, so the fragment reads the blank values when it builds its map.
     */
    private void openProfile(boolean located) {
        home = (HomeActivity) signIn(EMAIL, "secret1");
        if (!located) {
            PrefData.setStringPrefs(home, "key_current_latitude", "");
            PrefData.setStringPrefs(home, "key_current_longitude", "");
        }
        home.findViewById(R.id.mMyProfileLay).performClick();
        // The fragment is added asynchronously, so its view is taken only once both the fragment
        // and the view exist.
        waitFor(() -> fragment() != null && fragment().getView() != null);
        profile = fragment().getView();
    }

    /**
     * Finds the fragment by a tag equal to its class name; this returns null until the tab has
     * added it.
     */
    private MyProfileFragment fragment() {
        return (MyProfileFragment) home.getSupportFragmentManager().findFragmentByTag(MyProfileFragment.class.getName());
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Worked path: the stored pin sits at 28.6139, 77.2090. Picking the first Hauz Khas result
     * moves the single pin to latitude 28.5535, and Done writes that latitude back as the string
     * "28.5535" together with the new name, phone and address.
     */
    @Test
    public void showsStoredProfileAndDoneStoresTheEdits() {
        openProfile();
        assertEquals("Asha Verma", text(R.id.mFullNameEditText));
        assertEquals("9876543210", text(R.id.mPhoneEditText));
        assertEquals("12 Janpath, Connaught Place, New Delhi", text(R.id.mAddressEditText));
        // The fields start read-only, and only the edit icon unlocks them.
        assertFalse(profile.findViewById(R.id.mFullNameEditText).isEnabled());
        List<Marker> pins = pins(fragment().getChildFragmentManager());
        assertEquals(1, pins.size());
        assertEquals(28.6139, pins.get(0).getPosition().latitude, 1e-6);
        assertEquals(77.2090, pins.get(0).getPosition().longitude, 1e-6);

        home.findViewById(R.id.mEditImg).performClick();
        waitFor(() -> profile.findViewById(R.id.mFullNameEditText).isEnabled());
        ((EditText) profile.findViewById(R.id.mFullNameEditText)).setText("Asha V. Singh");
        ((EditText) profile.findViewById(R.id.mPhoneEditText)).setText("9000000001");
        profile.findViewById(R.id.mAddressEditText).performClick();
        // Tapping the address does not take typed text; it opens the place search under request
        // code 1.
        IntentForResult search = startedFor(home, 1);
        assertEquals(SearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
        Intent place = SearchLocationTest.pick(search.intent, "Hauz Khas", 0);
        shadowOf(home).receiveResult(search.intent, 1, place);
        assertEquals("Hauz Khas Village, New Delhi, Delhi, India", text(R.id.mAddressEditText));
        // The pins are read again, and the count of 1 shows the old pin was replaced rather than
        // joined by a second one.
        pins = pins(fragment().getChildFragmentManager());
        assertEquals(1, pins.size());
        assertEquals(28.5535, pins.get(0).getPosition().latitude, 1e-6);

        home.findViewById(R.id.mDoneButton).performClick();
        // The saved name appearing in preferences marks the end of the save, so the server and
        // preference checks come after it.
        waitFor(() -> "Asha V. Singh".equals(PrefData.getStringPrefs(home, "key_full_name", "")));
        JsonObject user = serverUser(EMAIL);
        assertEquals("Asha V. Singh", field(user, "fullname"));
        assertEquals("9000000001", field(user, "phoneno"));
        assertEquals("Hauz Khas Village, New Delhi, Delhi, India", field(user, "address"));
        assertEquals("9000000001", PrefData.getStringPrefs(home, "key_ph", ""));
        assertEquals("Hauz Khas Village, New Delhi, Delhi, India", PrefData.getStringPrefs(home, "key_address", ""));
        assertEquals("28.5535", PrefData.getStringPrefs(home, "key_current_latitude", ""));
        // After saving, the fields lock again and the edit icon is visible again.
        assertFalse(profile.findViewById(R.id.mFullNameEditText).isEnabled());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mEditImg).getVisibility());
    }

    /**
     * Done pressed while the upload is running must not save; it only shows a toast. The server's
     * imgpath stays empty until Done is pressed again after the upload reply.
     */
    @Test
    public void pickedPhotoIsUploadedAndItsNameSaved_DoneWaitsForTheUpload() throws Exception {
        openProfile();
        home.findViewById(R.id.mEditImg).performClick();
        IntentForResult gallery = openGallery(home, profile.findViewById(R.id.mEditImgLay));
        pickAndCrop(home, gallery);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.pb_load_more).getVisibility());

        home.findViewById(R.id.mDoneButton).performClick();
        assertEquals("Please wait image is uploading", ShadowToast.getTextOfLatestToast());

        awaitUploadReply(profile.findViewById(R.id.pb_load_more));
        Map<String, byte[]> uploads = backend.uploads();
        assertEquals(1, uploads.size());
        String name = uploads.keySet().iterator().next();
        byte[] jpeg = uploads.get(name);
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, so the upload carries an encoded
        // JPEG.
        assertTrue((jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        assertEquals("", field(serverUser(EMAIL), "imgpath"));

        home.findViewById(R.id.mDoneButton).performClick();
        waitFor(() -> name.equals(field(serverUser(EMAIL), "imgpath")));
        waitFor(() -> PrefData.getStringPrefs(home, "key_profile_image", "").endsWith(name));
        // The stored image preference is the media base URL plus the uploaded name, while the
        // server keeps only the bare name.
        assertEquals("http://media.example/goBikeProject/profileImages/" + name,
                PrefData.getStringPrefs(home, "key_profile_image", ""));
    }

    /**
     * A cancelled gallery returns no data. The screen must show a toast and stop there, with no
     * crop request and nothing uploaded.
     */
    @Test
    public void galleryClosedWithoutPictureStartsNoCrop() {
        openProfile();
        home.findViewById(R.id.mEditImg).performClick();
        IntentForResult gallery = openGallery(home, profile.findViewById(R.id.mEditImgLay));
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No Profile Pic Selected", ShadowToast.getTextOfLatestToast());
        assertNull(startedFor(home, Crop.REQUEST_CROP));
        assertTrue(backend.uploads().isEmpty());
    }

    @Test
    public void noStoredLocationShowsTheProfileWithoutPin() {
        // Blank coordinates still show the profile, only with an empty map.
        openProfile(false);
        assertEquals("Asha Verma", text(R.id.mFullNameEditText));
        assertTrue(pins(fragment().getChildFragmentManager()).isEmpty());
    }

    @Test
    public void failedSaveEndsWithAnAlert() throws Exception {
        openProfile();
        home.findViewById(R.id.mEditImg).performClick();
        // Two failure codes are tried in turn on the same screen, so the second round passes only
        // if the first alert leaves Done usable.
        for (int code : new int[]{500, 0}) {
            backend.failWith("register_ios_edit.php", code);
            home.findViewById(R.id.mDoneButton).performClick();
            endsWithServerAlert("register_ios_edit.php");
        }
    }

    /**
     * A failed upload must still hide the spinner. Done then leads to exactly one save call, so
     * the failed upload no longer blocks saving.
     */
    @Test
    public void failedUploadStopsTheSpinnerAndLetsDoneSave() throws Exception {
        openProfile();
        home.findViewById(R.id.mEditImg).performClick();
        backend.failWith("upload_image.php", 500);
        pickAndCrop(home, openGallery(home, profile.findViewById(R.id.mEditImgLay)));
        waitFor(() -> profile.findViewById(R.id.pb_load_more).getVisibility() == View.GONE);
        home.findViewById(R.id.mDoneButton).performClick();
        waitFor(() -> backend.calls("register_ios_edit.php") == 1);
    }
}
