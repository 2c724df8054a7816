/*
 * Collects string keys for request fields and other payload fields, grouped by feature: shared
 * user fields, featured-product details, orders and runner tasks. APIService names FULL_NAME,
 * EMAIL, USER_TYPE, ADDRESS, PHONE_NO and RUNNER_ID in its form fields. Many constants carry the
 * same text, such as id, email, fullname, address or lat, yet they are separate constants, so
 * changing one leaves the others on the old key.
 */
package com.alnovel.retrofit;

public class ApiParameters {
	

	public static final String ID = "id";
	public static final String TYPE_OF_NOTIFICATION = "typeOfNotification";
	public static final String DISTANCE = "distance";
	public static final String PROFILE_IMAGE = "profileImage";
	/**
	 * The value repeats the mixed-case name exactly, and keys are compared letter for letter, so
	 * contact_no would be a different key.
	 */
	public static final String Contact_NO = "Contact_NO";

	/**
	 * EMAIL is the email key in signUpApi, userProfileApi and changePasswordApi, so a change here
	 * renames the field in all three requests.
	 */
	public static final String EMAIL = "email";

	/**
	 * USER_TYPE, FULL_NAME, PHONE_NO and ADDRESS likewise feed both signUpApi and userProfileApi.
	 * CURRENT_LATITUDE and CURRENT_LONGITUDE are not what signUpApi sends, since it uses the
	 * literals current_lat and current_long.
	 */
	public static final String USER_TYPE = "usertype";
	public static final String FULL_NAME = "fullname";
	public static final String PHONE_NO = "phoneno";
	public static final String CURRENT_LATITUDE = "current_latitude";
	public static final String CURRENT_LONGITUDE = "current_longitude";
	public static final String ADDRESS = "address";
	public static final String RUNNER_ID = "runnerId";

	public static final String IMAGE_PATH = "image_path";
	public static final String TO_TIME = "toTime";
	public static final String FROM_TIME = "distance";

	public static final String TYPE_OF_NOTIFICATION_CATEGORY = "category";
	public static final String CATEGORY_ID = "categoryId";

	/* Featured Detail Products  Params: */

	public static final String FEATURED_DETAIL_CATEGORY_ID = "category_id";
	/**
	 * imgpath in this group is the same text as MY_ORDER_RUNNER_IMAGEPATH and
	 * TASK_CUSTOMER_IMAGE_PATH, and price equals MY_ORDER_PRODUCT_PRICE.
	 */
	public static final String FEATURED_DETAIL_CATEGORY_NAME = "category_name";
	public static final String FEATURED_DETAIL_PRODUCTS_ARRAY = "products";
	public static final String FEATURED_DETAIL_PRODUCTS_ID = "product_id";
	public static final String FEATURED_DETAIL_PRODUCTS_NAME = "prd_name";
	public static final String FEATURED_DETAIL_PRODUCTS_PRICE = "price";
	public static final String FEATURED_DETAIL_PRODUCTS_IMAGEPATH = "imgpath";
	public static final String FEATURED_DETAIL_PRODUCTS_DESCRIPTION = "prd_desc";


	/**
	 * MY_ORDER_STATUS and TASK_STATUS are both status, and MY_ORDER_SERIAL_ORDER_NO and
	 * TASK_SERIAL_NO are both sr_no.
	 */
	public static final String MY_ORDER_TRANSACTION_ID = "transactionId";
	public static final String MY_ORDER_SERIAL_ORDER_NO = "sr_no";
	public static final String MY_ORDER_RESTAURANT_ID = "resturantid";
	public static final String MY_ORDER_AMOUNT = "amount";
	public static final String MY_ORDER_ITEM_PRICE = "itemPrice";
	public static final String MY_ORDER_TIP = "tip";
	public static final String MY_ORDER_STATUS = "status";

	/**
	 * The runner keys equal the TASK_CUSTOMER_ keys value for value for loginstatus, fullname,
	 * email, device_token, type, phoneno, imgpath, current_latitude and current_longitude, while
	 * the runner's id key is MY_ORDER_RUNNER_DETAIL_ID.
	 */
	public static final String MY_ORDER_RUNNER_ID = "runnerid";
	public static final String MY_ORDER_RUNNER_LOGIN_STATUS = "loginstatus";
	public static final String MY_ORDER_RUNNER_FULL_NAME = "fullname";
	public static final String MY_ORDER_RUNNER_EMAIL = "email";
	public static final String MY_ORDER_RUNNER_DEVICE_TOKEN = "device_token";
	public static final String MY_ORDER_RUNNER_TYPE = "type";
	public static final String MY_ORDER_RUNNER_PHONE_NO = "phoneno";
	public static final String MY_ORDER_RUNNER_IMAGEPATH = "imgpath";
	public static final String MY_ORDER_RUNNER_DETAIL_ID = "id";
	public static final String MY_ORDER_RUNNER_CURRENT_LAT = "current_latitude";
	public static final String MY_ORDER_RUNNER_CURRENT_LON = "current_longitude";


