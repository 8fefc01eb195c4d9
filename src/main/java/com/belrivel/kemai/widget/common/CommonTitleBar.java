/*
 * Builds a custom title bar by inflating a fixed layout that holds a back icon, a title, an
 * "other" slot that shows either an icon or text, and a deputy icon. Every clickable part reports
 * to one optional OnClickListener; a click is ignored while no listener is set. Setters return the
 * bar so calls can be chained. Several setters throw on an empty text or a zero resource or color
 * instead of ignoring it.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.runa.rsupport.utils.StringUtils;

import com.belrivel.kemai.R;

/**
 * @Description 自定义标题栏
 */
public class CommonTitleBar extends RelativeLayout {
    /**
     * Kept so that setOtherText can resolve its default color later.
     */
    private Context mContext;
    private TextView mTitleTv;
    private ImageView mOtherIv, mBackIv, mDeputyIv;
    private TextView mOtherTv;
    private CommonTitleBar.OnClickListener mListener;

    public CommonTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // attachToRoot is true, so the inflated views become children of this bar and findViewById
        // below locates them.
        View mTitleView = LayoutInflater.from(context).inflate(R.layout.layout_public_title, this, true);
        mBackIv = mTitleView.findViewById(R.id.iv_back);
        mTitleTv = mTitleView.findViewById(R.id.tv_title_text);
        mOtherIv = mTitleView.findViewById(R.id.iv_title_other);
        mDeputyIv = mTitleView.findViewById(R.id.iv_title_deputy);
        mOtherTv = mTitleView.findViewById(R.id.tv_title_other);

        // The listener may be set after inflation, or never, so each handler checks it at click
        // time.
        mBackIv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBackClick();
            }
        });
        mOtherIv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOtherClick();
            }
        });
        mDeputyIv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDeputyClick();
            }
        });
    }

    public CommonTitleBar setButtonVisible(boolean backVisible, boolean otherVisible) {
        // INVISIBLE keeps the icons' layout space, so hiding them does not move the other views.
        mBackIv.setVisibility(backVisible ? VISIBLE : INVISIBLE);
        mOtherIv.setVisibility(otherVisible ? VISIBLE : INVISIBLE);
        return this;
    }

    public void setOnTitleListener(CommonTitleBar.OnClickListener listener) {
        this.mListener = listener;
    }

    public CommonTitleBar setTitle(String title) {
        // A null title throws a NullPointerException from trim.
        mTitleTv.setText(title.trim());
        return this;
    }

    public CommonTitleBar setOtherText(String content) {
        // Uses the app's color2A2A2A resource as the default text color.
        setOtherText(content, ContextCompat.getColor(mContext, R.color.color2A2A2A));
        return this;
    }

    public CommonTitleBar setOtherText(String content, int textColor) {
        if (StringUtils.isEmpty(content)) {
            // Both null and empty text are rejected, each with a NullPointerException.
            throw new NullPointerException("Other content cannot be empty");
        }
        // Hides the icon and shows text in the same slot; a click on the text also reaches
        // onOtherClick.
        mOtherIv.setVisibility(INVISIBLE);
        mOtherTv.setText(content.trim());
        mOtherTv.setTextColor(textColor);
        mOtherTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOtherClick();
            }
        });
        return this;
    }

    public CommonTitleBar setTitle(String title, int textColor) {
        // The title is set before the color check, so a color of 0 still changes the text before
        // the exception is thrown.
        setTitle(title);
        // Because a color int of 0 is fully transparent in ARGB, a transparent title color cannot
        // be set this way.
        if (textColor == 0) {
            throw new Resources.NotFoundException("Unavailable color reference");
        } else {
            mTitleTv.setTextColor(textColor);
        }
        return this;
    }

    public CommonTitleBar setBackIconRes(int iconRes) {
        if (iconRes == 0) {
            throw new Resources.NotFoundException("Unavailable resource reference");
        } else {
            mBackIv.setImageResource(iconRes);
        }
        return this;
    }

    public CommonTitleBar setOtherIconRes(int iconRes) {
        if (iconRes == 0) {
            throw new Resources.NotFoundException("Unavailable resource reference");
        } else {
            // Switches the slot back to icon mode by emptying the text; the text's click handler
            // stays attached.
            mOtherIv.setVisibility(VISIBLE);
            mOtherTv.setText("");
            mOtherIv.setImageResource(iconRes);
        }
        return this;
    }

    public CommonTitleBar setDeputyIconRes(int iconRes) {
        if (iconRes == 0) {
            throw new Resources.NotFoundException("Unavailable resource reference");
        } else {
            mDeputyIv.setImageResource(iconRes);
        }
        return this;
    }

    /**
     * 点击监听
     */
    public interface OnClickListener {
        void onBackClick();

        void onOtherClick();

        void onDeputyClick();
    }
}
