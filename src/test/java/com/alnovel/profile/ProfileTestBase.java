package com.alnovel.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the profile tests: the map's pins, the server's user, picking a photo. */
abstract class ProfileTestBase extends JobTestBase {

    /** The pins on the map the screen holds under R.id.frameMapView. */
    static List<Marker> pins(FragmentManager fragments) {
        SupportMapFragment mapFragment = (SupportMapFragment) fragments.findFragmentById(R.id.frameMapView);
        assertNotNull("no map fragment", mapFragment);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        return map[0].getMarkers();
    }

    static JsonObject serverUser(String email) {
        for (JsonElement e : backend.users()) {
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + email);
    }

    static String field(JsonObject user, String name) {
        return user.get(name).getAsString();
    }

    /** Once the stand-in holds the upload, its reply waits for the main thread to hide the spinner. */
    static void awaitUploadReply(View spinner) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (backend.uploads().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(500);
        assertEquals("spinner touched off the main thread", View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    /** The next activity the host started for the given request code, skipping other requests. */
    static IntentForResult startedFor(Activity host, int requestCode) {
        IntentForResult next;
        while ((next = shadowOf(host).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == requestCode) return next;
        }
        return null;
    }

    /** Taps the photo area, then Gallery in the chooser; returns the gallery request (code 4). */
    static IntentForResult openGallery(Activity host, View photoArea) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photoArea.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.mGalleryLay).performClick();
        IntentForResult gallery = startedFor(host, 4);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        return gallery;
    }

    /**
     * Answers the gallery with a picture made here, then the square crop it starts with the
     * cropped file, as the gallery app and CropImageActivity would.
     */
    static void pickAndCrop(Activity host, IntentForResult gallery) throws IOException {
        crop(host, pick(host, gallery));
    }

    /** Answers the gallery with a picture made here; returns the square crop it starts. */
    static IntentForResult pick(Activity host, IntentForResult gallery) throws IOException {
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 40, 30);
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = startedFor(host, Crop.REQUEST_CROP);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        assertEquals(crop.intent.getIntExtra("aspect_x", 0), crop.intent.getIntExtra("aspect_y", -1));
        return crop;
    }

    /** Answers the crop with the cropped file. */
    static void crop(Activity host, IntentForResult crop) throws IOException {
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), 30, 30);
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static File jpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
