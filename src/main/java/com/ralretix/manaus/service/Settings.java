/*
 * Detaches a global-layout listener from a view's tree observer with one static call.
 */
package com.ralretix.manaus.service;

import android.view.View;
import android.view.ViewTreeObserver;

public class Settings {

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
