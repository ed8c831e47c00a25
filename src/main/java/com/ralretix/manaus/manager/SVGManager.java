/*
 * Loads svg/bg_gradient.svg from assets once into a Drawable and shares it through a lazily
 * created singleton.
 */
package com.ralretix.manaus.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;

import java.io.IOException;

public class SVGManager {

    public Drawable backgroundGradient;
    private static SVGManager svgManager;

    public SVGManager (Context context) {
        SVG bgGradientUnselected = null;
        try {
            bgGradientUnselected = new SVGBuilder().readFromAsset(context.getResources().getAssets(), "svg/bg_gradient.svg").build();
            backgroundGradient = bgGradientUnselected.getDrawable();
        } catch (IOException e) {
            // A read failure leaves backgroundGradient null, and the cached singleton keeps that
            // null.
            e.printStackTrace();
        }
    }

    public static SVGManager getInstance(Context context) {
        // The context from the first call builds the instance; later contexts are ignored.
        if(svgManager == null)
            svgManager = new SVGManager(context);
        return svgManager;
    }

    public Drawable getBackgroundGradient() {
        return backgroundGradient;
    }
}
