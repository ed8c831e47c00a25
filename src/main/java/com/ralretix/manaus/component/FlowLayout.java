/*
 * Measures and places children in rows. onMeasure walks the children to find the widest row and
 * the sum of the row heights, and onLayout repeats the same walk to position them, so both passes
 * must wrap at the same points. The gap is 8dp, turned into pixels once from the display density.
 */
package com.ralretix.manaus.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when the next child does not fit
 * the width. Neighbours and rows stand a gap of 8dp apart.
 */
public class FlowLayout extends ViewGroup {

    private final int gap;

    public FlowLayout(Context context) {
        super(context);
        gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the space for children inside the padding. Under an UNSPECIFIED width there is
        // no limit, so every child stays on one row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowHeight = 0, height = 0, width = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int left = x > 0 ? x + gap : 0;
            // A child that starts a row never wraps, even if it is wider than maxWidth. Example
            // with a gap of 16 px and maxWidth 200: two children of width 100 put the second at
            // left 116, which ends at 216, so it moves to a new row.
            if (bounded && x > 0 && left + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + gap;
                left = 0;
                rowHeight = 0;
            }
            x = left + child.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the height of the last row, which the loop itself never adds.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int left = x > getPaddingLeft() ? x + gap : x;
            if (x > getPaddingLeft() && left + w > maxX) {
                left = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(left, y, left + w, y + h);
            x = left + w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
