/*
 * Shows a goods option as a cover image with a name label and an indicator that marks selection.
 * bindData sets the name, loads the cover through Glide and shows the unselected look. setCheck
 * toggles the indicator, swaps the label background between a primary-color fill and the normal
 * shape, and stores the state for isCheck.
 */
package com.belrivel.kemai.widget.goods;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.belrivel.kemai.R;

/**
 * 封面TextView抽取
 */
public class CoverTextView extends RelativeLayout {

    private Context mContext;

    private ImageView mCoverIv;

    private TextView mNameTv;

    private View mIndicatorView;

    private boolean mIsCheck;

    private ColorDrawable mCheckDrawable;

    private Drawable mNormalDrawable;

    public CoverTextView(Context context) {
        this(context, null);
    }

    public CoverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_cover_tv, this, true);

        mCoverIv = view.findViewById(R.id.iv_cover);

        mNameTv = view.findViewById(R.id.tv_name);

        mIndicatorView = view.findViewById(R.id.view_indicator);

        // Created once and reused by every setCheck(true) call on this view.
        mCheckDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.colorPrimary));

        mNormalDrawable = ContextCompat.getDrawable(context, R.drawable.shape_e8e8e8_2);
    }

    public void bindData(String name, String coverUrl) {
        mNameTv.setText(name);
        // bindData shows the unselected look but leaves mIsCheck as it was, so isCheck keeps
        // returning the earlier state until setCheck is called again.
        mNameTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_e8e8e8_2));
        Glide.with(mContext).load(coverUrl).into(mCoverIv);
        mIndicatorView.setVisibility(View.INVISIBLE);
    }

    public void setCheck(boolean check) {
        if (check) {
            mIndicatorView.setVisibility(View.VISIBLE);
            mNameTv.setBackground(mCheckDrawable);
        } else {
            // INVISIBLE keeps the indicator's space, so the layout does not shift when selection
            // changes.
            mIndicatorView.setVisibility(View.INVISIBLE);
            mNameTv.setBackground(mNormalDrawable);
        }
        mIsCheck = check;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

}
