/*
 * Exercises the runner's side of the app under Robolectric against the in-memory backend: the task
 * list, its map images, accepting and rejecting, stepping a delivery through to completion, the
 * new-order push, pull-to-refresh and server failures. Most tests start with openTasks, which
 * signs in as a runner at a fixed device location and grants the task screen's permissions, then
 * wait for the RecyclerView to bind its first row. The order, user and restaurant lookups read
 * copies of the backend's data. Assertions therefore compare the screens with what the server
 * stores, and a check made after an action sees the status it saved: 0 waiting, 1 accepted, 2 to 4
 * the delivery steps, 100 rejected. Replies arrive on other threads and reach the UI only when the
 * main looper runs what they post, so the waits and settle both pass real time and drive the
 * looper.
 */
package com.alnovel.runner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.JobTestBase;
import com.alnovel.R;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.home.providerActivity.ServiceTrackOrderActivity;
import com.alnovel.adapters.providerTaskAdapters.MyTaskAdapter;
import com.alnovel.model.serviceProvider.CustomerDetailModel;
import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.notifications.MyFirebaseMessagingService;
import com.alnovel.utils.PrefData;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-25 and 27: the runner's task list, map image, accept/reject, delivery and new-order push. */
public class RunnerTaskTest extends JobTestBase {

    /**
     * The same array feeds both the shadow grant and the permission callback, so the names and the
     * results array always have the same length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Signs in at the device location; the task screen asks for its permissions and they are granted. */
    private MyNewTaskActivity openTasks(String email, String password) {
        // Set before sign-in, so the screen starts with a known location for its task requests and
        // for the distance the backend works out.
        setDeviceLocation(28.6139, 77.2090);
        MyNewTaskActivity activity = (MyNewTaskActivity) signIn(email, password);
        // Robolectric shows no permission dialog. The permissions are granted in the shadow
        // application so later checks pass, and the activity's callback is then called directly,
        // as if the user had answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int[] granted = new int[PERMISSIONS.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(200, PERMISSIONS, granted);
        return activity;
    }

