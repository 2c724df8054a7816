/*
 * Declares the HTTP endpoints of the delivery back end and of the maps web service as Retrofit
 * methods, from which Retrofit generates a working implementation when ApiUtils calls create on a
 * configured client. Most methods POST form-encoded fields to relative paths taken from
 * ApiConstants; placeOrderApi posts a JSON body built by the caller, and the maps methods issue
 * GET requests with query parameters. Every method returns Call<ResponseBody>, so the reply
 * arrives as raw bytes and callers parse the JSON themselves. The one interface backs both
 * clients, so the maps methods reach the right host only through ApiUtils.getMapService and the
 * rest through getAPIService.
 */
package com.alnovel.retrofit;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

	/* ----------------------------- LOGIN API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.LOGIN_API)
	Call<ResponseBody> loginApi(@Field("email") String email, @Field("password") String password, @Field("device_token") String device_token, @Field("devicetype") String devicetype);

	/**
	 * The key is userid in lower case; form keys are case-sensitive, so it is a different key from
	 * the userId sent by getOrderApis and userProfileApi.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.LOGOUT_API)
	Call<ResponseBody> getLogoutApi(@Field("userid") String userId);

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.SUPPORT_API)
	Call<ResponseBody> getSupportApi(@Field("userid") String userid, @Field("email") String email, @Field("message") String message);

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.FORGOT_PASSWORD_API)
	Call<ResponseBody> forgotPasswordApi(@Field("email") String email);

	/**
	 * Coordinates travel as text, so the server receives them exactly as the caller formatted
	 * them, with no rounding or validation here.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.FEATURED_HOME_API)
	Call<ResponseBody> featuredListApi(@Field("latitude") String latitude,
									   @Field("longitude") String longitude);

	/**
	 * Sends a single restaurant_id field to productList.php and returns the reply body unparsed.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.FEATURED_DETAIL_API)
	Call<ResponseBody> featuredDetailApi(@Field("restaurant_id") String restaurant_id);



	/* ----------------------------- SIGNUP API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.SIGNUP_API)
	Call<ResponseBody> signUpApi(@Field(ApiParameters.FULL_NAME) String full_name,
								 @Field(ApiParameters.EMAIL) String email,
								 @Field("password") String password,
								 @Field("device_token") String deviceToken,
								 @Field("devicetype") String deviceType,
								 @Field(ApiParameters.USER_TYPE) String userType,
								 @Field(ApiParameters.ADDRESS) String address,
								 @Field("img") String workesCradNo,
								 @Field(ApiParameters.PHONE_NO) String phone,
								 @Field("current_lat") String latitude,
								 @Field("current_long") String longitude,
								 @Field("imgname") String imgName);

	@Multipart
	@POST(ApiConstants.UPLOAD_IMAGE_API)
	Call<ResponseBody> uploadImage(@Part MultipartBody.Part image);

	/* ----------------------------- MY PROFILE API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.MY_PROFILE_API)
	Call<ResponseBody> userProfileApi(@Field("userId") String id,
									  @Field(ApiParameters.FULL_NAME) String full_name,
									  @Field(ApiParameters.EMAIL) String email,
									  @Field("password") String password,
									  @Field(ApiParameters.PHONE_NO) String phone,
									  @Field(ApiParameters.USER_TYPE) String userTyp,
									  @Field(ApiParameters.ADDRESS) String address,
									  @Field(ApiParameters.RUNNER_ID) String runner_id,
									  @Field("type") String type,
									  @Field("img") String profileImage,
									  @Field("imgname") String imgName);

	/* ----------------------------- CHANGE PASSWORD API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.CHANGE_PASSWORD_API)
	Call<ResponseBody> changePasswordApi(@Field(ApiParameters.EMAIL) String email,
										 @Field("newPassword") String newPassword,
										 @Field("oldPassword") String oldPassword,
										 @Field("confirmPassword") String confirmPassword);

	/* ----------------------------- MY ORDER API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.GET_ORDER_API)
	Call<ResponseBody> getOrderApis(@Field("userId") String user_id);

	/* ----------------------------- SEARCH API ------------------------------------*/

	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.GET_SEARCH_API)
	Call<ResponseBody> getSearchApi(@Field("searchParams") String query, @Field("latitude") String cur_latitude, @Field("longitude") String cur_longitude);

	/* ----------------------------- PLACE ORDER API ------------------------------------*/

	@Headers("Content-Type: application/json")
	@POST(ApiConstants.PLACE_ORDER_API)
	Call<ResponseBody> placeOrderApi(@Body JsonObject jsonObject);

	/* ----------------------------- GET PATH DRAWN FROM TWO POINTS ------------------------------------*/

	@GET("api/directions/json?")
	Call<ResponseBody> getPathDrawApi(@Query("origin") String origin,
									  @Query("destination") String destination,
									  @Query("sensor") String sensor,
									  @Query("mode") String mode,
									  @Query("key") String key);

	/* ----------------------------- PLACE SUGGESTIONS AND DETAILS (maps base) ------------------------------------*/

	@GET("api/place/autocomplete/json")
	Call<ResponseBody> getPlaceAutocompleteApi(@Query("input") String input, @Query("key") String key);

	/**
	 * Like getPlaceAutocompleteApi, this relative path reaches the maps service only when the
	 * proxy comes from ApiUtils.getMapService; the place id goes under the query key placeid.
	 */
	@GET("api/place/details/json")
	Call<ResponseBody> getPlaceDetailsApi(@Query("placeid") String placeId, @Query("key") String key);

	/**
	 * Posts the lower-case userid key; its path constant starts with a slash, unlike the other
	 * back-end paths.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.GET_RUNNER_ID_API)
	Call<ResponseBody> getRunnerIdApi(@Field("userid") String userId);

	/**
	 * runnerId, status and orderId are sent as given; nothing in this interface restricts status
	 * to a set of values.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.GET_ACCEPT_REJECT_API)
	Call<ResponseBody> getAcceptRejectApi(@Field("runnerId") String runnerId,
										  @Field("status") String status,
										  @Field("orderId") String orderId);

	/**
	 * The coordinate keys differ in style, lat and longitude, so renaming either to match the
	 * other changes what the server receives.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.GET_TASK_API)
	Call<ResponseBody> getTaskApi(@Field("userId") String userId,
								  @Field("lat") String latitude,
								  @Field("longitude") String longitude);

	/**
	 * Posts orderId, status and type to changeOrderStatus.php; as with getAcceptRejectApi, the
	 * status text passes through unchecked.
	 */
	@FormUrlEncoded
	@Headers("Content-Type: application/x-www-form-urlencoded")
	@POST(ApiConstants.CHANGE_STATUS_API)
	Call<ResponseBody> getChangeStatusApi(@Field("orderId") String orderId,
										  @Field("status") String status,
										  @Field("type") String type);
}
