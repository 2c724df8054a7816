/*
 * Receives push data messages and turns each one into either an in-app broadcast or a system
 * notification, choosing the path by substrings of the "title" data field. Order status updates
 * build a CurrentOrdersModel, with products and runner details parsed from JSON strings, and go to
 * sendRunnerNotificationToUser. "New Order" messages build a TaskModel with customer details and
 * go to sendUserNotificationToRunner. Both senders read two boolean preferences: when the app is
 * open they broadcast locally, otherwise they post a notification whose tap opens an activity.
 * Models, title and notification objects live in instance fields rewritten per message, and
 * createChannel relies on notificationManager being assigned just before it runs.
 */
package com.alnovel.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alnovel.R;
import com.alnovel.activities.home.providerActivity.MyNewTaskActivity;
import com.alnovel.activities.home.track.TrackOrderActivity;
import com.alnovel.model.customer.orders.CurrentOrdersModel;
import com.alnovel.model.customer.orders.RunnerDetailModel;
import com.alnovel.model.serviceProvider.CustomerDetailModel;
import com.alnovel.model.serviceProvider.ProductData;
import com.alnovel.model.serviceProvider.TaskModel;
import com.alnovel.utils.PrefData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title substrings act as the message type; a message with no title, or one matching none of the
 * checked words, builds no model and shows nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both are reassigned inside each sender before use; createChannel reads notificationManager,
     * so the sender must set it before creating the channel.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * One channel ID is shared by every notification posted on Android O and later, whatever the
     * order status or role.
     */
    private static final String CHANNEL_ID = "notification";
    /**
     * Fetched at the start of every onMessageReceived call, so it is null until the first message
     * arrives; both senders use it for their broadcasts.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Per-message state overwritten by onMessageReceived: a New Order message leaves an earlier
     * ordersModel in place and vice versa, but each sender gets the model for the current message
     * as its argument.
     */
    private String title = "";
    private String productOrderDetails = "";
    private String runnerDetails = "";
    private TaskModel taskModel = null;
    private CurrentOrdersModel ordersModel = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this);
        // A data message without a "title" entry yields null here and skips all handling below.
        title = remoteMessage.getData().get("title");

        if (title != null) {
            //order status updates: accepted, On Route, At The Door, Completed, Rejected
            if (title.contains("accepted") || title.contains("Route") || title.contains("Door") || title.contains("Completed") || title.contains("Rejected")) {

                // The tests above are case-sensitive substring checks, so "Order Rejected" takes
                // this branch while "order rejected" matches nothing. A rejected update carries
                // only the title: no address, products or runner, since the sender needs only the
                // title to pick its text.
                if (title.contains("Rejected")) {
                    ordersModel = new CurrentOrdersModel();
                    ordersModel.setTitle(title);

                } else {

                    // Data keys for order updates; any key absent from the payload leaves the
                    // matching model field null.
                    String order_date_time = remoteMessage.getData().get("order_date_time");
                    String bus_hours = remoteMessage.getData().get("bus_hours");
                    String address = remoteMessage.getData().get("address");
                    String status = remoteMessage.getData().get("status");

                    String user_id = remoteMessage.getData().get("user_id");
                    String lon = remoteMessage.getData().get("lon");
                    String lat = remoteMessage.getData().get("lat");
                    String tip = remoteMessage.getData().get("tip");
                    String bus_contact = remoteMessage.getData().get("bus_contact");

                    String sr_no = remoteMessage.getData().get("sr_no");
                    String bus_lat = remoteMessage.getData().get("bus_lat");
                    String bus_lon = remoteMessage.getData().get("bus_lon");
                    String bus_name = remoteMessage.getData().get("bus_name");

                    ordersModel = new CurrentOrdersModel();
                    ordersModel.setOrder_date_time(order_date_time);
                    ordersModel.setBus_hours(bus_hours);
                    ordersModel.setAddress(address);
                    ordersModel.setStatus(status);
                    ordersModel.setUser_id(user_id);
                    ordersModel.setLon(lon);
                    ordersModel.setLat(lat);
                    ordersModel.setTip(tip);
                    ordersModel.setBus_contact(bus_contact);
                    ordersModel.setSr_no(sr_no);
                    ordersModel.setBus_lat(bus_lat);
                    ordersModel.setBus_lon(bus_lon);
                    ordersModel.setBus_name(bus_name);
                    ordersModel.setTitle(title);

                    // Products are parsed for every update except the exact titles "Order
                    // Completed" and "At The Door" in any letter case; for example "Order On
                    // Route" still parses them.
                    if (!ordersModel.getTitle().equalsIgnoreCase("Order Completed")
                            && !ordersModel.getTitle().equalsIgnoreCase("At The Door")) {

                        productOrderDetails = remoteMessage.getData().get("productOrderDetails");

                        // The payload may hold the literal text "null"; both that and an absent
                        // key leave the model's product list unset rather than empty.
                        if (productOrderDetails != null && !productOrderDetails.equalsIgnoreCase("null")) {

                            ArrayList<ProductData> arrayList = new ArrayList<>();

                            // If the second of three elements lacks "quantity", getString throws,
                            // the loop stops and the list holds only the first product, which is
                            // still stored on the model below.
                            try {
                                JSONArray array = new JSONArray(productOrderDetails);

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject productObject = array.getJSONObject(i);

                                    ProductData productData = new ProductData();
                                    productData.setPrice(productObject.getString("price"));
                                    productData.setProductname(productObject.getString("productname"));
                                    productData.setProductId(productObject.getString("productid"));
                                    productData.setQuantity(productObject.getString("quantity"));
                                    productData.setTotalprice(productObject.getString("totalprice"));

                                    arrayList.add(productData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ordersModel.setmProductArraylist(arrayList);
                        }
                    }


                    runnerDetails = remoteMessage.getData().get("runnerDetails");

                    try {
                        // If parsing fails, the runner details are never set. Route and Door
                        // notifications show the runner's full name only when this block
                        // succeeds.
                        JSONObject objRunner = new JSONObject(runnerDetails);

                        RunnerDetailModel runnerDetailModel = new RunnerDetailModel();

                        // isNull is true for both a missing key and a JSON null, so such fields
                        // stay unset instead of holding the text "null".
                        if (!objRunner.isNull("address")) {
                            runnerDetailModel.setAddress(objRunner.getString("address"));
                        }
                        if (!objRunner.isNull("current_longitude")) {
                            runnerDetailModel.setCurrent_longitude(objRunner.getString("current_longitude"));
                        }
                        if (!objRunner.isNull("current_latitude")) {
                            runnerDetailModel.setCurrent_latitude(objRunner.getString("current_latitude"));
                        }
                        if (!objRunner.isNull("imgpath")) {
                            runnerDetailModel.setImgpath(objRunner.getString("imgpath"));
                        }
                        if (!objRunner.isNull("phoneno")) {
                            runnerDetailModel.setPhoneno(objRunner.getString("phoneno"));
                        }
                        if (!objRunner.isNull("fullname")) {
                            runnerDetailModel.setFullname(objRunner.getString("fullname"));
                        }
                        if (!objRunner.isNull("runnerid")) {
                            runnerDetailModel.setRunnerid(objRunner.getString("runnerid"));
                        }
                        if (!objRunner.isNull("email")) {
                            runnerDetailModel.setEmail(objRunner.getString("email"));
                        }
                        ordersModel.setRunnerDetails(runnerDetailModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached for every matched update, whether or not product or runner parsing
                // succeeded.
                sendRunnerNotificationToUser(title, ordersModel);
                //provider new order
            } else if (title.contains("New Order")) {
                // The provider payload uses its own keys, such as "latitude", "Longitude" and
                // "userid", rather than the "lat", "lon" and "user_id" of order updates.
                taskModel = new TaskModel();
                CustomerDetailModel customerDetailModel = new CustomerDetailModel();

                String lat = remoteMessage.getData().get("latitude");
                String lon = remoteMessage.getData().get("Longitude");
                String bus_lon = remoteMessage.getData().get("business_longitude");
                String bus_lat = remoteMessage.getData().get("business_latitude");
                String status = remoteMessage.getData().get("status");

                String user_id = remoteMessage.getData().get("userid");
                String bus_name = remoteMessage.getData().get("businessName");
                String address = remoteMessage.getData().get("business_address");

                String phoneno = remoteMessage.getData().get("userPhone");
                String fullname = remoteMessage.getData().get("username");
                String cust_address = remoteMessage.getData().get("useraddress");
                String email = remoteMessage.getData().get("email");

                //product order details
                productOrderDetails = remoteMessage.getData().get("productOrderDetails");

                // Same per-element parsing as the order-update branch: a failing element ends the
                // loop and the products before it are kept, and the list is set on the task even
                // when empty.
                final ArrayList<ProductData> list = new ArrayList<>();
                try {
                    JSONArray jsonArrays = new JSONArray(productOrderDetails);
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject jsonObject = jsonArrays.getJSONObject(i);
                        ProductData productData = new ProductData();
                        productData.setPrice(jsonObject.getString("price"));
                        productData.setProductname(jsonObject.getString("productname"));
                        productData.setProductId(jsonObject.getString("productid"));
                        productData.setQuantity(jsonObject.getString("quantity"));
                        productData.setTotalprice(jsonObject.getString("totalprice"));
                        list.add(productData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                taskModel.setProductDataArraylist(list);

                taskModel.setLat(lat);
                taskModel.setLon(lon);
                taskModel.setBus_lon(bus_lon);
                taskModel.setBus_lat(bus_lat);
                taskModel.setStatus(status);

                taskModel.setStatus(status);
                taskModel.setUser_id(user_id);
                taskModel.setBus_name(bus_name);
                taskModel.setAddress(address);
                taskModel.setTitle(title);

                // The customer's current position is copied from the order's user coordinates, so
                // the task and its customer hold the same lat and lon.
                customerDetailModel.setPhoneno(phoneno);
                customerDetailModel.setFullname(fullname);
                customerDetailModel.setEmail(email);
                customerDetailModel.setAddress(cust_address);
                //set current pick up latlon from user latlon
                customerDetailModel.setCurrent_longitude(lon);
                customerDetailModel.setCurrent_latitude(lat);

                taskModel.setCustomerDetailModel(customerDetailModel);

                sendUserNotificationToRunner(title, taskModel);
            }
        }
        Log.e("", "");
    }

    /**
     * With the app open, a local broadcast carries the model as the "model" extra to "track" when
     * the tracking screen flag is set, or to "home" otherwise; with the app closed, a notification
     * opens TrackOrderActivity with the same extra.
     */
    private void sendRunnerNotificationToUser(String title, CurrentOrdersModel ordersModel) {

        // Both flags are read from stored preferences on each message, so the chosen path follows
        // the values saved at that moment.
        boolean isAppOpen = PrefData.getBooleanPrefs(getApplicationContext(), "key_is_app_open");
        boolean isOrderScreen = PrefData.getBooleanPrefs(getApplicationContext(), "tracking_order_Screen");

        if (isAppOpen) {
            if (isOrderScreen) {
                Intent intent = new Intent("track");
                intent.putExtra("model", ordersModel);
                mLocalBroadcastManager.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("home");
                intent.putExtra("model", ordersModel);
                mLocalBroadcastManager.sendBroadcast(intent);
            }

        } else {

            Intent intent = new Intent(this, TrackOrderActivity.class);
            intent.putExtra("model", ordersModel);
            // If TrackOrderActivity is already in the task, the activities above it are finished
            // so it comes to the top instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random random = new Random();
            // nextInt(80) returns 0 to 79, so IDs fall between 65 and 144; two notifications that
            // draw the same ID replace each other.
            int notificationId = random.nextInt(80) + 65;
            // The notification ID is the request code, so each notification keeps its own
            // PendingIntent; FLAG_ONE_SHOT lets it fire only once, and FLAG_UPDATE_CURRENT gives
            // a replaced notification's PendingIntent the new message's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Assigned before the version check because createChannel registers the channel
            // through this field.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O a notification must name a channel, so the channel is created and the
            // builder bound to CHANNEL_ID; older versions use the constructor without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(title);
                notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), this.CHANNEL_ID);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            String notificationMsg = "";
            // The checks run in this order, so a title containing both "accepted" and "Route" gets
            // the accepted text; a title matching none of them leaves the text empty.
            if (title.contains("accepted")) {
                notificationMsg = "Your order has been accepted";
            } else if (title.contains("Rejected")) {
                notificationMsg = "Your order has been rejected";
            } else if (title.contains("Route") && ordersModel.getRunnerDetails() != null) {
                // The full name is read only when onMessageReceived could parse the runner
                // details; otherwise the text stays empty.
                notificationMsg = ordersModel.getRunnerDetails().getFullname() + " has picked your order" + "\n" + "Your food is on the way.";
            } else if (title.contains("Door") && ordersModel.getRunnerDetails() != null) {
                notificationMsg = ordersModel.getRunnerDetails().getFullname() + " has arrived with your order" + "\n" + "Please collect your order";
            } else if (title.contains("Completed")) {
                notificationMsg = "Thanks for Ordering.";
            }

            // getNotificationIcon also sets the accent colour on this builder on Lollipop and
            // later; setAutoCancel removes the notification once it is tapped.
            notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder))
                    .setContentTitle(title)
                    .setContentText(notificationMsg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Returns the small icon for the running platform version and, on Lollipop and later, colours
     * the passed builder as a side effect before the caller continues its chain.
     */
    private static int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x2dc9d7);
            return R.mipmap.ic_launcher;
        } else {
            return R.mipmap.ic_launcher_transparent;
        }
    }

    /**
     * Follows the same open-app or notification split as sendRunnerNotificationToUser and reads
     * the same two preference keys; the "service_track" broadcast carries no extra, while
     * "taskHome" carries the task model.
     */
    private void sendUserNotificationToRunner(String title, TaskModel taskModel) {
        boolean isAppOpen = PrefData.getBooleanPrefs(getApplicationContext(), "key_is_app_open");
        boolean isOrderScreen = PrefData.getBooleanPrefs(getApplicationContext(), "tracking_order_Screen");
        if (isAppOpen) {
            if (isOrderScreen) {
                Intent intent = new Intent("service_track");
                mLocalBroadcastManager.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("taskHome");
                intent.putExtra("model", taskModel);
                mLocalBroadcastManager.sendBroadcast(intent);
            }

        } else {
            // Unlike the order-update path, this intent carries no model, so MyNewTaskActivity
            // opened from the notification gets no task data from this message.
            Intent intent = new Intent(this, MyNewTaskActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Random random = new Random();
            // Same ID range as the order-update path, 65 to 144, and the same risk of one
            // notification replacing another with an equal ID.
            int notificationId = random.nextInt(80) + 65;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(title);
                notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), this.CHANNEL_ID);
            } else {
                notificationBuilder = new NotificationCompat.Builder(this);
            }

            String notificationMsg = "";
            // The only caller passes a title that contains "New Order", so this text is set for
            // every notification posted here.
            if (title.contains("New Order")) {
                notificationMsg = "Your have new order.";
            }

            notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder))
                    .setContentTitle(title)
                    .setContentText(notificationMsg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Registers the single channel with default importance, a launcher badge and full content on
     * the lock screen; callers check for Android O before calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(String title) {

        // The channel's user-visible name is the current message title; creating a channel with an
        // existing ID updates its name, so the name follows the latest notification.
        CharSequence name = title.toString();
        String description = "notifications";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        notificationChannel.setDescription(description);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Uses the notificationManager field, which the calling sender assigns just before this
        // call.
        notificationManager.createNotificationChannel(notificationChannel);
        Log.e("", "");
    }
}
