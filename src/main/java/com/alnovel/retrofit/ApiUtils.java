/*
 * Hands out APIService proxies bound to the back-end or maps base URL, each base read once from a
 * system property with a fixed fallback.
 */
package com.alnovel.retrofit;

public class ApiUtils {

    /**
     * Retrofit rejects a base URL without a trailing slash, so a value set through either property
     * must end in a slash.
     */
    private static final String BASE_URL = System.getProperty("alnovel.base_url", "http://api.alnovel.example/");
    private static final String MAP_BASE_URL = System.getProperty("alnovel.map_base_url", "https://maps.googleapis.com/maps/");

    private ApiUtils() {

    }

    public static APIService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

    public static APIService getMapService() {
        return RetrofitClient.getMapClient(MAP_BASE_URL).create(APIService.class);
    }

    public static APIService uploadImageAPIService() {
        // ApiConstants.UPLOAD_IMAGE_API starts with goBikeProject/ like the other paths.
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

}
