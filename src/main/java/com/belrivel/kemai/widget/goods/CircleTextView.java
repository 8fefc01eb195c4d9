/*
 * Shows a goods property as a rounded label inside an outer frame that marks selection. bindData
 * styles the label, then sizes the frame to the label's width plus 8dp of padding. setCheck shows
 * or hides the frame, switches the text color and stores the state that isCheck returns. Colors,
 * corner radius and sizes are resolved once in the constructor.
 */
package com.belrivel.kemai.widget.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.StringUtils;

import com.belrivel.kemai.R;

/**
 * 圆角TextView抽取
 */
public class CircleTextView extends FrameLayout {

    //外框View
    private View mOuterView;

    private TextView mNameTv;

    private Context mContext;

    private int mOuterPadding;

    private GradientDrawable mColorDrawable;

    private boolean mIsCheck;

    private int mSelectColor;

    private int mNormalColor;

    private int mStrokeColor;

    private int mStrokeWidth;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_circle_tv, this, true);

        mOuterView = view.findViewById(R.id.tv_outer);

        mNameTv = view.findViewById(R.id.tv_name);

        mSelectColor = ContextCompat.getColor(context, R.color.colorPrimary);

        mNormalColor = ContextCompat.getColor(context, R.color.color686868);

        mStrokeColor = ContextCompat.getColor(context, R.color.colorD5D5DB);

        mColorDrawable = new GradientDrawable();

        mColorDrawable.setCornerRadius(DesignUtils.dp2px(mContext, 30));

        mStrokeWidth = DesignUtils.dp2px(mContext, 1);

        mOuterPadding = DesignUtils.dp2px(mContext, 8);
    }

    public void bindData(String name, String color) {
        // An empty color shows the name on the default shape. A non-empty color instead fills the
        // label with that color and sets no text.
        if (StringUtils.isEmpty(color)) {
            mNameTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_goods_property));

            mNameTv.setText(name);
        } else {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as a hex value without the leading #.
            mColorDrawable.setColor(Color.parseColor(color));

            // Only a white fill gets the 1dp stroke in mStrokeColor. The comparison is
            // case-sensitive, so "#ffffff" gets no stroke.
            if (color.equals("#FFFFFF")) {
                mColorDrawable.setStroke(mStrokeWidth, mStrokeColor);
            }

            mNameTv.setBackground(mColorDrawable);
        }

        ViewGroup.LayoutParams params = mOuterView.getLayoutParams();

        // The frame width is the label width from DesignUtils.getViewMeasuredWidth plus
        // mOuterPadding; for example 100 + 16 = 116 when 8dp converts to 16px.
        int width = DesignUtils.getViewMeasuredWidth(mNameTv) + mOuterPadding;

        params.width = width;

        mOuterView.setLayoutParams(params);
    }

    public void setCheck(boolean check) {
        if (check) {
            mOuterView.setVisibility(View.VISIBLE);
            mNameTv.setTextColor(mSelectColor);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space, so toggling selection does not
            // shift nearby views.
            mOuterView.setVisibility(View.INVISIBLE);
            mNameTv.setTextColor(mNormalColor);
        }
        mIsCheck = check;
    }

    public boolean isCheck() {
        return mIsCheck;
    }
}
