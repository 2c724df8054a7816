/*
 * Holds the relative request paths that the APIService annotations use, absolute URL prefixes for
 * images, and short tag strings named as intent filters; all are compile-time constants, which is
 * what lets annotations reference them.
 */
package com.alnovel.retrofit;

public class ApiConstants {

	/**
	 * Plain tag strings, so a sender and a listener match only when both use the same constant
	 * value.
	 */
	public static final String INTENT_FILTER_HOME = "home";
	public static final String INTENT_FILTER_NAME_TRACK = "track";
	public static final String INTENT_FILTER_TRACK_SERVICE = "service_track";
	public static final String INTENT_FILTER_HOME_TASK = "taskHome";

	/**
	 * Unlike the request paths below, these are complete URLs ending in a slash, so appending a
	 * file name gives a full address.
	 */
	public static final String RESTAURANT_URL = "http://api.alnovel.example/goBikeProject/Business_Images/";
	public static final String GET_IMAGE_URL = "http://api.alnovel.example/goBikeProject/profileImages/";
	public static final String RESTAURANT_SUB_URL = "http://api.alnovel.example/goBikeProject/item_images/";

	/* Post Methods */
	public static final String LOGIN_API = "goBikeProject/login.php";

	public static final String LOGOUT_API = "goBikeProject/logout.php";
	public static final String SUPPORT_API = "goBikeProject/support.php";
	public static final String FORGOT_PASSWORD_API = "goBikeProject/forgot_password.php";
	public static final String FEATURED_HOME_API = "goBikeProject/restaurantList.php";
	public static final String FEATURED_DETAIL_API = "goBikeProject/productList.php";

	public static final String SIGNUP_API = "goBikeProject/register_ios.php";
	public static final String UPLOAD_IMAGE_API = "goBikeProject/upload_image.php";
	public static final String MY_PROFILE_API = "goBikeProject/register_ios_edit.php";
	public static final String CHANGE_PASSWORD_API = "goBikeProject/changePassword.php";
	public static final String GET_ORDER_API = "goBikeProject/getMyOrders.php";
	public static final String GET_SEARCH_API = "goBikeProject/searchResturant.php";
	public static final String PLACE_ORDER_API = "goBikeProject/placeOrderBike.php";
	/**
	 * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
	 * the base URL; with a base that is just the host, the result matches the other paths.
	 */
	public static final String GET_RUNNER_ID_API = "/goBikeProject/getRunnerId.php";
	public static final String GET_TASK_API = "goBikeProject/getMyTasks.php";
	public static final String GET_ACCEPT_REJECT_API = "goBikeProject/acceptOrRejectOrder.php";
	public static final String CHANGE_STATUS_API = "goBikeProject/changeOrderStatus.php";
}
