/*
 * Covers the customer's My Orders screen on HomeActivity, a waiting order's details, repeating a
 * past order, the tracking screen and status messages handled by MyFirebaseMessagingService.
 * Runner answers are posted over HTTP to the local test backend. Status pushes are built as
 * messaging intents and given to a service started through Robolectric. The tests then poll tabs,
 * dialogs, notifications and the tracking timeline for the change. openTracking needs the order
 * accepted first and returns the tracking activity started from Home with request code 500.
 */
package com.alnovel.orders;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.customer.homeClass.HomeActivity;
import com.alnovel.activities.home.customer.order.OrderDetailActivity;
import com.alnovel.activities.home.customer.order.PlaceOrderActivity;
import com.alnovel.activities.home.track.TrackOrderActivity;
import com.alnovel.customMap.CustomSupportFragment;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.customer.orders.OrdersListModel;
import com.alnovel.model.customer.orders.PlaceOrders;
import com.alnovel.fragments.ordersFragments.CurrentOrderFragment;
import com.alnovel.fragments.ordersFragments.MyOrderFragment;
import com.alnovel.fragments.ordersFragments.PastOrderFragment;
import com.alnovel.notifications.MyFirebaseMessagingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-15: My Orders, a waiting order's details, repeating a past order, tracking, status pushes. */
public class OrdersTest extends JobTestBase {

    /**
     * The tracking timeline marks its current step in this green; assertStep compares text colors
     * against it.
     */
    private static final int GREEN = Color.parseColor("#0f8f15");
    private HomeActivity home;

    private HomeActivity openHome() {
        setDeviceLocation(28.6139, 77.2090);
        home = (HomeActivity) signIn("customer@alnovel.test", "secret1");
        return home;
    }

    /**
     * A fragment counts only once its view exists, so a tab that was added but not yet created
     * reads as null and the waiting helpers keep polling.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** Home, then the My Orders tab, until the current tab shows the status. */
    private View openMyOrders(String status) {
        openHome();
        home.findViewById(R.id.mMyOrderLay).performClick();
        // Waiting for the given status, not just for the tab, ensures the current order has been
        // bound when the view is returned.
        waitFor(() -> tab(CurrentOrderFragment.class) != null
                && status.equals(text(tab(CurrentOrderFragment.class).getView(), R.id.orderStatus)));
        return tab(CurrentOrderFragment.class).getView();
    }

