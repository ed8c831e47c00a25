/*
 * An EditText that applies a regular font from assets and reports taps on its right compound
 * drawable to an optional listener. Each constructor runs init outside edit mode. init sets the
 * font and installs a touch listener, which checks the tap position on each finger release. The
 * listener can be set or replaced at any time, because it is read when the tap happens.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CustomEditText extends EditText {

    /**
     * Null until setDrawableRightClickListener is called; onTouch checks for null before calling
     * it.
     */
    DrawableRightClickListener drawableRightClickListener;

    public CustomEditText(Context context) {
        super(context);
        if(!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        // Loading from assets is skipped in edit mode, because every constructor calls init only
        // outside it.
        final Typeface openSansRegular = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Regular.ttf");
        setTypeface(openSansRegular);

        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean clicked = false;

                // Index 2 of getCompoundDrawables is the right drawable; with none set, every
                // touch falls through and returns false.
                if (getCompoundDrawables()[2] != null) {
                    // Only the release counts, so one tap gives one callback; down and move events
                    // return false.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The hit zone is every X in the view at or past its width minus the
                        // drawable width. For example, with width 1000 and 48, it starts at 952.
                        if (event.getX() >= (getWidth() - getCompoundDrawables()[2]
                                .getBounds().width())) {
                            //Triggering the listener
                            if (drawableRightClickListener != null) {
                                drawableRightClickListener.onClick(CustomEditText.this);
                            }
                            // Returning true consumes this release, so the EditText's own
                            // onTouchEvent does not handle it.
                            clicked = true;
                        }
                    }
                }
                // False for all other touches lets the view's default touch handling run.
                return clicked;
            }
        };
        setOnTouchListener(listener);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())  {
            init(context);
        }
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public void setDrawableRightClickListener(DrawableRightClickListener drawableRightClickListener) {
        this.drawableRightClickListener = drawableRightClickListener;
    }

    /**
     * Extending OnClickListener and redeclaring onClick lets any implementation also serve as a
     * plain click listener.
     */
    public interface DrawableRightClickListener extends OnClickListener {

        public abstract void onClick(View view);

    }

}
