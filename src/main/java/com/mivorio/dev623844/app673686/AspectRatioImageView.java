/*
 * Measures an ImageView so that its drawable keeps its own aspect ratio while fitting a content
 * box. The constructor reads the adjust flags, an optional ancestor id and two ratios from styled
 * attributes. onMeasure first sets the content box from the measure specs minus padding. It can
 * then shrink that box to a fraction of a matching ancestor's size. Next it chooses one of three
 * scaling branches and hands EXACTLY specs to ImageView.onMeasure. Any case it cannot scale falls
 * back to the default measurement.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean adjustHeight;
    private final boolean adjustWidth;

    /**
     * The id of an ancestor whose size, times widthRatio and heightRatio, can further cap the
     * content box. View.NO_ID, the default, turns this cap off.
     */
    private final int ratioViewId;
    private final double widthRatio;
    private final double heightRatio;


    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is read once for every attribute and then released at the recycle call,
        // so no read may come after it.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

        // Bit 0x1 of the adjust attribute turns on height adjustment and bit 0x2 turns on width
        // adjustment. A value of 3 turns on both.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x1) == 0x1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x2) == 0x2;

        ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioViewId, View.NO_ID);
        // Both ratios default to 1.0. When both stay at 1, the ancestor lookup in onMeasure is
        // skipped even if an id is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMode = MeasureSpec.getMode(heightSpec);

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        // This is the content space left after padding. It can be negative when padding exceeds
        // the spec size. An unspecified height, as in a scrolling list, leaves the height unbounded.
        double maxWidth = (MeasureSpec.getSize(widthSpec) - paddingWidth);
        double maxHeight = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY
                : (MeasureSpec.getSize(heightSpec) - paddingHeight);

        // The ancestor cap runs only when an id is given and at least one ratio differs from 1.
        if (ratioViewId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
            double possibleMaxWidth = 0;
            double possibleMaxHeight = 0;
            // Walks up the parent chain and stops at the first view whose id matches. If none
            // matches, both possible maxima stay 0.
            View parent = (View) getParent();
            while (parent != null) {
                if (parent.getId() == ratioViewId) {
                    ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                    if (layoutParams != null) {
                        double parentWidth;
                        double parentHeight;
                        // Use the layout size if one is set, otherwise the measured size
                        if (layoutParams.width > 0) {
                            parentWidth = layoutParams.width;
                        } else {
                            parentWidth = parent.getMeasuredWidth();
                        }
                        // Example: an ancestor 1000 px wide, widthRatio 0.5 and 20 px of
                        // horizontal padding give a cap of 480 px.
                        possibleMaxWidth = (parentWidth * widthRatio - paddingWidth);

                        if (layoutParams.height > 0) {
                            parentHeight = layoutParams.height;
                        } else {
                            parentHeight = parent.getMeasuredHeight();
                        }
                        possibleMaxHeight = (parentHeight * heightRatio - paddingHeight);
                   }
                    break;
                }
                parent = (View) parent.getParent();
            }
            // A cap applies only if it is positive and tighter than the spec-based limit. A
            // missing ancestor or null layout params therefore leaves the spec limits in place.
            if (possibleMaxWidth > 0 && maxWidth > possibleMaxWidth) {
                maxWidth = possibleMaxWidth;
            }
            if (possibleMaxHeight > 0 && maxHeight > possibleMaxHeight) {
                maxHeight = possibleMaxHeight;
            }
        }

        Drawable d = getDrawable();

        if(d != null){
            if (adjustHeight && adjustWidth) {
                // Scale the image to fit within both the maximum width and height
                double intrinsicWidth = d.getIntrinsicWidth();
                double intrinsicHeight = d.getIntrinsicHeight();
                // A drawable with no intrinsic size, such as one that reports -1, cannot be
                // scaled, so the default measurement is used.
                if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                    super.onMeasure(widthSpec, heightSpec);
                    return;
                }

                // Math.abs keeps the factors non-negative when padding makes the box negative.
                // Example: a 200x100 image in a 400x400 box gives factors 2 and 4, so factor 2
                // yields 400x200 plus padding. An infinite maxHeight makes the width factor
                // decide.
                double widthFactor = Math.abs(maxWidth / intrinsicWidth);
                double heightFactor = Math.abs(maxHeight / intrinsicHeight);
                double factor = Math.min(widthFactor, heightFactor);

                // Adding 0.5 before the int cast rounds to the nearest pixel instead of
                // truncating.
                int w = (int)((intrinsicWidth * factor) + 0.5) + paddingWidth;
                int h = (int)((intrinsicHeight * factor) + 0.5) + paddingHeight;

                int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

                super.onMeasure(ws, hs );
            }
            else if(adjustHeight){
                double originalWidth = d.getIntrinsicWidth();

                // Adjust height to be proportional to width
                if (originalWidth <= 0) {
                    super.onMeasure(widthSpec, heightSpec);
                    return;
                }
                double originalHeight = d.getIntrinsicHeight();
                double w = maxWidth;
                // Example: a 300 px content width and a 200x100 image give h = 300*100/200 = 150
                // px plus vertical padding. The width spec is passed on unchanged.
                int h = (int)((w * originalHeight/originalWidth) + 0.5) + paddingHeight;

                int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                super.onMeasure( widthSpec, hs );
            }
            else if(adjustWidth){
                double originalHeight = d.getIntrinsicHeight();
                // An unbounded height cannot produce a finite width, so this case also defers to
                // the default measurement.
                if (originalHeight <= 0 || Double.isInfinite(maxHeight)) {
                    super.onMeasure(widthSpec, heightSpec);
                    return;
                }
                double originalWidth = d.getIntrinsicWidth();
                double h = maxHeight;
                // Example: a 150 px content height and a 200x100 image give w = 150*200/100 = 300
                // px plus horizontal padding.
                int w = (int)((h * originalWidth/originalHeight) + 0.5) + paddingWidth;

                int ws = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                super.onMeasure(ws, heightSpec );
            }
            else{
                super.onMeasure(widthSpec, heightSpec);
            }
        }
        else{
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
