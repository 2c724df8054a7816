/*
 * Drives the place-search screen under Robolectric and checks the place the customer picks. A
 * customer signs in, opens the profile, turns on editing and taps the address field; the intent
 * that tap starts is then used to build SearchLocationActivity directly. Typing into its
 * AutoCompleteTextView fills the adapter with suggestion rows built from the backend's
 * autocomplete answer, and tapping a row must finish the screen with result code 1 and extras for
 * the address, latitude and longitude. The static screen field is shared state: open sets it and
 * every other helper reads it, so open must run first.
 */
package com.alnovel.profile;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: place suggestions and the picked place's address and coordinates. */
public class SearchLocationTest extends ProfileTestBase {

    /**
     * Static so the static helpers can reach it; open replaces it, and until then it still holds
     * the previous test's activity.
     */
    private static SearchLocationActivity screen;

    /** The screen the customer's profile starts for the address. */
    private static Intent searchFromProfile() {
        // The profile's address field is only searched for after the profile page has loaded, and
        // it is tapped only once the edit button has enabled it; a tap on a disabled field would
        // start nothing.
        HomeActivity home = (HomeActivity) signIn("customer@alnovel.test", "secret1");
        home.findViewById(R.id.mMyProfileLay).performClick();
        waitFor(() -> home.findViewById(R.id.mAddressEditText) != null);
        home.findViewById(R.id.mEditImg).performClick();
        waitFor(() -> home.findViewById(R.id.mAddressEditText).isEnabled());
        home.findViewById(R.id.mAddressEditText).performClick();
        // Only the started intent is returned, not a running screen, so open can build
        // SearchLocationActivity from it with Robolectric.
        return startedFor(home, 1).intent;
    }

    private static AutoCompleteTextView field() {
        return screen.findViewById(R.id.mSearchEditText);
    }

    private static void type(String text) {
        // Focus comes before the text, as it would when a user types into the field.
        field().requestFocus();
        field().setText(text);
    }

    /** The texts of the suggestion rows as drawn, the last row being the footer. */
    private static List<String> rows() {
        ListAdapter adapter = field().getAdapter();
        List<String> rows = new ArrayList<>();
        // The loop stops one short of getCount because the last row is the footer: with three
        // rows, only positions 0 and 1 are read. With no rows the loop does not run.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            // A null convertView and a new parent make the adapter inflate a fresh row, so no
            // recycled view's text is read.
            TextView text = adapter.getView(i, null, new FrameLayout(screen)).findViewById(R.id.mSelectedText);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    /** Opens the search screen and types the text until suggestions show. */
    private static void open(Intent start, String text) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        screen = Robolectric.buildActivity(SearchLocationActivity.class, start).setup().get();
        type(text);
        // Suggestions arrive after a network reply, so this polls the adapter. Zero also means no
        // footer, which the no-match test relies on.
        waitFor(() -> field().getAdapter().getCount() > 0);
    }

    /** Taps a suggestion row and returns the screen's result, which must carry result code 1. */
    private static Intent choose(int row) {
        // The row's click target exists only on a view made by getView, so a fresh row view is
        // built and its mSelectedLay is clicked.
        field().getAdapter().getView(row, null, new FrameLayout(screen)).findViewById(R.id.mSelectedLay).performClick();
        // The screen may finish only after more work follows the tap, so this polls instead of
        // checking at once.
        waitFor(() -> screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    static Intent pick(Intent start, String text, int row) {
        open(start, text);
        return choose(row);
    }

    @Test
    public void typingListsMatchingPlacesAndPickingOneReturnsIt() {
        open(searchFromProfile(), "Connaught");
        // The backend keeps seeded places whose description contains every word typed, in seed
        // order and at most five, so "Connaught" must yield exactly these two.
        assertEquals(Arrays.asList("Connaught Place, New Delhi, Delhi, India",
                "Connaught Circus, Connaught Place, New Delhi, Delhi, India"), rows());
        // Position 2, after the two places, is the footer, which must still build a view.
        assertNotNull(field().getAdapter().getView(2, null, new FrameLayout(screen)));

        Intent result = choose(1);
        assertEquals("Connaught Circus, Connaught Place, New Delhi, Delhi, India", result.getStringExtra("address"));
        // The coordinates come back as strings; they are parsed and compared within 1e-6.
        assertEquals(28.6328, Double.parseDouble(result.getStringExtra("latitude")), 1e-6);
        assertEquals(77.2197, Double.parseDouble(result.getStringExtra("longitude")), 1e-6);
    }

    @Test
    public void textMatchingNoPlaceListsNothingAndStays() {
        open(searchFromProfile(), "Connaught");
        // Each typed word must appear in a place's description, so adding "Xyzzy" leaves no place
        // and the adapter empties, footer included.
        type("Connaught Xyzzy");
        waitFor(() -> field().getAdapter().getCount() == 0);
        // With no row tapped, no result is set and the screen stays open.
        assertFalse(screen.isFinishing());
    }
}
