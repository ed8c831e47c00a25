/*
 * A RelativeLayout that builds two centered children in code, an image with a text label on top of
 * it, and switches between display modes. asEnabled, asDisabled, asAddButton and asRemoveButton
 * each make the view visible, set the image and text, record a HexagonType, and set whether the
 * hexagon can be a result. asInvisible clears the image and text and resizes the view to the
 * inactive drawable's intrinsic size, given by the static getWidth and getHeight, so the view
 * still takes up that space. The click listener is attached to the text child, so taps count only
 * inside the label's bounds.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.manaus.R;

public class Hexagon extends RelativeLayout {
    /**
     * Null until setType or one of the mode methods other than asInvisible assigns it.
     */
    private HexagonType type;
    private TextView textView;
    private ImageView imageView;
    private Context context;
    /**
     * True after asEnabled, asAddButton and asRemoveButton, false after asDisabled; asInvisible
     * leaves it unchanged.
     */
    private boolean itCanBeResult = false;
    private Typeface hexagonTypeface;
    /**
     * Tags set on the two children, marking one as the image and the other as the content.
     */
    private static final String IMAGE_HEX_KEY = "IMAGE";
    private static final String CONTENT_HEX_KEY = "CONTENT";

    public Hexagon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Hexagon(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Hexagon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        imageView = new ImageView(context);
        imageView.setTag(IMAGE_HEX_KEY);
        // MATRIX scaling draws the drawable at its intrinsic size without fitting; with
        // WRAP_CONTENT the view is measured to the drawable's size.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        textView = new TextView(context);
        textView.setTag(CONTENT_HEX_KEY);

        // In edit mode the asset font is not loaded, and the label uses the default typeface.
        if(!isInEditMode()) {
            hexagonTypeface = Typeface.createFromAsset(context.getAssets(), "font/OpenSans-ExtraBold.ttf");
            textView.setTypeface(hexagonTypeface);
        }
        // The pixel unit is needed because getDimension already returns pixels; the default sp
        // unit would scale the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeMicro));
        textView.setTextColor(Color.WHITE);

        LayoutParams lpGrayHexagon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpGrayHexagon.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(lpGrayHexagon);

        LayoutParams lpTextView = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTextView.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(lpTextView);

        // The image is added first, so the text is drawn over it.
        addView(imageView);
        addView(textView);
    }

    public HexagonType getType() {
        return type;
    }

    public void setType(HexagonType type) {
        this.type = type;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void asInvisible() {
        imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView.setText("");
        // Replaces any earlier layout params, along with their rules, with plain params sized to
        // the inactive drawable, so the empty hexagon still fills its slot.
        LayoutParams lp = new LayoutParams(Hexagon.getWidth(context),Hexagon.getHeight(context));
        setLayoutParams(lp);
    }

    public static int getWidth(Context context) {
        // The drawable is loaded on each call; its intrinsic size is in pixels for the current
        // density.
        return context.getResources().getDrawable(R.drawable.om_hexagono_inativo).getIntrinsicWidth();
    }

    public static int getHeight(Context context) {
        return context.getResources().getDrawable(R.drawable.om_hexagono_inativo).getIntrinsicHeight();
    }

    public void asEnabled(String text) {
        setVisibility(VISIBLE);
        itCanBeResult = true;
        type = HexagonType.ENABLED;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.om_hexagono_ativo));
        textView.setText(text);
        // Resets the text size, which undoes the larger size set by asRemoveButton.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeMicro));
    }

    public void asDisabled() {
        setVisibility(VISIBLE);
        itCanBeResult = false;
        type = HexagonType.DISABLED;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.om_hexagono_inativo));
        // The empty label shrinks the text child, which also shrinks the area where a click
        // listener can fire.
        textView.setText("");
    }

    public void asAddButton() {
        setVisibility(VISIBLE);
        itCanBeResult = true;
        type = HexagonType.ADD;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.om_add_option));
        // Blank text rather than empty gives the text child, which holds the click listener, some
        // width to catch taps.
        textView.setText("     ");
    }

    /**
     * Only the text child receives the listener, not the hexagon as a whole.
     */
    public void setClickListener(OnClickListener listener){
        textView.setOnClickListener(listener);
    }

    public boolean isItCanBeResult() {
        return itCanBeResult;
    }

    public void setItCanBeResult(boolean itCanBeResult) {
        this.itCanBeResult = itCanBeResult;
    }

    public void asRemoveButton() {
        setVisibility(VISIBLE);
        itCanBeResult = true;
        type = HexagonType.REMOVE;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.om_remove_option));
        textView.setText("     ");
        // The larger size stays until asEnabled sets the normal size back.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeLarge));
    }
    /**
     * Returns the label, the blank spaces for the add and remove modes, or an empty string.
     */
    public String getText(){
        return textView.getText().toString();
    }
    public void setText(String text){
        this.textView.setText(text);
    }

    public static enum HexagonType{ADD, REMOVE, ENABLED, DISABLED};
}
