// Stand-in for the Google Maps Android API: a marker placed on a GoogleMap, with an id and a
// position.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final LatLng position;

    /**
     * Created by GoogleMap.addMarker, which chooses the id.
     */
    public Marker(String id, LatLng position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }
}
