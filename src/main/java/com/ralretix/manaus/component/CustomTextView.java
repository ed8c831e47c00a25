/*
 * A TextView that sets one of three OpenSans weights, loaded from assets. Each constructor runs
 * init outside edit mode; init stores the context and applies the regular font. The two-argument
 * constructor then reads a "type" attribute and may switch to bold or extra-bold. The public
 * setters can change the weight later, but they read the context field, which only init assigns.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretix.manaus.R;

public class CustomTextView extends TextView {

    /**
     * Values of the type attribute that are compared below; the match is exact and case-sensitive.
     */
    private final String BOLD_TYPE = "bold";
    private final String REGULAR_TYPE = "regular";
    private final String EXTRA_BOLD_STYLE = "extra-bold";
    private Context context;

    public CustomTextView(Context context) {
        super(context);
        if(!isInEditMode()) {
            init(context);
        }
    }
    /**
     * With no type attribute, or an unknown value, the text stays in the regular font that init
     * already applied.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init(context);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            String typeStyle = typedArray.getString(R.styleable.CustomTextView_type);
            if(typeStyle != null) {
                if(typeStyle.equals(BOLD_TYPE)){
                    setBold();
                }else if(typeStyle.equals(EXTRA_BOLD_STYLE)){
                    setExtraBold();
                }else if(typeStyle.equals(REGULAR_TYPE)){
                    setRegular();
                }
            }else{
                setRegular();
            }
            // Recycled only after the type string has been read out.
            typedArray.recycle();
        }
    }
    /**
     * This constructor does not read the type attribute, so the text always starts regular.
     */
    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            init(context);
        }
    }


    private void init(Context context) {
        this.context = context;
        setRegular();
    }

    /**
     * Each call creates a new Typeface from the asset file.
     */
    public void setBold() {
        final Typeface openSansBold = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Bold.ttf");
        setTypeface(openSansBold);
    }

    public void setRegular() {
        final Typeface openSansRegular = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-Regular.ttf");
        setTypeface(openSansRegular);
    }

    public void setExtraBold(){
        final Typeface openSansExtraBold = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-ExtraBold.ttf");
        setTypeface(openSansExtraBold);
    }

}
