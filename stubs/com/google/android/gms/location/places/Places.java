// Stand-in for Google Play services' com.google.android.gms.location.places.Places (the app only adds
// GEO_DATA_API to its client; place look-ups go through the web API at ApiUtils' map base URL).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
}
