/*
 * Inflates a fixed layout into a RelativeLayout, reads a label and a starting selected state from
 * XML attributes, and shows selection by swapping the background image between a gradient drawable
 * and a solid color. The constructor only stores the values in fields. onFinishInflate then binds
 * them to the inflated child views, so the label and background appear only once inflation
 * completes. In the layout editor, fixed placeholder values replace the attribute reading.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.manaus.R;

public class CustomButtonSingleContent extends RelativeLayout {

    /**
     * Final, so both constructor branches must assign it; it is read once, in onFinishInflate.
     */
    private final String text;
    private TextView buttonText;
    /**
     * Background color for the selected state, parsed once per instance from the hex string.
     */
    private final int selectedColor = Color.parseColor("#FEFBDC") ;
    private boolean isSelected;
    private Context context;


    public CustomButtonSingleContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_button_single_content, this);
        // Edit mode (layout previews) skips styled-attribute reading and uses the placeholders
        // below.
        if(!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonSingleContent);
            text = typedArray.getString(R.styleable.CustomButtonSingleContent_text2);
            isSelected = typedArray.getBoolean(R.styleable.CustomButtonSingleContent_isSelected2, false);
            typedArray.recycle();
        }else {
            text = "Button";
            isSelected = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the view with id buttonText in the inflated layout to be a
        // CustomTextView, or a ClassCastException is thrown.
        buttonText = (CustomTextView) findViewById(R.id.buttonText);
        buttonText.setText(text);
        // Goes through the override below, so the background matches the attribute state from the
        // first draw.
        setSelected(isSelected);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Calling super keeps the framework's selected state and drawable states in step with the
        // field.
        super.setSelected(isSelected);
        this.isSelected = isSelected;
        ImageView backgroundImageView = (ImageView)findViewById(R.id.background);
        // When no view with id background is found, only the state is stored and no drawable is
        // changed.
        if(backgroundImageView != null) {
            // Both drawables are built again on every call, and the ternary picks one of them.
            Drawable selectedDrawable = new ColorDrawable(selectedColor);
            Drawable normal = getResources().getDrawable(R.drawable.bg_gradient);
            backgroundImageView.setImageDrawable(isSelected == false ? normal : selectedDrawable);
        }
    }
}
