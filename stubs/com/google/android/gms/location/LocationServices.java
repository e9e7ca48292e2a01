// Stand-in for Google Play services' fused location provider: answers from the platform LocationManager's
// last known GPS or network fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static final class FusedLocationProviderApi {

        private final Map<LocationListener, GoogleApiClient> mListeners = new ConcurrentHashMap<>();

        private FusedLocationProviderApi() {
        }

        /**
         * The newer of the platform's last GPS and network fixes, or null; the client must be connected.
         */
        public Location getLastLocation(GoogleApiClient client) {
            checkConnected(client);
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return gps == null || (net != null && net.getTime() > gps.getTime()) ? net : gps;
        }

        /**
         * Delivers the last known fix on the main looper while the listener stays registered and the client
         * connected; a request for one update then unregisters the listener.
         */
        public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                           final LocationListener listener) {
            checkConnected(client);
            mListeners.put(listener, client);
            // Posts one delivery only, so a request for many updates still gets at most one, and
            // none when no fix is known; the fused provider keeps sending fixes until the updates
            // are removed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.get(listener) != client || !client.isConnected()) {
                        return;
                    }
                    Location location = getLastLocation(client);
                    if (location != null) {
                        if (request.mNumUpdates <= 1) {
                            mListeners.remove(listener, client);
                        }
                        listener.onLocationChanged(location);
                    }
                }
            });
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            mListeners.remove(listener, client);
        }

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }
}
