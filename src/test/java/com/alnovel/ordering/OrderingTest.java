/*
 * Walks a signed-in customer from the restaurant list on HomeActivity through a restaurant's menu
 * and basket, the order summary with its tip and the delivery address, up to the placed order. It
 * checks the texts on each screen and the order the test backend stores. The helpers build on each
 * other: openHome fixes the device location and signs in, openMenu opens the second row's menu,
 * and openSummary fills the basket and taps Done. Each screen is built from the intent the
 * previous activity recorded, and results are handed back up with receiveResult.
 */
package com.alnovel.ordering;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.customer.featured.FeaturedDetailActivity;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.customer.location.SearchLocationActivity;
import com.alnovel.activities.home.customer.order.DeliveryAddressActivity;
import com.alnovel.activities.home.customer.order.PlaceOrderActivity;
import com.alnovel.adapters.FeaturedAdapters.FeaturedDetailAdapter;
import com.alnovel.adapters.OrdersAdapters.PlacedOrderAdapter;
import com.alnovel.fragments.featuredFragment.FeaturedFragment;
import com.alnovel.fragments.ordersFragments.MyOrderFragment;
import com.alnovel.model.customer.featuredModel.FeaturedDetailModel;
import com.alnovel.model.customer.featuredModel.FeaturedListModel;
import com.alnovel.model.customer.featuredModel.FeaturedSubDetailModel;
import com.alnovel.model.customer.featuredModel.SelectedQuantityFeaturedModel;
import com.alnovel.retrofit.ApiConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10: restaurants near the device, search, menu and basket, tip, delivery address and order. */
public class OrderingTest extends JobTestBase {

    /**
     * Set by openHome; menu, toMenu and toSummary are set by openMenu and openSummary and reused
     * when results are handed back up the chain.
     */
    private HomeActivity home;
    private FeaturedDetailActivity menu;
    private Intent toMenu, toSummary;

    private void openHome() {
        setDeviceLocation(28.6139, 77.2090);
        home = (HomeActivity) signIn("customer@alnovel.test", "secret1");
    }

    private FeaturedFragment featured() {
        // The featured list is found by its class-name tag; before Home has added it this is null,
        // which waitForRestaurants checks for.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(FeaturedFragment.class.getName());
        return (FeaturedFragment) f;
    }

    private RecyclerView restaurants() {
        return featured().getView().findViewById(R.id.mRecyclerView);
    }

    /** The row at the position, laid out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only for children it has laid out, so the list is
        // measured 1080 pixels wide and at most 4000 high, then laid out; a row that does not fit
        // has no holder and yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The intent with which the activity started the screen for a result, or null. */
    private static Intent startedOrNull(Activity from, Class<?> screen) {
        // Each call removes one recorded start, so intents for other screens passed over here are
        // discarded, and a second search for the same screen finds nothing unless it was started
        // again.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) return next.intent;
        }
        return null;
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = startedOrNull(from, screen);
        // The asserting form, used where the screen must have opened; the failure message names
        // the screen that was not started.
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return intent;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitForRestaurants(int count) {
        // The fragment and its view appear only after Home has set them up, so both are checked
        // before the adapter count, which must equal the expected number exactly.
        waitFor(() -> featured() != null && featured().getView() != null
                && restaurants().getAdapter().getItemCount() == count);
    }

    /** Opens Spice Garden's menu from the list near the device. */
    private void openMenu() {
        openHome();
        waitForRestaurants(3);
        // Row 1 is the second-nearest restaurant; its click starts the menu for a result, and the
        // menu activity is then built from that same intent.
        row(restaurants(), 1).findViewById(R.id.mMainLay).performClick();
        toMenu = started(home, FeaturedDetailActivity.class);
        menu = Robolectric.buildActivity(FeaturedDetailActivity.class, toMenu).setup().get();
        RecyclerView categories = menu.findViewById(R.id.mRecyclerView);
        // The menu's categories come from the server, so the test waits until all three category
        // rows are present.
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
    }

    /** The product row of a category on the menu. */
    private static View product(Activity menu, int category, int position) {
        // Each category row holds its own product list, so the outer list is laid out to reach the
        // category and then the inner list to reach the product.
        View categoryRow = row(menu.findViewById(R.id.mRecyclerView), category);
        return row(categoryRow.findViewById(R.id.mSubCategoryRecyclerView), position);
    }

    /** Two Paneer Tikka (220 each), then Done: the order summary. */
    private PlaceOrderActivity openSummary() {
        openMenu();
        product(menu, 0, 0).findViewById(R.id.mPlusLay).performClick();
        product(menu, 0, 0).findViewById(R.id.mPlusLay).performClick();
        // With an empty basket Done shows an alert and starts nothing; here two items are in it,
        // so the summary is started for a result.
        menu.findViewById(R.id.mDoneButton).performClick();
        toSummary = started(menu, PlaceOrderActivity.class);
        return Robolectric.buildActivity(PlaceOrderActivity.class, toSummary).setup().get();
    }

