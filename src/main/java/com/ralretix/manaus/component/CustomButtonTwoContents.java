/*
 * Inflates a fixed layout into a RelativeLayout, reads a left label and a starting selected state
 * from XML attributes, and shows selection by swapping a background image between a gradient
 * drawable and a solid color. The constructor stores the values. onFinishInflate binds them to the
 * child views, and setLeftText changes the label afterwards. Selection is kept only in the field,
 * which the isSelected override reports.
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

public class CustomButtonTwoContents extends RelativeLayout {

    /**
     * Final, so both constructor branches assign it; it is only the starting label, and
     * setLeftText does not update it.
     */
    private final String leftText;
    private TextView leftTextView;
    private final int selectedColor = Color.parseColor("#FEFBDC") ;
    private boolean isSelected;
    private Context context;


    public CustomButtonTwoContents(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_button_two_contents, this);
        // In the layout editor the styled attributes are not read; the placeholder "000" and an
        // unselected state are used.
        if(!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonTwoContents);
            leftText = typedArray.getString(R.styleable.CustomButtonTwoContents_leftText);
            isSelected = typedArray.getBoolean(R.styleable.CustomButtonTwoContents_isSelected, false);
            typedArray.recycle();
        }else {
            leftText = "000";
            isSelected = false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the view with id leftText to be a CustomTextView, or the cast throws.
        leftTextView = (CustomTextView) findViewById(R.id.leftText);
        leftTextView.setText(leftText);
        setSelected(isSelected);
        setClickable(true);
    }

    /**
     * leftTextView is only set in onFinishInflate, so calling this before inflation finishes
     * throws a NullPointerException.
     */
    public void setLeftText(String text){
        leftTextView.setText(text);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The layout must contain a view with id background, since the result is used without a
        // null check.
        this.isSelected = isSelected;
        ImageView backgroundImageView = (ImageView)findViewById(R.id.background);
        Drawable selectedDrawable = new ColorDrawable(selectedColor);
        Drawable normal = getResources().getDrawable(R.drawable.bg_gradient);
        backgroundImageView.setImageDrawable(isSelected == false ? normal : selectedDrawable);
    }
}
