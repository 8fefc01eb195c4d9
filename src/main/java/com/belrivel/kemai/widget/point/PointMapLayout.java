/*
 * Shows a map image with animated markers over it, and a card popup joined by a line when a marker
 * is tapped. setPoints must come before setMapBackground. That call sizes the image and the marker
 * overlay to the same pixels, loads the image with Glide and rebuilds every marker from the
 * current list. Each marker sits at map size times its fraction. Its click handler reuses one card
 * window, picks a side from the marker position and card size, draws a line and removes it on
 * dismiss.
 */
package com.belrivel.kemai.widget.point;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RLog;

import com.bumptech.glide.Glide;
import com.belrivel.kemai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：Point view
 */
public class PointMapLayout extends FrameLayout {

    private Context mContext;

    private ImageView mMapBackground;
    private FrameLayout layoutPoints;
    private PointCardWindow mPointCard;

    private List<PointMapInfo> points;

    private boolean mShowRight = true;
    private boolean mShowAbove = true;

    public PointMapLayout(Context context) {
        this(context, null);
    }

    public PointMapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {

        this.mContext = context;
        // Starting with an empty list means setMapBackground without setPoints adds no markers
        // instead of failing.
        this.points = new ArrayList<>();
        View view = inflate(context, R.layout.layout_point_map, this);
        this.mMapBackground = (ImageView) view.findViewById(R.id.iv_image_map);
        this.layoutPoints = (FrameLayout) view.findViewById(R.id.fl_point_map);
    }

    public void setMapBackground(int width, int height, String url) {

        ViewGroup.LayoutParams layoutParams = mMapBackground.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mMapBackground.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParam = layoutPoints.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = height;
        // The overlay gets the image's exact size so margins computed from the map size line up
        // with the picture.
        layoutPoints.setLayoutParams(layoutParam);

        Glide.with(mContext).load(url).into(mMapBackground);

        addPoints(width, height);
    }


    public void setPoints(List<PointMapInfo> points) {
        // The list is kept by reference and only read by the next setMapBackground call; changing
        // points later does not redraw markers.
        this.points = points;
    }

    /**
     * 添加点 最好为动画图 layout_img_point
     */
    private void addPoints(int mapBgWidth, int mapBgHeight) {

        // Clearing first means repeated setMapBackground calls replace the markers and any
        // leftover line instead of stacking them.
        layoutPoints.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            PointMapInfo info = points.get(i);
            double width_scale = info.width_scale;
            double height_scale = info.height_scale;
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).
                    inflate(R.layout.layout_img_point, this, false);
            ImageView imgPoint = (ImageView) layout.findViewById(R.id.imgPoint);
            imgPoint.setTag(i);

            // The marker layout's image must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) imgPoint.getDrawable();
            animationDrawable.start();

            int pointWidth = DesignUtils.getViewMeasuredWidth(imgPoint);
            // Markers are treated as square, so the measured width is used for both sides.
            int pointHeight = pointWidth;
            int halfWidth = pointWidth / 2;
            int halfHeight = pointHeight / 2;
            int cardOffset = DesignUtils.dp2px(mContext, 12f);
            int cardVerticalOffset = DesignUtils.dp2px(mContext, 8f);

            // Inflating with this FrameLayout as root yields FrameLayout params, which is why the
            // cast holds.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();

            // Example: a 1000 px map with width_scale 0.25 gives a 250 px left margin; fractions
            // are truncated to whole pixels.
            layoutParams.leftMargin = (int) (mapBgWidth * width_scale);
            layoutParams.topMargin = (int) (mapBgHeight * height_scale);
            imgPoint.setOnClickListener(v -> {
                // One card window is created lazily and shared by every marker, so its text is
                // overwritten on each click.
                if (mPointCard == null) {
                    mPointCard = new PointCardWindow(mContext);
                }
                mPointCard.updatePointInfo(info.pointName, info.pointPrice);
                // Card goes right only if the map width past the marker's left edge exceeds card
                // width plus offset. For example, map 1000, marker at 700, card 280 plus 36 is
                // 316, which is more than 300, so the card goes left.
                mShowRight = (mMapBackground.getWidth() - layout.getX()) >
                        (mPointCard.getContentView().getMeasuredWidth() + cardOffset);
                mShowAbove = layout.getY() > (mPointCard.getContentView().getMeasuredHeight() + cardVerticalOffset);

                // The line runs from the marker centre to the card's near edge at the card's
                // vertical middle, in overlay coordinates.
                float startX = layoutParams.leftMargin + halfWidth;
                float startY = layoutParams.topMargin + halfHeight;
                float endX = mShowRight ? (layoutParams.leftMargin + pointWidth + cardOffset) :
                        (layoutParams.leftMargin - cardOffset);
                float endY;
                if (mShowAbove) {
                    endY = (layoutParams.topMargin - cardVerticalOffset
                            - (mPointCard.getContentView().getMeasuredHeight() / 2));
                } else {
                    endY = (layoutParams.topMargin + pointHeight + cardVerticalOffset)
                            + (mPointCard.getContentView().getMeasuredHeight() / 2);
                }

                PointLineView mLineView = new PointLineView(mContext, startX, startY, endX, endY);
                layoutPoints.addView(mLineView);

                mPointCard.setOnDismissListener(() -> {
                    layoutPoints.removeView(mLineView);
                });

                // Offsets push the card away from the marker by the same gaps used for the line's
                // end point.
                mPointCard.showOnAnchor(v, mShowAbove ? RelativePopupWindow.VerticalPosition.ABOVE :
                                RelativePopupWindow.VerticalPosition.BELOW,
                        mShowRight ? RelativePopupWindow.HorizontalPosition.RIGHT :
                                RelativePopupWindow.HorizontalPosition.LEFT,
                        mShowRight ? cardOffset : -cardOffset,
                        mShowAbove ? -cardVerticalOffset : cardVerticalOffset);
                RLog.i("mMapBackground X：" + mMapBackground.getWidth() + " mMapBackground Y：" +
                        mMapBackground.getHeight());
                RLog.i("getX：" + layout.getX() + " getY：" + layout.getY());
                RLog.i("Card宽度为：" + mPointCard.getContentView().getMeasuredWidth());
            });

            layoutPoints.addView(layout, layoutParams);
        }
    }

}