	public static final String MY_ORDER_BUS_NAME = "bus_name";
	public static final String MY_ORDER_BUS_CONTACT = "bus_contact";
	public static final String MY_ORDER_FROM_TIME = "fromTime";
	public static final String MY_ORDER_TO_TIME = "toTime";
	public static final String MY_ORDER_BUS_HOURS = "bus_hours";
	public static final String MY_ORDER_ADDRESS = "address";
	/**
	 * lat and lon are shared with RESTAURANT_LATITUDE, RESTAURANT_LONGITUDE, TASK_LATITUDE and
	 * TASK_LONGITUDE, while the business position uses the separate keys bus_lat and bus_lon.
	 */
	public static final String MY_ORDER_LATITUDE = "lat";
	public static final String MY_ORDER_LONGITUDE = "lon";
	public static final String MY_ORDER_BUS_LAT = "bus_lat";
	public static final String MY_ORDER_BUS_LON = "bus_lon";
	public static final String MY_ORDER_DELIVERY_FEES = "deliveryfees";
	public static final String MY_ORDER_USER_ID = "user_id";
	public static final String MY_ORDER_DATE_TIME = "order_date_time";
	public static final String MY_ORDER_PLACE_TIME = "order_place_time";
	public static final String MY_ORDER_VENDOR_STATUS = "vendorStatus";

	/**
	 * productdata is also TASK_PRODUCT_JSON_DATA; productname here and product_name in
	 * MY_ORDER_PRODUCT_NAME differ by the underscore, so they are distinct keys.
	 */
	public static final String MY_ORDER_PRODUCT_DATA = "productdata";
	public static final String MY_ORDER_PRODUCT_DATA_NAME = "productname";
	/**
	 * RESTAURANT_ID equals ID, and the other RESTAURANT_ keys equal MY_ORDER_ADDRESS,
	 * MY_ORDER_LATITUDE and MY_ORDER_LONGITUDE.
	 */
	public static final String RESTAURANT_ID = "id";
	public static final String RESTAURANT_NAME = "name";
	public static final String RESTAURANT_ADDRESS = "address";
	public static final String RESTAURANT_LATITUDE = "lat";
	public static final String RESTAURANT_LONGITUDE = "lon";
	public static final String MY_ORDER_PRODUCT_IMAGE = "product_image";
	public static final String MY_ORDER_PRODUCT_NAME = "product_name";
	public static final String MY_ORDER_PRODUCT_PRICE = "price";
	public static final String MY_ORDER_PRODUCT_QUANTITY = "quantity";
	public static final String MY_ORDER_PRODUCT_TOTAL_PRICE = "totalprice";
	public static final String MY_ORDER_PRODUCT_DESC = "product_desc";
	public static final String MY_ORDER_PRODUCT_ADDRESS = "product_address";

	public static final String MY_ORDER_RUNNER_DETAILS_JSON_ARRAY = "runnerDetails";
	public static final String MY_ORDER_IMAGE_PATH = "image_path";


	/* Task API params */
	public static final String TASK_CUSTOMER_USER_FLAG = "user_flag";
	public static final String TASK_CUSTOMER_JSON_ARRAY = "customerDetails";
	public static final String TASK_CUSTOMER_ID = "id";
	public static final String TASK_CUSTOMER_FULL_NAME = "fullname";
	public static final String TASK_CUSTOMER_LOGIN_STATUS = "loginstatus";
	public static final String TASK_CUSTOMER_EMAIL = "email";
	public static final String TASK_CUSTOMER_PASSWORD = "password";
	public static final String TASK_CUSTOMER_DEVICE_TOKEN = "device_token";
	public static final String TASK_CUSTOMER_TYPE = "type";
	public static final String TASK_CUSTOMER_PHONE_NO = "phoneno";
	public static final String TASK_CUSTOMER_IMAGE_PATH = "imgpath";
	public static final String TASK_CUSTOMER_CURRENT_LATITUDE = "current_latitude";
	public static final String TASK_CUSTOMER_CURRENT_LONGITUDE = "current_longitude";
	public static final String TASK_CUSTOMER_ADDRESS = "address";
	/**
	 * runner_lat and runner_long are separate from the customer's current_latitude and
	 * current_longitude keys, so runner and customer positions never share a key.
	 */
	public static final String TASK_RUNNER_LAT = "runner_lat";
	public static final String TASK_RUNNER_LONG = "runner_long";

	public static final String TASK_LATITUDE = "lat";
	public static final String TASK_LONGITUDE = "lon";
	public static final String TASK_BUS_NAME = "bus_name";
	public static final String TASK_BUS_CONTACT = "bus_contact";
	public static final String TASK_BUS_HOURS = "bus_hours";
	public static final String TASK_AMOUNT = "amount";
	public static final String TASK_ADDRESS = "address";
	public static final String TASK_BUS_LAT = "bus_lat";
	public static final String TASK_BUS_LON = "bus_lon";
	public static final String TASK_DELIVERY_FEES = "deliveryfees";
	public static final String TASK_ORDER_DATE_TIME = "order_date_time";
	public static final String TASK_CUSTOMER_CHAT_ID = "chat_id";
	public static final String TASK_ORDER_PLACE_TIME = "order_place_time";
	public static final String TASK_SERIAL_NO = "sr_no";
	public static final String TASK_STATUS = "status";
	public static final String TASK_DISTANCE = "distance";

	/**
	 * The task product keys reuse productdata, productname, product_desc, product_address and
	 * totalprice from the MY_ORDER_ group, and itemPrice equals MY_ORDER_ITEM_PRICE; productid
	 * differs from product_id in the featured group.
	 */
	public static final String TASK_PRODUCT_JSON_DATA = "productdata";
	public static final String TASK_PRODUCT_ID = "productid";
	public static final String TASK_PRODUCT_NAME = "productname";
	public static final String TASK_PRODUCT_DESCRIPTION = "product_desc";
	public static final String TASK_PRODUCT_ADDRESS = "product_address";
	public static final String TASK_PRODUCT_TOTAL_PRICE = "totalprice";
	public static final String TASK_ITEM_PRICE = "itemPrice";

	public static final String TASK_ACCEPTED_ORDER = "acceptedOrder";
	public static final String TASK_ORDER_TO_ACCEPTED = "orderToaccepted";
}
