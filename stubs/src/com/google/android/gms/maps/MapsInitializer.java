// Stand-in for the Google Maps Android API: there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Always succeeds and returns 0 (success).
     */
    public static int initialize(Context context) {
        return 0;
    }
}
