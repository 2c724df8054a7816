// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi, built
// on the platform LocationManager: a request hands the last known fix to the listener on the main
// thread, and later fixes of the enabled GPS and network providers follow until removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final Registration registration = new Registration(client, listener);
        registrations.put(listener, registration);
        LocationManager manager = manager(client);
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // Only the interval is passed on: priority and fastest interval are ignored
                    // and every enabled provider is used, unlike the fused provider, which picks
                    // its sources by priority.
                    manager.requestLocationUpdates(provider, request.getInterval(), 0, registration, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: only the last known fix is handed over
            }
        }
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    registration.onLocationChanged(last);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.cancel();
        }
    }

    /** Drops the requests of a client that disconnects. */
    public void release(GoogleApiClient client) {
        Iterator<Registration> it = registrations.values().iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.client == client) {
                registration.cancel();
                it.remove();
            }
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationListener listener;
        boolean active = true;

        Registration(GoogleApiClient client, LocationListener listener) {
            this.client = client;
            this.listener = listener;
        }

        void cancel() {
            active = false;
            manager(client).removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes are dropped while the client is not connected, whereas Play services throws
            // IllegalStateException from requestLocationUpdates on a client that is not connected.
            if (active && client.isConnected()) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
