// Stand-in for the Google Maps Android API: a plain FrameLayout that draws no map and holds
// one GoogleMap that only keeps state.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    /**
     * Always the same GoogleMap for this view; never null.
     */
    public GoogleMap getMap() {
        if (map == null)
            map = new GoogleMap();
        return map;
    }
}
