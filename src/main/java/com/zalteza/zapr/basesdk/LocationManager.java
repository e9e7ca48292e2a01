/*
 * Keeps a cached device location filled from the Play services fused provider, with the platform
 * location service as a fallback. The constructor builds a one-shot request and starts an
 * asynchronous connect; onConnected then saves the last known fix through Util.saveLocation and
 * asks for one update, and onLocationChanged saves that fix too. getLocation reads the cache
 * through Util.getLocationFromCache and, only on a miss, queries the platform's last known fix and
 * caches it. Methods that query or request location first check that coarse or fine permission is
 * granted and otherwise do nothing or return null. stopLocationManager ends updates and
 * disconnects, and requestLocation reconnects when needed.
 */
package com.zalteza.zapr.basesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zalteza.zapr.basesdk.model.LocationValue;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = LocationManager.class.getSimpleName();
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * Held for permission checks and cache writes, including in the connection and location
     * callbacks that run after construction.
     */
    private Context mContext;

    public LocationManager(Context context) {

        mContext = context;
        mLocationRequest = new LocationRequest();

        // Balanced power accuracy with a single update: the request expires 120000 ms (2 minutes)
        // after it is made, fixes may be batched for up to 60000 ms, and after one fix no more are
        // delivered.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setExpirationDuration(120000);
        mLocationRequest.setMaxWaitTime(60000);
        mLocationRequest.setNumUpdates(1);

        // Connecting is asynchronous, so nothing is cached until onConnected runs.
        connectWithGooglePlayServices();
    }

    /**
     * Synchronized so concurrent callers cannot build two clients; the client is built once and
     * reused, while connect is called on every call.
     */
    public synchronized void connectWithGooglePlayServices() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    public void stopLocationManager() {
        if (mGoogleApiClient != null) {
            // Updates are removed while the client still exists and before it disconnects.
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }

    public void requestLocation() {
        if ((ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
            // When not connected, this only starts a reconnect; the fix is then cached by
            // onConnected, not by this call.
            if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                connectWithGooglePlayServices();
            } else {
                // Can be null when the provider has no fix yet; in that case only the update
                // request below is made.
                Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (lastKnownLocation != null) {
                    LocationValue locationValue = new LocationValue(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), lastKnownLocation.getTime());
                    Util.saveLocation(mContext, locationValue);
                }
                startLocationUpdates();
            }
        }
    }

    /**
     * Uses the context argument, not mContext. It returns null without permission, or when both
     * the cache and the platform lookup have nothing; any exception is logged and whatever was
     * found so far is returned.
     */
    public LocationValue getLocation(Context context) {
        LocationValue result = null;

        try {
            if ((ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                    || (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {

                result = getCachedLocation(context);
                if (result == null) {
                    Location recentLocation = getLegacyLocation(context);
                    if (recentLocation != null) {
                        result = new LocationValue(recentLocation.getLatitude(), recentLocation.getLongitude(), recentLocation.getTime());
                        Util.saveLocation(context, result);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while getting location");
            Log.printStackTrace(e);
        }

        return result;
    }

    public LocationValue getCachedLocation(Context context) {

        // Returns null without either permission, even when the cache holds a value.
        if ((ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }

        return Util.getLocationFromCache(context);
    }

    /**
     * Runs after connect succeeds and does the same work as the connected branch of
     * requestLocation.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if ((ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {

            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (lastLocation != null && mContext != null) {
                LocationValue locationValue = new LocationValue(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getTime());
                Util.saveLocation(mContext, locationValue);
            }
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Empty, so a failed connection leaves the cache unchanged until a later requestLocation tries
     * again.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    private void startLocationUpdates() {

        if ((ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {

            try {
                // Updates are requested only on a connected client; any exception from the request
                // is logged and swallowed.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in starting location updates");
                Log.printStackTrace(e);
            }
        }
    }

    /**
     * Not permission-checked; any exception from removal is logged and swallowed.
     */
    protected void stopLocationUpdates() {

        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            Log.e(TAG, "Error in stopping location updates");
            Log.printStackTrace(e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered fix overwrites the cached value.
        if (location != null && mContext != null) {
            LocationValue locationValue = new LocationValue(location.getLatitude(), location.getLongitude(), location.getTime());
            Util.saveLocation(mContext, locationValue);
        }
    }

    /**
     * With fine permission it reads the GPS provider's last fix; with only coarse permission it
     * reads the network provider's. It never requests a new fix, so the result may be stale or
     * null.
     */
    private Location getLegacyLocation(Context context) {

        Location result = null;
        try {
            android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if ((ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                    result = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                } else if ((ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                    result = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                }
                if (result != null) {
                    Log.v(TAG, "Using location : Lat,Long: " + result.getLatitude() + ", " + result.getLongitude());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while fetching location using legacy location api");
            Log.printStackTrace(e);
        }

        return result;
    }
}