    /** Real time for replies in flight to land, then the main looper runs what they posted. */
    private static void settle() throws InterruptedException {
        // The first sleep lets the backend thread answer. idleFor then moves the paused main
        // looper's clock 500 ms ahead, running delayed posts as well. The second sleep and idle
        // catch replies to requests that the first round sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mRecyclerview);
        // A position that has not been laid out or bound has no holder, so callers poll until this
        // stops returning null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first order in the backend's stored order that has the status; an AssertionError
     * makes a seed without such an order fail with a clear message. The object is a copy, so
     * changing it does not reach the server.
     */
    private static JsonObject order(String status) {
        for (int i = 0; i < backend.orders().size(); i++) {
            JsonObject o = backend.orders().get(i).getAsJsonObject();
            if (o.get("status").getAsString().equals(status)) return o;
        }
        throw new AssertionError("no order with status " + status);
    }

    /**
     * Copies are taken afresh on every call, so calling this after an action shows the status the
     * server stored.
     */
    private static JsonObject bySrNo(String srNo) {
        for (int i = 0; i < backend.orders().size(); i++) {
            JsonObject o = backend.orders().get(i).getAsJsonObject();
            if (o.get("sr_no").getAsString().equals(srNo)) return o;
        }
        throw new AssertionError("no order " + srNo);
    }

    private static JsonObject user(String id) {
        for (int i = 0; i < backend.users().size(); i++) {
            JsonObject u = backend.users().get(i).getAsJsonObject();
            if (u.get("id").getAsString().equals(id)) return u;
        }
        throw new AssertionError("no user " + id);
    }

    private static JsonObject restaurant(String id) {
        for (int i = 0; i < backend.restaurants().size(); i++) {
            JsonObject r = backend.restaurants().get(i).getAsJsonObject();
            if (r.get("id").getAsString().equals(id)) return r;
        }
        throw new AssertionError("no restaurant " + id);
    }

    @Test
    public void runnerSeesWaitingOrdersWithTheirCustomers() {
        JsonObject waiting = order("0");
        JsonObject customer = user(waiting.get("user_id").getAsString());
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);

        // The runner id the screen got from getRunnerId.php is kept in preferences under
        // key_runner_id; the seed gives this runner R1.
        assertEquals("R1", PrefData.getStringPrefs(activity, "key_runner_id", ""));
        View row = row(activity, 0);
        // The row's service text is the restaurant's name, found through the order's resturantid
        // field as the backend spells it.
        assertEquals(restaurant(waiting.get("resturantid").getAsString()).get("name").getAsString(), text(row, R.id.mServiceText));
        assertEquals(customer.get("fullname").getAsString(), text(row, R.id.mCustomerName));
        assertEquals(customer.get("phoneno").getAsString(), text(row, R.id.mCustomerMobileNo));
        // A waiting order still offers accept and reject and does not show the accepted marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mAcceptRejectLay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mAccepted).getVisibility());

        row.findViewById(R.id.mCustomerCallLay).performClick();
        // getNextStartedActivity removes the intent it returns, so the dial check and the SMS
        // check each read their own intent.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + customer.get("phoneno").getAsString(), dial.getDataString());
        row.findViewById(R.id.mCustomerMessage).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + customer.get("phoneno").getAsString(), sms.getDataString());
    }

    @Test
    public void rowMapImageShowsBothPinsAndTheRoute() throws InterruptedException {
        JsonObject waiting = order("0");
        JsonObject shop = restaurant(waiting.get("resturantid").getAsString());
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        // Waits until ImageLoader has a loading URI for the row's map view, meaning the map URL
        // has been built and its load started.
        waitTicking(() -> row(activity, 0) != null
                && ImageLoader.getInstance().getLoadingUriForView((ImageView) row(activity, 0).findViewById(R.id.frameImage)) != null);

        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) row(activity, 0).findViewById(R.id.frameImage));
        // lastIndexOf is used because only the last underscore starts the size suffix, and the URL
        // before it may contain underscores of its own.
        Uri url = Uri.parse(key.substring(0, key.lastIndexOf('_')));   // the loader's key ends in _WxH
        assertEquals("/maps/api/staticmap", url.getPath());
        // The map base URL points at the local backend, so the image request reaches its staticmap
        // handler.
        assertEquals(backend.port(), url.getPort());
        List<String> markers = url.getQueryParameters("markers");
        String from = shop.get("lat").getAsString() + "," + shop.get("lon").getAsString();
        String to = waiting.get("lat").getAsString() + "," + waiting.get("lon").getAsString();
        // Each marker value carries its style before a '|' and the point after it: the restaurant
        // first, then the delivery point stored on the order.
        assertEquals(2, markers.size());
        assertTrue(markers.get(0).endsWith("|" + from));
        assertTrue(markers.get(1).endsWith("|" + to));
        // the path is the route's own encoded line, as the directions call answers it
        String path = url.getQueryParameter("path");
        // The path is passed as the failure message so a bad value is shown. It must hold an
        // "enc:" line that is not empty, meaning the route came back from the directions call.
        assertTrue(path, path.contains("enc:"));
        assertFalse(path.endsWith("enc:"));
        // the stand-in renderer's picture is loaded into the row
        waitTicking(() -> ((ImageView) row(activity, 0).findViewById(R.id.frameImage)).getDrawable() != null);

        // A row bound to another task before the first task's map comes shows only its own map.
        ArrayList<TaskModel> tasks = new ArrayList<>();
        // Both tasks share the restaurant point and the longitude and differ only in latitude
        // (28.6100 and 28.6200), so a map URL shows which task it was made for.
        for (String lat : new String[]{"28.6100", "28.6200"}) {
            TaskModel task = new TaskModel();
            task.setBus_lat("28.6315");
            task.setBus_lon("77.2167");
            task.setLat(lat);
            task.setLon("77.2090");
            tasks.add(task);
        }
        // The adapter is driven by hand, outside the RecyclerView, so one holder can be bound
        // twice the way a recycled row is.
        RecyclerView.Adapter adapter = new MyTaskAdapter(tasks, activity);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        ImageView frame = holder.itemView.findViewById(R.id.frameImage);
        adapter.onBindViewHolder(holder, 0);
        // 1.5 s of real time lets task 0's map work get under way before the same holder is
        // rebound to task 1.
        Thread.sleep(1500);
        adapter.onBindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String late = ImageLoader.getInstance().getLoadingUriForView(frame);
        // After the rebind the view must not be loading task 0's map; null is allowed, since the
        // late map may not have started loading yet.
        assertFalse(late, late != null && late.contains("28.6100"));
        waitTicking(() -> frame.getDrawable() != null);
    }

    @Test
    public void acceptAssignsTheOrderAndTheRowShowsItAccepted() {
        String srNo = order("0").get("sr_no").getAsString();
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);

        row(activity, 0).findViewById(R.id.mAcceptText).performClick();
        // Read right after the click to catch the progress dialog the accept shows; it must be
        // gone once the row shows the order accepted.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitTicking(() -> row(activity, 0) != null && row(activity, 0).findViewById(R.id.mAccepted).getVisibility() == View.VISIBLE);

        assertFalse(progress.isShowing());
        // The server must have saved status 1 with the runner's runner id R1, which
        // acceptOrRejectOrder.php takes from the runner's record.
        assertEquals("1", bySrNo(srNo).get("status").getAsString());
        assertEquals("R1", bySrNo(srNo).get("runnerid").getAsString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.mAcceptRejectLay).getVisibility());
    }

    @Test
    public void rejectMarksTheOrderAndNoTaskIsLeft() {
        String srNo = order("0").get("sr_no").getAsString();
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);

        row(activity, 0).findViewById(R.id.mRejectText).performClick();
        TextView noData = activity.findViewById(R.id.mTextNoData);
        waitTicking(() -> noData.getVisibility() == View.VISIBLE);

        // Status 100 is a rejection. With this seed, the first waiting order is then the runner's
        // last task, so getMyTasks.php fails with "No Task found", and the screen shows that text
        // and hides the list.
        assertEquals("100", bySrNo(srNo).get("status").getAsString());
        assertEquals("No Task found", noData.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.mainViewLayout).getVisibility());
    }

    @Test
    public void deliveringStepsTheOrderOnToCompletedAndReloadsTheTasks() {
        String srNo = order("0").get("sr_no").getAsString();
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);
        row(activity, 0).findViewById(R.id.mAcceptText).performClick();
        waitTicking(() -> row(activity, 0) != null && row(activity, 0).findViewById(R.id.mAccepted).getVisibility() == View.VISIBLE);

        row(activity, 0).findViewById(R.id.mAcceptedText).performClick();
        // The list starts the tracking screen for a result. Its intent, with the TaskModel parcel,
        // is reused to build the screen.
        Intent track = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ServiceTrackOrderActivity.class.getName(), track.getComponent().getClassName());
        TaskModel task = track.getParcelableExtra("model");
        assertEquals("R1", task.getRunnerId());
        // The parcel must not carry the runner id in product_desc, so each field arrives with its
        // own value.
        assertFalse(task.getProduct_desc().equals(task.getRunnerId()));
        ServiceTrackOrderActivity screen = Robolectric.buildActivity(ServiceTrackOrderActivity.class, track).setup().get();
        // Loop pass i taps timeline position i + 1 and expects status steps[i]; for example, pass
        // 0 taps position 1 and the server must store "2" (on route).
        String[] steps = {"2", "3", "4"};
        for (int i = 0; i < steps.length; i++) {
            final int step = i + 1;
            final RecyclerView timeline = screen.findViewById(R.id.rv_trackorder);
            waitTicking(() -> timeline.findViewHolderForAdapterPosition(step) != null);
            timeline.findViewHolderForAdapterPosition(step).itemView.findViewById(R.id.tv_order).performClick();
            final String status = steps[i];
            // The app has the reply once its progress dialog is gone.
            waitTicking(() -> status.equals(bySrNo(srNo).get("status").getAsString())
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
            // Only after the first step: going back and opening the task again checks that the
            // reopened screen carries on from status 2, so the next tap on position 2 asks for 3.
            // The backend refuses to move a status back.
            if (i == 0) {
                // Back to the list, which reloads, and into the task again: it goes on from In Route.
                screen.onBackPressed();
                // Robolectric does not pass results between activities by itself, so the tracking
                // screen's result is handed to the list here, which makes the list reload.
                shadowOf(activity).receiveResult(track, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                waitTicking(() -> row(activity, 0) != null);
                row(activity, 0).findViewById(R.id.mAcceptedText).performClick();
                track = shadowOf(activity).getNextStartedActivityForResult().intent;
                // The new screen replaces the finished one for the remaining passes, and track now
                // holds its intent for the final result at the end.
                screen = Robolectric.buildActivity(ServiceTrackOrderActivity.class, track).setup().get();
            }
        }
        // After status 4 the screen shows a dialog with an OK button; its tap must finish the
        // screen.
        waitTicking(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.mOkClick) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.mOkClick).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("complete", shadowOf(screen).getResultIntent().getStringExtra("track"));

        // With the order now at status 4, the server has no task left for this runner, so the
        // reloaded list shows "No Task found".
        shadowOf(activity).receiveResult(track, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TextView noData = activity.findViewById(R.id.mTextNoData);
        waitTicking(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No Task found", noData.getText().toString());
    }

    @Test
    public void newOrderPushPostsTheRunnersNotification() throws Exception {
        openTasks("runner@alnovel.test", "secret2");
        for (String customer : new String[]{"A Customer", "B Customer"}) {
            Intent push = new Intent(MyFirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .putExtra("title", "New Order")
                    .putExtra("businessName", "Spice Garden")
                    .putExtra("username", customer)
                    .putExtra("productOrderDetails", "[]");
            // The push is simulated by starting the messaging service with the event intent
            // itself; startCommand gets flags 0 and start id 1.
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1).get();
            // The service stops itself when it has handled the message, which marks the
            // notification as posted.
            waitTicking(() -> shadowOf(service).isStoppedBySelf());
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Ids are random: the second may replace the first. Each one shown opens the task list.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            assertEquals("New Order", shadowOf(notification).getContentTitle().toString());
            // Sending the content intent starts its activity, which the shadow application
            // records.
            notification.contentIntent.send();
            Intent opens = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MyNewTaskActivity.class.getName(), opens.getComponent().getClassName());
        }
    }

    @Test
    public void runnerWithoutRunnerIdIsAskedToGetOne() {
        // This runner has no runner id in the seed, so getRunnerId.php fails and the screen shows
        // its own request to get one instead of a task list.
        MyNewTaskActivity activity = openTasks("runner2@alnovel.test", "secret3");
        TextView noData = activity.findViewById(R.id.mTextNoData);
        waitTicking(() -> noData.getVisibility() == View.VISIBLE);

        assertEquals("Please ask admin to allocate you runner id", noData.getText().toString());
        // The failed lookup must leave the runner id preference empty.
        assertEquals("", PrefData.getStringPrefs(activity, "key_runner_id", ""));
    }

    @Test
    public void pullToRefreshListsEachTaskOnceOfflineTwiceAndAfterNoTask() throws Exception {
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);
        RecyclerView list = activity.findViewById(R.id.mRecyclerview);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.mSwipeRefreshLayout);
        // The count before the offline pull is the reference for both later checks.
        int tasks = list.getAdapter().getItemCount();

        // Offline: the spinner stops and the tasks stay.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that it can be restored after the offline pull.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        pull(activity);
        // With no active network, the pull must stop the spinner and leave the rows that are
        // already listed.
        assertFalse(swipe.isRefreshing());
        assertEquals(tasks, list.getAdapter().getItemCount());
        shadowOf(manager).setActiveNetworkInfo(network);

        // A second pull before the first reply: each task is still listed once.
        pull(activity);
        // Two pulls before any reply: both answers arrive, and the list must not add the same
        // tasks twice.
        pull(activity);
        settle();
        assertEquals(tasks, list.getAdapter().getItemCount());

        // After "No Task found", a pull that brings tasks shows the list again.
        row(activity, 0).findViewById(R.id.mRejectText).performClick();
        TextView noData = activity.findViewById(R.id.mTextNoData);
        waitTicking(() -> noData.getVisibility() == View.VISIBLE);
        backend.reset();
        pull(activity);
        waitTicking(() -> activity.findViewById(R.id.mainViewLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void failingServerEndsEachRequestWithAnAlert() throws Exception {
        MyNewTaskActivity activity = openTasks("runner@alnovel.test", "secret2");
        waitTicking(() -> row(activity, 0) != null);
        // A 500 answer to the accept call must end with the server alert that endsWithServerAlert
        // checks for.
        backend.failWith("acceptOrRejectOrder.php", 500);
        row(activity, 0).findViewById(R.id.mAcceptText).performClick();
        endsWithServerAlert("acceptOrRejectOrder.php");
        // Code 0 makes the backend close the connection without an answer, so the task reload
        // fails as a network error rather than with an HTTP status.
        backend.failWith("getMyTasks.php", 0);
        pull(activity);
        endsWithServerAlert("getMyTasks.php");
        // The spinner must stop even when the reload fails.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());

        // The tracking screen is built straight from a TaskModel at status 1 with an empty
        // customer, so its failure path is reached without the task list.
        TaskModel task = new TaskModel();
        task.setStatus("1");
        task.setCustomerDetailModel(new CustomerDetailModel());
        ServiceTrackOrderActivity screen = Robolectric.buildActivity(ServiceTrackOrderActivity.class,
                new Intent().putExtra("model", task)).setup().get();
        RecyclerView timeline = screen.findViewById(R.id.rv_trackorder);
        waitTicking(() -> timeline.findViewHolderForAdapterPosition(1) != null);
        backend.failWith("changeOrderStatus.php", 500);
        timeline.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_order).performClick();
        endsWithServerAlert("changeOrderStatus.php");
    }

    @Test
    public void destroyedTaskScreenStopsPolling() throws Exception {
        // Built without signing in. Repeated getRunnerId.php calls (more than one) show that the
        // screen polls.
        ActivityController<MyNewTaskActivity> screen = Robolectric.buildActivity(MyNewTaskActivity.class).setup();
        waitTicking(() -> backend.calls("getRunnerId.php") > 1);
        screen.destroy();
        // The first settle lets requests already in flight land. The count must then stay the same
        // over a second settle, so no polling goes on after destroy.
        settle();
        int calls = backend.calls("getRunnerId.php");
        settle();
        assertEquals(calls, backend.calls("getRunnerId.php"));
    }
}