    private static String alertMessage() {
        // Reads the latest alert without checking whether it is a progress dialog or still
        // showing, unlike SignInTest.shownAlert.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void restaurantsNearestFirstWithDistance() {
        openHome();
        waitForRestaurants(3);
        String[] names = {"Tandoor Express", "Spice Garden", "Green Bowl Cafe"};
        // Distances must rise strictly down the list; starting at -1 lets the first row pass with
        // any distance of zero or more.
        double last = -1;
        for (int i = 0; i < 3; i++) {
            View row = row(restaurants(), i);
            assertEquals(names[i], text(row, R.id.mRestaurantText));
            // The distance text ends in " Km", which is stripped before parsing.
            double km = Double.parseDouble(text(row, R.id.mDistanceText).replace(" Km", ""));
            assertTrue(km > last);
            last = km;
        }
        // Spice Garden (28.6315, 77.2167) is about 2.1 km from the device.
        assertEquals(2.1, Double.parseDouble(text(row(restaurants(), 1), R.id.mDistanceText).replace(" Km", "")), 0.1);
    }

    @Test
    public void locationAskedThroughHomeThenListed() {
        // No permission and location off: Home gets the permission request (200), then the
        // settings screen (100); both results come back through Home.
        setDeviceLocation(28.6139, 77.2090);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home = (HomeActivity) signIn("customer@alnovel.test", "secret1");
        // Home asks only once the featured list exists; request code 200 marks the permission
        // request.
        waitFor(() -> featured() != null && shadowOf(home).getLastRequestedPermission() != null);
        assertEquals(200, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Robolectric shows no system prompt, so the grant is made on the application and the
        // result callback is called directly with both permissions granted.
        home.onRequestPermissionsResult(200, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A one-slot array lets the lambda keep the intent it pulled, since a lambda cannot assign
        // a local variable; each poll removes one started activity, so earlier starts of other
        // screens are skipped.
        Intent[] settings = new Intent[1];
        waitFor(() -> (settings[0] = shadowOf(home).getNextStartedActivity()) != null
                && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings[0].getAction()));
        // With both providers still off, nothing is listed yet.
        assertEquals(0, restaurants().getAdapter().getItemCount());

        // GPS is switched on before the result arrives, so when Home checks again a cancelled
        // result is enough for the three restaurants to be listed.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(home).receiveResult(settings[0], Activity.RESULT_CANCELED, null);
        waitForRestaurants(3);
    }

    @Test
    public void searchFindsRestaurantByNameAndRefusesEmptyQuery() {
        openHome();
        waitForRestaurants(3);
        home.findViewById(R.id.mSearchImg).performClick();
        View bar = featured().getView().findViewById(R.id.mSearchLay);
        assertEquals(View.VISIBLE, bar.getVisibility());
        EditText query = bar.findViewById(R.id.mSearchEdit);

        // A query of only spaces must be refused on the field and leave the three restaurants
        // listed.
        query.setText("  ");
        bar.findViewById(R.id.mSearchButton).performClick();
        assertNotNull(query.getError());
        waitFor(() -> true);
        assertEquals(3, restaurants().getAdapter().getItemCount());

        // A lowercase part of the name is enough to find the one matching restaurant.
        query.setText("spice");
        bar.findViewById(R.id.mSearchButton).performClick();
        waitForRestaurants(1);
        assertEquals("Spice Garden", text(row(restaurants(), 0), R.id.mRestaurantText));

        // Closing the bar brings back the list near the device.
        home.findViewById(R.id.mSearchImg).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        waitForRestaurants(3);
    }

    @Test
    public void menuThatFailsToLoadEndsWithTheServerAlert() {
        openHome();
        waitForRestaurants(3);
        // Each pass makes productList.php fail, reopens the menu from the same row, and waits for
        // the loading bar to go before checking the alert.
        for (int code : new int[] {500, 0}) { // an error status, then no answer
            backend.failWith("productList.php", code);
            row(restaurants(), 1).findViewById(R.id.mMainLay).performClick();
            menu = Robolectric.buildActivity(FeaturedDetailActivity.class, started(home, FeaturedDetailActivity.class)).setup().get();
            waitFor(() -> menu.findViewById(R.id.pb_load_more).getVisibility() == View.GONE);
            endsWithServerAlert("productList.php");
        }
    }

    @Test
    public void menuFromServerPlusMinusChangeTotalAndEmptyOrderRefused() {
        openMenu();
        assertEquals("Spice Garden", text(menu.getWindow().getDecorView(), R.id.mRestaurantText));
        // The restaurant reaches the menu as a parcelable extra named model, with its image file
        // name prefixed by ApiConstants.RESTAURANT_URL.
        FeaturedListModel restaurant = toMenu.getParcelableExtra("model");
        assertEquals(ApiConstants.RESTAURANT_URL + "spice_garden.jpg", restaurant.getImage_path());
        View categoryRow = row(menu.findViewById(R.id.mRecyclerView), 1);
        assertEquals("Main Course", text(categoryRow, R.id.mCategoryName));
        assertEquals("Paneer Tikka", text(product(menu, 0, 0), R.id.mSubCategoryName));
        assertEquals("INR 220", text(product(menu, 0, 0), R.id.mSubCategoryPrice));

        // Done with an empty basket shows an alert and must not start the summary.
        menu.findViewById(R.id.mDoneButton).performClick();
        assertEquals("Please Order First", alertMessage());
        assertNull(startedOrNull(menu, PlaceOrderActivity.class));

        TextView total = menu.findViewById(R.id.grandTotal);
        product(menu, 0, 0).findViewById(R.id.mPlusLay).performClick();
        product(menu, 0, 0).findViewById(R.id.mPlusLay).performClick();
        // 2 x 220 gives 440; one of the second category's first product adds 340 for 780; minus on
        // the first product takes 220 off for 560 and leaves its count at 1. Totals are shown as
        // doubles, hence the ".0".
        assertEquals("INR 440.0", total.getText().toString());
        product(menu, 1, 0).findViewById(R.id.mPlusLay).performClick();
        assertEquals("INR 780.0", total.getText().toString());
        product(menu, 0, 0).findViewById(R.id.mMinusLay).performClick();
        assertEquals("INR 560.0", total.getText().toString());
        assertEquals("1", text(product(menu, 0, 0), R.id.mSubCategoryQuantity));
    }

    @Test
    public void menuRowsKeepTheBasketAcrossRebinds() {
        openMenu();
        RecyclerView categories = menu.findViewById(R.id.mRecyclerView);
        TextView total = menu.findViewById(R.id.grandTotal);
        View paneer = product(menu, 0, 0);
        paneer.findViewById(R.id.mPlusLay).performClick();
        // A tap while the list waits for its layout after a change counts for the row shown.
        categories.getAdapter().notifyDataSetChanged();
        // This tap goes to the row view held from before the change, not a rebound one; the total
        // must show both taps, 2 x 220 = 440.
        paneer.findViewById(R.id.mPlusLay).performClick();
        assertEquals("INR 440.0", total.getText().toString());
        // The rebound row shows the basket's count, and minus takes one off it.
        assertEquals("2", text(product(menu, 0, 0), R.id.mSubCategoryQuantity));
        // product lays the list out again, so this minus is tapped on the row bound from the
        // basket.
        product(menu, 0, 0).findViewById(R.id.mMinusLay).performClick();
        assertEquals("1", text(product(menu, 0, 0), R.id.mSubCategoryQuantity));
        assertEquals("INR 220.0", total.getText().toString());

        // A category row bound again to a category without products shows none.
        ArrayList<FeaturedDetailModel> list = new ArrayList<>(Arrays.asList(new FeaturedDetailModel(), new FeaturedDetailModel()));
        // Two categories, the first with one empty product and the second with none; binding one
        // holder to position 0 and then 1 must not leave the first category's product in the inner
        // list.
        list.get(0).getSubArraylist().add(new FeaturedSubDetailModel());
        RecyclerView.Adapter adapter = new FeaturedDetailAdapter(menu, list);
        // The holder is created and bound by hand on a bare FrameLayout parent, with no
        // RecyclerView layout involved.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(menu), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(0, ((RecyclerView) holder.itemView.findViewById(R.id.mSubCategoryRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void tipAddsToGrandTotal() {
        PlaceOrderActivity summary = openSummary();
        View item = row(summary.findViewById(R.id.mRecyclerView), 0);
        // Two of one product appear as a single summary line, with the count shown as "2x".
        assertEquals("2x", text(item, R.id.quantityText));
        assertEquals("Paneer Tikka", text(item, R.id.subCategoryName));
        assertEquals("INR 440.0", text(summary.getWindow().getDecorView(), R.id.grandTotal));
        // A line total is shown as money: 3 x 0.1 is 0.3.
        SelectedQuantityFeaturedModel line = new SelectedQuantityFeaturedModel();
        line.setQuantity(3);
        line.setPrice("0.1");
        RecyclerView.Adapter adapter = new PlacedOrderAdapter(new ArrayList<>(Arrays.asList(line)), summary);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(summary), 0);
        adapter.onBindViewHolder(holder, 0);
        // In double arithmetic 3 * 0.1 is 0.30000000000000004, so this check fails unless the line
        // total is rounded for display.
        assertEquals("0.3", text(holder.itemView, R.id.price));

        summary.findViewById(R.id.tip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The tip dialog's second row is the INR 20 tip; checking its radio button picks it and
        // closes the dialog.
        View tipRow = row(dialog.findViewById(R.id.mTipRecyclerView), 1);
        assertEquals("INR 20", text(tipRow, R.id.tv_price));
        tipRow.findViewById(R.id.rb_check).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("INR 20", text(summary.getWindow().getDecorView(), R.id.tip));
        // 440 + 20 = 460.
        assertEquals("INR 460.0", text(summary.getWindow().getDecorView(), R.id.grandTotal));
    }

    @Test
    public void placedOrderIsStoredAndHomeShowsMyOrders() {
        PlaceOrderActivity summary = openSummary();
        summary.findViewById(R.id.tip).performClick();
        // The first tip row is picked here; the stored order below records it as a tip of 10.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.mTipRecyclerView), 0).findViewById(R.id.rb_check).performClick();
        // The ripple layout hands its click listener to its child, the button the user taps.
        ((ViewGroup) summary.findViewById(R.id.mOrderLay)).getChildAt(0).performClick();
        Intent toAddress = started(summary, DeliveryAddressActivity.class);
        DeliveryAddressActivity address = Robolectric.buildActivity(DeliveryAddressActivity.class, toAddress).setup().get();
        assertEquals("12 Janpath, Connaught Place, New Delhi", text(address.getWindow().getDecorView(), R.id.mAddressText));

        // Back answers with data, so the summary stays open.
        DeliveryAddressActivity left = Robolectric.buildActivity(DeliveryAddressActivity.class, toAddress).setup().get();
        // The back press is made on a second address screen built from the same intent, so the
        // first keeps its state for the address change and the order.
        left.findViewById(R.id.mBackButton).performClick();
        // Robolectric does not deliver results between separately built activities, so each result
        // is handed over with receiveResult.
        shadowOf(summary).receiveResult(toAddress, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertFalse(summary.isFinishing());

        // Another address, picked with the location search (result code 1).
        address.findViewById(R.id.mChangeAddressText).performClick();
        Intent picked = new Intent().putExtra("address", "Connaught Circus, New Delhi")
                .putExtra("latitude", "28.6328").putExtra("longitude", "77.2197");
        // The search screen's start is taken from the address activity and answered with code 1,
        // the picked address and its coordinates as strings.
        shadowOf(address).receiveResult(started(address, SearchLocationActivity.class), 1, picked);
        assertEquals("Connaught Circus, New Delhi", text(address.getWindow().getDecorView(), R.id.mAddressText));

        // Counting first lets the test find exactly one new order, whatever the backend already
        // holds.
        int before = backend.orders().size();
        address.findViewById(R.id.mPlaceOrderButton).performClick();
        waitFor(address::isFinishing);
        // Placing the order finishes the address screen with result code 250 and no data, which
        // the screens below then act on.
        assertEquals(250, shadowOf(address).getResultCode());
        assertNull(shadowOf(address).getResultIntent());

        JsonArray orders = backend.orders();
        assertEquals(before + 1, orders.size());
        // The newest order is the last element of the backend's list.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("1", order.get("user_id").getAsString());
        assertEquals("1", order.get("resturantid").getAsString());
        assertEquals("0", order.get("status").getAsString());
        // Tip and amount are stored apart: 10 from the first tip row and 440 for the two items;
        // status 0 is shown on My Orders as waiting.
        assertEquals(10.0, order.get("tip").getAsDouble(), 0.001);
        assertEquals(440.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("Connaught Circus, New Delhi", order.get("address").getAsString());
        assertEquals("28.6328", order.get("lat").getAsString());
        assertEquals("77.2197", order.get("lon").getAsString());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Paneer Tikka", line.get("productname").getAsString());
        assertEquals("2", line.get("quantity").getAsString());

        // The result without data travels up: summary, menu, then Home opens My Orders.
        shadowOf(summary).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertTrue(summary.isFinishing());
        shadowOf(menu).receiveResult(toSummary, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        assertTrue(menu.isFinishing());
        shadowOf(home).receiveResult(toMenu, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // Home's My Orders fragment is found by its class-name tag once it has been added.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(MyOrderFragment.class.getName()) != null);
        assertEquals("My Orders", text(home.getWindow().getDecorView(), R.id.titleToolbar));
        // The current order shown is the new one, waiting, with its total and the tip.
        View screen = home.getWindow().getDecorView();
        // The grand total is 440 plus the tip of 10, shown as "INR 450"; polling also covers the
        // time the order list takes to load.
        waitFor(() -> screen.findViewById(R.id.orderStatus) != null && text(screen, R.id.mGrandTotalText).equals("INR 450"));
        assertEquals("waiting", text(screen, R.id.orderStatus));
    }
}