    private RecyclerView pastList() {
        return tab(PastOrderFragment.class).getView().findViewById(R.id.mRecyclerView);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Unlike the row helper in OrderingTest, this throws a NullPointerException when the
        // position was not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The runner's accept ("1") or reject ("100") of the waiting order, as the runner app sends it. */
    private static void runnerAnswers(String status) throws Exception {
        // The runner's answer is posted straight to the local backend on its port, for order 1002,
        // the same order the pushes name as sr_no.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/goBikeProject/acceptOrRejectOrder.php").openConnection();
        // setDoOutput makes HttpURLConnection send the form body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("runnerId=R1&status=" + status + "&orderId=1002").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code completes the request; closing the input stream then releases
        // the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** A status message for order 1002 delivered to the app's messaging service. */
    private static void push(String title, String status) {
        push(title, status, "{\"fullname\":\"Ravi Kumar\",\"phoneno\":\"9812345678\",\"address\":\"Pusa Road, Karol Bagh, New Delhi\"}");
    }

    private static void push(String title, String status, String runner) {
        // The intent carries the action Firebase uses for incoming messages, limited to the app's
        // package.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.alnovel");
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        // Resolving it first proves the manifest routes that action to MyFirebaseMessagingService
        // before the service is driven directly.
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("status", status);
        // Every push names order 1002 with its restaurant and delivery coordinates, address, time
        // and one line of 2 x 220 = 440; only title, status and runner details vary.
        data.putString("sr_no", "1002");
        data.putString("bus_name", "Spice Garden");
        data.putString("bus_lat", "28.6315");
        data.putString("bus_lon", "77.2167");
        data.putString("lat", "28.6139");
        data.putString("lon", "77.2090");
        data.putString("address", "12 Janpath, Connaught Place, New Delhi");
        data.putString("order_date_time", "2026-12-01 19:30:00");
        data.putString("runnerDetails", runner);
        data.putString("productOrderDetails", "[{\"productid\":\"11\",\"productname\":\"Paneer Tikka\",\"price\":\"220\",\"quantity\":\"2\",\"totalprice\":\"440\"}]");
        intent.putExtras(data);
        // The built service is created and then receives the intent through onStartCommand with
        // start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView whose whole text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for a shown dialog with the text. */
    private static Dialog dialogShowing(String text) {
        // Only the latest dialog is checked, so a newer dialog without the text keeps the wait
        // going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        return ShadowDialog.getLatestDialog();
    }

    private static void assertStep(RecyclerView timeline, int current) {
        assertEquals(4, timeline.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            TextView step = row(timeline, i).findViewById(R.id.tv_order);
            // Exactly the step at position current must be green and the other three must not; 0
            // is the first of the four steps.
            assertEquals(i == current, step.getCurrentTextColor() == GREEN);
        }
    }

    /** The accepted order's tracking screen, opened from My Orders. */
    private TrackOrderActivity openTracking() throws Exception {
        runnerAnswers("1");
        // The accept is posted before My Orders loads, so the current order already reads
        // Confirmed and tracking opens instead of an alert.
        View current = openMyOrders("Confirmed");
        current.findViewById(R.id.mTrackText).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Tracking is started for a result with request code 500; the tracking screen later
        // finishes with result code 500 as well.
        assertEquals(500, started.requestCode);
        return Robolectric.buildActivity(TrackOrderActivity.class, started.intent).setup().get();
    }

    private static GoogleMap map(TrackOrderActivity track) {
        // getMapAsync hands the map to a callback, so a one-slot array carries it out; the wait
        // lasts until both markers are placed.
        GoogleMap[] map = new GoogleMap[1];
        ((CustomSupportFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);
        return map[0];
    }

    @Test
    public void myOrdersShowCurrentAndPastAndPullReloads() throws Exception {
        View current = openMyOrders("waiting");
        // Right after sign-in the current order is waiting, with a total of 550 and no runner
        // name; the date is split over two lines with a 12-hour time.
        assertEquals("INR 550", text(current, R.id.mGrandTotalText));
        assertEquals("01 Dec 2026\n 07:30 PM", text(current, R.id.mDateTime));
        assertEquals("", text(current, R.id.runnerName));
        waitFor(() -> tab(PastOrderFragment.class) != null && pastList().getAdapter().getItemCount() == 1);
        assertEquals("Completed", text(row(pastList(), 0), R.id.orderStatus));
        assertEquals("Tandoor Express", text(row(pastList(), 0), R.id.runnerName));

        // A runner takes the order; pulling the list down shows it confirmed with the runner.
        runnerAnswers("1");
        SwipeRefreshLayout swipe = home.findViewById(R.id.mSwipeRefreshLayout);
        // SwipeRefreshLayout offers no public way to read its listener or start a refresh, so the
        // private mListener field is read by reflection and its onRefresh called, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The wait also needs the spinner to stop, so the reload has finished before the runner
        // name is read.
        waitFor(() -> "Confirmed".equals(text(current, R.id.orderStatus)) && !swipe.isRefreshing());
        assertEquals("Ravi Kumar", text(current, R.id.runnerName));
    }

    @Test
    public void rejectedOrderLeavesNoCurrentOrderAndShowsExpired() throws Exception {
        // With the order rejected before My Orders loads, the current tab shows its empty text and
        // the past list gains the rejected order first, as Expired.
        runnerAnswers("100");
        openHome();
        home.findViewById(R.id.mMyOrderLay).performClick();
        waitFor(() -> tab(PastOrderFragment.class) != null && pastList().getAdapter().getItemCount() == 2);
        View current = tab(CurrentOrderFragment.class).getView();
        assertEquals(View.VISIBLE, current.findViewById(R.id.mTextNoData).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.mainLayout).getVisibility());
        assertEquals("Expired", text(row(pastList(), 0), R.id.orderStatus));
        assertEquals("Completed", text(row(pastList(), 1), R.id.orderStatus));

        // Both past orders keep their runner: call and message reach him.
        for (int i = 0; i < 2; i++) {
            // Call opens the dialer with the runner's number as a tel: URI and message opens an
            // sms: URI, each started from Home.
            row(pastList(), i).findViewById(R.id.mCallClick).performClick();
            Intent dial = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:9812345678", dial.getDataString());
            row(pastList(), i).findViewById(R.id.mMessageClick).performClick();
            Intent sms = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            assertEquals("sms:9812345678", sms.getDataString());
        }
    }

    @Test
    public void waitingOrderOpensItsDetails() {
        View current = openMyOrders("waiting");
        // Tapping the waiting order's card opens OrderDetailActivity with a PlaceOrders extra
        // holding the restaurant's coordinates.
        current.findViewById(R.id.mainLayout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        PlaceOrders draft = intent.getParcelableExtra("placeOrders");
        assertEquals("28.6315,77.2167", draft.getLatitude() + "," + draft.getLongitude());
        OrderDetailActivity details = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertEquals("Spice Garden", text(details.getWindow().getDecorView(), R.id.mRestaurantNameText));
        // The details total reads 530.0 while My Orders shows 550 for the same order; the first of
        // its two lines is 2 x 220 = 440.0.
        assertEquals("INR 530.0", text(details.getWindow().getDecorView(), R.id.grandTotal));
        assertEquals("12 Janpath, Connaught Place, New Delhi", text(details.getWindow().getDecorView(), R.id.mAddressText));
        RecyclerView items = details.findViewById(R.id.mRecyclerView);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("2x", text(row(items, 0), R.id.quantityText));
        assertEquals("Paneer Tikka", text(row(items, 0), R.id.subCategoryName));
        assertEquals("440.0", text(row(items, 0), R.id.price));
        details.findViewById(R.id.mBackButton).performClick();
        assertTrue(details.isFinishing());

        // Tracking and calling wait for a runner.
        current.findViewById(R.id.mTrackText).performClick();
        assertEquals("Your order is not accepted by any Runner",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // reset clears the recorded alert, so the next check sees the call button's alert rather
        // than the tracking one.
        ShadowAlertDialog.reset();
        current.findViewById(R.id.mCallClick).performClick();
        assertEquals("Your order is not accepted by any Runner",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Without a runner, neither button starts the dialer or tracking.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pastOrderRepeatOpensSummaryWithItsItems() {
        openMyOrders("waiting");
        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // After paging to index 1, the past tab's single order is awaited.
        waitFor(() -> tab(PastOrderFragment.class) != null && pastList().getAdapter().getItemCount() == 1);
        // Repeat opens a new order summary from the past order's items and restaurant coordinates.
        row(pastList(), 0).findViewById(R.id.mRepeatOrderLay).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), intent.getComponent().getClassName());
        PlaceOrders draft = intent.getParcelableExtra("placeOrders");
        assertEquals("28.6200,77.2100", draft.getLatitude() + "," + draft.getLongitude());
        PlaceOrderActivity summary = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        assertEquals("Tandoor Express", text(summary.getWindow().getDecorView(), R.id.mRestaurantNameText));
        // The repeated order's grand total is 520.0; its second line totals 200.0 for four items,
        // 50 each.
        assertEquals("INR 520.0", text(summary.getWindow().getDecorView(), R.id.grandTotal));
        RecyclerView items = summary.findViewById(R.id.mRecyclerView);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Tandoori Chicken", text(row(items, 0), R.id.subCategoryName));
        assertEquals("4x", text(row(items, 1), R.id.quantityText));
        assertEquals("200.0", text(row(items, 1), R.id.price));
    }

    @Test
    public void acceptedOrderTracksWithRunnerMapAndItems() throws Exception {
        TrackOrderActivity track = openTracking();
        View screen = track.getWindow().getDecorView();
        assertEquals("Ravi Kumar", text(screen, R.id.providerName));
        assertEquals("Pusa Road, Karol Bagh, New Delhi", text(screen, R.id.mAddress));
        assertStep(track.findViewById(R.id.rv_trackorder), 0);

        GoogleMap map = map(track);
        List<Marker> pins = map.getMarkers();
        // The first marker is at the device location set by openHome and the second at the
        // restaurant; one polyline of two points joins them.
        assertEquals(new LatLng(28.6139, 77.2090), pins.get(0).getPosition());
        assertEquals(new LatLng(28.6315, 77.2167), pins.get(1).getPosition());
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        track.findViewById(R.id.mCallClick).performClick();
        Intent dial = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9812345678", dial.getDataString());
        track.findViewById(R.id.mMessageClick).performClick();
        Intent sms = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9812345678", sms.getDataString());

        track.findViewById(R.id.viewOrderItems).performClick();
        // The items dialog adds one row per ordered product to a LinearLayout, with the same 550
        // total as My Orders.
        Dialog items = dialogShowing("Paneer Tikka");
        LinearLayout rows = items.findViewById(R.id.mItemsLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals("2x", text(rows.getChildAt(0), R.id.quantityText));
        assertEquals("440.0", text(rows.getChildAt(0), R.id.price));
        assertEquals("INR 550", text(items.getWindow().getDecorView(), R.id.mTotalText));
        items.findViewById(R.id.close).performClick();
        assertFalse(items.isShowing());
    }

    @Test
    public void statusPushOnHomeShowsItsDialogAndReloadsMyOrders() throws Exception {
        View current = openMyOrders("waiting");
        runnerAnswers("1");
        // The accept reaches the backend before the push, so the reload the push causes finds the
        // order Confirmed.
        push("Order accepted", "1");
        Dialog accepted = dialogShowing(home.getString(R.string.orders_accepted_title));
        waitFor(() -> "Confirmed".equals(text(current, R.id.orderStatus)));
        accepted.findViewById(R.id.mOkClick).performClick();
        assertFalse(accepted.isShowing());

        push("Order Rejected", "100");
        // A rejected push shows its own dialog, closed here by its close button rather than OK.
        Dialog rejected = dialogShowing(home.getString(R.string.orders_rejected_title));
        rejected.findViewById(R.id.close).performClick();
        assertFalse(rejected.isShowing());
    }

    @Test
    public void statusPushAfterLeavingTrackingShowsHomesDialog() throws Exception {
        TrackOrderActivity track = openTracking();
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Robolectric does not pause an activity when another is built over it, so Home is paused
        // by hand, as if tracking had opened over it.
        instrumentation.callActivityOnPause(home);
        // Back from tracking, in Android's order: tracking pauses, Home resumes, tracking is destroyed.
        track.onBackPressed();
        instrumentation.callActivityOnPause(track);
        instrumentation.callActivityOnResume(home);
        instrumentation.callActivityOnDestroy(track);
        // With tracking destroyed and Home resumed, the route push must show its dialog on Home.
        push("Order On Route", "2");
        dialogShowing(home.getString(R.string.orders_in_route_title));
    }

    @Test
    public void statusPushRefreshesTrackingAndCompletes() throws Exception {
        TrackOrderActivity track = openTracking();
        RecyclerView timeline = track.findViewById(R.id.rv_trackorder);
        push("On Route", "2");
        // Status 2 moves the highlight to the second step once the push is handled.
        waitFor(() -> timeline.getAdapter().getItemCount() == 4
                && ((TextView) row(timeline, 1).findViewById(R.id.tv_order)).getCurrentTextColor() == GREEN);
        assertStep(timeline, 1);

        // A system dialog over tracking pauses and resumes it without stopping it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(track);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(track);
        push("Order Completed", "4");
        // Status 4 marks the last of the four steps and shows the completion dialog on tracking.
        Dialog done = dialogShowing(track.getString(R.string.orders_completed_title));
        assertStep(timeline, 3);
        // The completion message carries no items.
        track.findViewById(R.id.viewOrderItems).performClick();
        assertEquals("There is no items", ShadowToast.getTextOfLatestToast());
        done.findViewById(R.id.mOkClick).performClick();
        // OK on the completion dialog finishes tracking with code 500 and a type extra of
        // "completed" for Home.
        assertTrue(track.isFinishing());
        assertEquals(500, shadowOf(track).getResultCode());
        assertEquals("completed", shadowOf(track).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void statusPushWithAppClosedPostsNotificationOpeningTracking() {
        // Back on Home leaves no screen open, so the push must end as a posted notification.
        openHome().onBackPressed();
        push("Order accepted", "1");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Order accepted", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order has been accepted", n.extras.getString(Notification.EXTRA_TEXT));

        // Each notification opens tracking with its own push's status.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The saved intent is read back from the notification's pending intent and must open
        // tracking.
        assertEquals(TrackOrderActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<TrackOrderActivity> track = Robolectric.buildActivity(TrackOrderActivity.class, open).setup();
        assertEquals("Ravi Kumar", text(track.get().getWindow().getDecorView(), R.id.providerName));
        assertStep(track.get().findViewById(R.id.rv_trackorder), 0);
        // The first tracking screen is taken down so that no screen is open again when the next
        // push arrives.
        track.pause().stop().destroy();

        push("Order On Route", "2");
        // Notifications pile up, so the route one is found by title rather than by position.
        waitFor(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(x -> "Order On Route".equals(x.extras.getString(Notification.EXTRA_TITLE))));
        Notification route = shadowOf(manager).getAllNotifications().stream()
                .filter(x -> "Order On Route".equals(x.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // The text names the runner taken from the push's runner details.
        assertEquals("Ravi Kumar has picked your order\nYour food is on the way.", route.extras.getString(Notification.EXTRA_TEXT));
        TrackOrderActivity onRoute = Robolectric.buildActivity(TrackOrderActivity.class, shadowOf(route.contentIntent).getSavedIntent()).setup().get();
        // The second notification opens tracking at step 1, from its own push's status.
        assertStep(onRoute.findViewById(R.id.rv_trackorder), 1);
    }

    @Test
    public void failedOrdersLoadEndsWithAnAlert() throws Exception {
        openHome();
        for (int code : new int[]{500, 0}) {
            backend.failWith("getMyOrders.php", code);
            // The first pass opens the My Orders tab, which is when the swipe layout first exists;
            // the second reloads it with pull, so both the first load and a reload are made to
            // fail.
            if (home.findViewById(R.id.mSwipeRefreshLayout) == null) home.findViewById(R.id.mMyOrderLay).performClick();
            else pull(home);
            endsWithServerAlert("getMyOrders.php");
            // After the failure alert, the refresh spinner must have stopped.
            assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
        }
    }

    @Test
    public void ordersKeepDescriptionAndRestaurantWhenParcelled() {
        openMyOrders("waiting");
        waitFor(() -> tab(PastOrderFragment.class) != null && pastList().getAdapter().getItemCount() == 1);
        // The My Orders fragment holds the parsed orders; address and description are checked on
        // the current and the past order.
        OrdersListModel orders = tab(MyOrderFragment.class).getOrderDetailModel();
        assertEquals("N-14 Connaught Place, New Delhi", orders.getCurrentOrder().getProduct_address());
        assertEquals("Paneer Tikka, Gulab Jamun", orders.getCurrentOrder().getProduct_desc());
        assertEquals("B-3 Janpath Lane, New Delhi", orders.getPastOrderArraylist().get(0).getProduct_address());
        assertEquals("Tandoori Chicken, Butter Naan", orders.getPastOrderArraylist().get(0).getProduct_desc());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(orders.getCurrentOrder(), 0);
        // Writing left the position at the end, so the parcel is rewound before reading.
        parcel.setDataPosition(0);
        CurrentOrdersModel copy = parcel.readParcelable(CurrentOrdersModel.class.getClassLoader());
        // The copy must keep the restaurant id and both product lines.
        assertEquals("1", copy.getRestaurantId());
        assertEquals(2, copy.getmProductArraylist().size());
        parcel.recycle();
    }

    @Test
    public void doorPushWithAppClosedAndBadRunnerDetailsStillPostsItsNotification() {
        openHome().onBackPressed();
        // Runner details that are not valid JSON must not stop the status 3 notification.
        push("Order At The Door", "3", "{not json");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("Order At The Door", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
