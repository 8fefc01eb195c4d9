/*
 * Builds the floating card popup that shows one point's name and price, and on Lollipop and later
 * plays a circular reveal centred on the anchor when it is shown. The constructor inflates and
 * pre-measures the card so callers can read its measured size before the first show. Callers then
 * fill the text with updatePointInfo. showOnAnchor starts the reveal and hands placement to the
 * parent popup.
 */
package com.belrivel.kemai.widget.point;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivel.kemai.R;

/**
 * 功能描述：浮动卡片窗体
 */
public class PointCardWindow extends RelativePopupWindow {

    private TextView mNameTv;
    private TextView mPriceTv;

    public PointCardWindow(Context mContext) {
        View cardView = LayoutInflater.from(mContext).inflate(R.layout.layout_point_card, null);
        // Measuring with unspecified specs gives the card a measured width and height before it is
        // ever shown, which PointMapLayout reads to choose a side.
        cardView.measure(0, 0);

        this.setContentView(cardView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));

        mNameTv = (TextView) cardView.findViewById(R.id.tv_card_name);
        mPriceTv = (TextView) cardView.findViewById(R.id.tv_card_price);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Style 0 turns off the window's default enter animation, so only the circular reveal
            // is visible.
            this.setAnimationStyle(0);
        }
    }

    public void updatePointInfo(String name, String price) {
        mNameTv.setText(name);
        mPriceTv.setText(price);
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This only schedules the reveal; the actual animation runs after the popup is shown
            // because circularReveal posts its work.
            circularReveal(anchor);
        }
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
    }

    private void circularReveal(View anchor) {
        View contentView = getContentView();
        contentView.setVisibility(View.INVISIBLE);
        // Posting defers the work until the content is attached and positioned, so that both
        // screen locations read below are real.
        contentView.post(() -> {

            int[] location = new int[2];
            int[] parentLocation = new int[2];
            contentView.getLocationOnScreen(location);
            anchor.getLocationOnScreen(parentLocation);
            // Anchor centre in the card's own coordinates. For example, an anchor at screen x 300
            // with width 40 and a card at x 352 give 300 - 352 + 20 = -32, which lies left of the
            // card.
            int centerX = parentLocation[0] - location[0] + anchor.getWidth() / 2;
            int centerY = parentLocation[1] - location[1] + anchor.getHeight() / 2;

            contentView.measure(0, 0);

            int cX = contentView.getMeasuredWidth();
            int cY = contentView.getMeasuredHeight();

            int startRadius = 0;
            // Distance from the reveal centre to the farthest card corner, so the finished circle
            // covers the whole card.
            float finalRadius = (float) Math.hypot(
                    Math.max(centerX, cX - centerX), Math.max(centerY, cY - centerY));

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(contentView, centerX, centerY, startRadius, finalRadius);
            anim.setDuration(500);
            anim.start();
            // Making the card visible right after start lets it appear through the growing circle
            // instead of all at once.
            contentView.setVisibility(View.VISIBLE);
        });
    }
}
