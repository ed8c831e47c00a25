/*
 * Feeds every touch on the image to a GestureDetector and reports the outcome to the TapListener.
 * A lone tap arrives through onSingleTapConfirmed only once the double-tap timeout passes without
 * a second tap. Two quick taps give onDoubleTap and no single tap. While the listener is null,
 * taps are consumed silently.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that tells its TapListener apart a single tap (confirmed once no second tap follows)
 * and a double tap.
 */
public class ActionImageView extends ImageView {

    private TapListener tapListener;
    private final GestureDetector gestureDetector;

    public interface TapListener {
        void onSingleTap();

        void onDoubleTap();
    }

    public ActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this view.
                // Returning false would lose the up event and with it every tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (tapListener != null)
                    tapListener.onDoubleTap();
                return true;
            }
        });
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
