/*
 * Compound view that inflates its own layout and shows an icon, a header and a body taken from
 * custom XML attributes. The constructor reads the attributes, using placeholders in the layout
 * editor. onFinishInflate binds the child views and copies the values into them, and the setters
 * then update both the field and the view.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretix.manaus.R;

public class SearchModeButton extends RelativeLayout {

	private Drawable drawableLeft;
	private String header;
	private String body;
	
	private ImageView imageViewDrawableLeft;
    private TextView headerTextView;
    private TextView bodyTextView;

	public SearchModeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the layout's children directly to this view,
		// which is why onFinishInflate can find them by id.
		inflater.inflate(R.layout.search_mode_button, this);

		if (!this.isInEditMode()) {

			// Get the custom attributes from its style sheet.
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SearchModeButton);

			// Get the drawable left from the attrs.xml layout
			this.drawableLeft = a.getDrawable(R.styleable.SearchModeButton_drawableLeft);

			// Get the header from the attrs.xml layout
            this.header = a.getString(R.styleable.SearchModeButton_header);

            // Get the body from the attrs.xml layout
            this.body = a.getString(R.styleable.SearchModeButton_body);
            // The TypedArray is recycled once read. A missing attribute leaves a null drawable or
            // text.
            a.recycle();

        } else {
            // Design Editor
            this.drawableLeft = getResources().getDrawable(R.drawable.om_lista_busca001);
            // Placeholder content lets the layout editor render the view without attributes.
            this.header = "Header";
            this.body = "Body";
        }

	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.imageViewDrawableLeft = (ImageView) findViewById(R.id.drawableLeft);
        this.headerTextView = (TextView) findViewById(R.id.header);
        this.bodyTextView = (TextView) findViewById(R.id.body);

        this.imageViewDrawableLeft.setImageDrawable(this.drawableLeft);
        this.headerTextView.setText(this.header);
        this.bodyTextView.setText(this.body);
    }

    public Drawable getDrawableLeft() {
		return drawableLeft;
	}


	public void setDrawableLeft(Drawable drawableLeft) {
		this.drawableLeft = drawableLeft;
		// Looks the image view up again, so this setter works even before onFinishInflate.
		this.imageViewDrawableLeft = (ImageView) findViewById(R.id.drawableLeft);
		this.imageViewDrawableLeft.setImageDrawable(drawableLeft);
	}

	
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
        this.headerTextView.setText(header);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
        this.bodyTextView.setText(body);
	}
	
}
