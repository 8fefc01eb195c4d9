package com.belrivel.kemai.widget.point;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IntDef;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RelativePopupWindow extends default Android PopupWindow making it fit in the screen.
 * It shifts the popup vertically in order to be always visible on screen.
 * It's also possible to define HorizontalPosition and VerticalPosition when calling showOnAnchor dynamically.
 */
public class RelativePopupWindow extends PopupWindow {
    /**
     * Vertical position, for {@link RelativePopupWindow}.
     */
    @IntDef({VerticalPosition.CENTER, VerticalPosition.ABOVE, VerticalPosition.BELOW, VerticalPosition.ALIGN_TOP,
            VerticalPosition.ALIGN_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        /**
         * Align the center of the popup view with the anchor view center.
         * Note: This will cause the popup to appear on top of the anchor view.
         */
        int CENTER = 0;
        /**
         * Position the popup view immediately above the specified anchor view.
         */
        int ABOVE = 1;
        /**
         * Position the popup view immediately below the specified anchor view.
         */
        int BELOW = 2;
        /**
         * Align the top edge of the popup view to the top edge of anchor view.
         */
        int ALIGN_TOP = 3;
        /**
         * Align the bottom edge of the popup view to the bottom edge of anchor view.
         */
        int ALIGN_BOTTOM = 4;
    }

    /**
     * Horizontal position, for {@link RelativePopupWindow}.
     */
    @IntDef({HorizontalPosition.CENTER, HorizontalPosition.LEFT, HorizontalPosition.RIGHT,
            HorizontalPosition.ALIGN_LEFT, HorizontalPosition.ALIGN_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        /**
         * Position the popup view to the left of the anchor view
         * (the right edge of the popup view will be aligned to the left edge of the anchor).
         */
        int LEFT = 1;
        /**
         * Position the popup view to the right of the anchor view
         * (the left edge of the popup view will be aligned to the right edge of the anchor).
         */
        int RIGHT = 2;
        /**
         * Align the left edge of the popup view to the left edge of anchor view.
         */
        int ALIGN_LEFT = 3;
        /**
         * Align the right edge of the popup view to the right edge of anchor view.
         */
        int ALIGN_RIGHT = 4;
        /**
         * Align the center of the popup view to the horizontal center of the anchor.
         */
        int CENTER = 0;
    }


    public RelativePopupWindow(Context context) {
        super(context);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RelativePopupWindow() {
    }

    public RelativePopupWindow(View contentView) {
        super(contentView);
    }

    public RelativePopupWindow(int width, int height) {
        super(width, height);
    }

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void showOnAnchor(View anchor, @VerticalPosition int vertPos, @HorizontalPosition int horizPos) {
        this.showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    public void showOnAnchor(View anchor, @VerticalPosition int vertPos, @HorizontalPosition int horizPos,
                             boolean fitInScreen) {
        this.showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    public void showOnAnchor(View anchor, @VerticalPosition int vertPos, @HorizontalPosition int horizPos,
                             int x, int y) {
        this.showOnAnchor(anchor, vertPos, horizPos, x, y, true);
    }

    public void showOnAnchor(View anchor, @VerticalPosition int vertPos, @HorizontalPosition int horizPos,
                             int x, int y, boolean fitInScreen) {
        // With clipping disabled, the popup may extend past the screen edges.
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        Rect exploded = new Rect();
        // The visible display frame, excluding the system bars, bounds both the measurement and
        // the vertical clamp.
        contentView.getWindowVisibleDisplayFrame(exploded);
        int screenWidth = exploded.width();
        int screenHeight = exploded.height();
        // Measured first because the offsets below need the popup's real size.
        contentView.measure(makeDropDownMeasureSpec(this.getWidth(), screenWidth),
                makeDropDownMeasureSpec(this.getHeight(), screenHeight));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] anchorPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        int bottom = anchorPos[1] + anchor.getHeight();
        // When fitting, x and y stay relative to the anchor's bottom-left corner, as
        // showAsDropDown expects. Otherwise they become window coordinates for showAtLocation.
        if (!fitInScreen) {
            x += anchorPos[0];
            y += bottom;
        }
        // y starts at the anchor's bottom edge. ABOVE with a 40 px anchor and a 100 px popup
        // subtracts 140, so the popup's bottom meets the anchor's top.
        switch (vertPos) {
            case VerticalPosition.CENTER:
                y -= (anchor.getHeight() / 2) + (height / 2);
                break;
            case VerticalPosition.ABOVE:
                y -= anchor.getHeight() + height;
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= height;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case VerticalPosition.BELOW:
                // noop
                break;
        }
        // x starts at the anchor's left edge. LEFT subtracts the popup width; RIGHT adds the
        // anchor width.
        switch (horizPos) {
            case HorizontalPosition.ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case HorizontalPosition.CENTER:
                x += (anchor.getWidth() / 2) - (width / 2);
                break;
            case HorizontalPosition.LEFT:
                x -= width;
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            case HorizontalPosition.ALIGN_LEFT:
                //no op
                break;
        }
        if (fitInScreen) {
            // This is the popup top in window coordinates. It is shifted down if it is above 0, or
            // up if its bottom passes screenHeight, so a popup no taller than the frame stays in
            // range.
            int absoluteY = bottom + y;
            if (absoluteY < 0) {
                y -= absoluteY;
            } else if (absoluteY + height > screenHeight) {
                y -= absoluteY + height - screenHeight;
            }
            // The compat call provides the gravity overload of showAsDropDown on older API levels.
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Turns a popup width or height into a measure spec capped by the screen size.
     */
    private static int makeDropDownMeasureSpec(int measureSpec, int maxSize) {
        return View.MeasureSpec.makeMeasureSpec(getDropDownMeasureSpecSize(measureSpec, maxSize),
                getDropDownMeasureSpecMode(measureSpec));
    }

    private static int getDropDownMeasureSpecSize(int layoutDim, int maxSize) {
        // MATCH_PARENT becomes the screen size; any other value passes through getSize.
        return layoutDim == ViewGroup.LayoutParams.MATCH_PARENT ? maxSize :
                View.MeasureSpec.getSize(layoutDim);
    }

    private static int getDropDownMeasureSpecMode(int layoutDim) {
        // WRAP_CONTENT lets the content choose its own size; anything else is measured exactly.
        return layoutDim == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
    }
}
