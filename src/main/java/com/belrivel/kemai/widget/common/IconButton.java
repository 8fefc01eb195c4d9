/*
 * Builds a compound button from an inflated layout with an icon above or beside a text tip. The
 * icon and text can come from the IconButton XML attributes or from setters called later. Both
 * ways ignore a resource id of 0, so an attribute that is not set leaves the layout's default in
 * place.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivel.kemai.R;

/**
 * Description 自定义按钮
 */
public class IconButton extends LinearLayout {
    private Context mContext;
    private ImageView mIconIv;
    private TextView mTipsTv;

    public IconButton(Context context) {
        super(context);
        // The context must be stored before initView runs, because inflation reads it.
        this.mContext = context;

        // This constructor has no attributes, so the icon and tip come only from the layout or the
        // setters.
        initView();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initView();
        initAttrs(attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
        initAttrs(attrs);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_icon_button, this, true);

        mIconIv = findViewById(R.id.iv_icon);
        mTipsTv = findViewById(R.id.tv_tips);
    }

    private void initAttrs(AttributeSet attrs) {
        // The TypedArray must be released with recycle once both values are read.
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.IconButton);

        // styleable index 1: tips text, index 0: icon
        setTips(attributes.getResourceId(1, 0));
        // A default of 0 marks a missing attribute, and the setters skip it.
        setIcon(attributes.getResourceId(0, 0));

        attributes.recycle();
    }

    public void setTips(int resId) {
        // 0 is treated as "no resource", which leaves the current text unchanged.
        if (resId != 0) {
            mTipsTv.setText(resId);
        }
    }

    public void setIcon(int resId) {
        if (resId != 0) {
            mIconIv.setImageResource(resId);
        }
    }
}
