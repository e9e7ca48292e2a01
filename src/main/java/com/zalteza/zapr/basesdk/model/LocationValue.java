/*
 * Holds one location fix; Util.saveLocation and getLocationFromCache store and rebuild it from its
 * three public, mutable fields.
 */
package com.zalteza.zapr.basesdk.model;

/**
 * One location fix: coordinates in degrees and the fix time in milliseconds since the epoch.
 */
public class LocationValue {
    public double latitude;
    public double longitude;
    public long timestamp;

    public LocationValue(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
