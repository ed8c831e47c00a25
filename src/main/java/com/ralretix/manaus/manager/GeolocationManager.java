/*
 * Supplies one device location to listeners. It takes the last known GPS or network fix when
 * either exists, or else the first live update. Each getLocation call adds its listener to a
 * shared composite, and every later result or disabled notice goes to all listeners added so far,
 * since none is ever removed. Live updates are requested on both providers with this object as the
 * LocationListener and are stopped at the first fix.
 */
package com.ralretix.manaus.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeolocationManager implements LocationListener {

    /**
     * If the same listener is registered twice, it receives each event twice.
     */
    private CompositeGeolocationListener geoLocationListener = new CompositeGeolocationListener();
    private final Context context;
    private final LocationManager locationManager;

    public GeolocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(GeolocationListener listener) {
        geoLocationListener.registerListener(listener);
        // Requires location permission; LocationManager throws SecurityException without it.
        Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With both providers off, listeners get onLocationDisabled and no updates are requested.
        if (!isGpsEnabled && !isNetworkEnabled) {
            geoLocationListener.onLocationDisabled();
        } else {
            if (locationGps == null && locationNetwork == null) {
                // Updates arrive at most every 1000 ms and 10 m. Both requests use this object, so
                // the first fix from either provider ends both of them.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, this);
            } else {
                // GPS is preferred when both last fixes exist, with no check of which one is
                // newer.
                if (locationGps == null)
                    locationGps = locationNetwork;
                geoLocationListener.onLocationReceived(locationGps, createLatLng(locationGps));
            }
        }
    }

    private LatLng createLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates first keeps a later fix from reaching the listeners again.
        locationManager.removeUpdates(this);
        if (geoLocationListener != null)
            geoLocationListener.onLocationReceived(location, createLatLng(location));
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

    public interface GeolocationListener {
        void onLocationReceived(Location location, LatLng latLng);

        void onLocationDisabled();
    }

    class CompositeGeolocationListener implements GeolocationListener {

        private List<GeolocationListener> registeredListeners = new ArrayList<>();

        public void registerListener(GeolocationListener listener) {
            registeredListeners.add(listener);
        }

        @Override
        public void onLocationReceived(Location location, LatLng latLng) {
            for (GeolocationListener listener : registeredListeners)
                listener.onLocationReceived(location, latLng);
        }

        @Override
        public void onLocationDisabled() {
            for (GeolocationListener listener : registeredListeners)
                listener.onLocationDisabled();
        }
    }
}
