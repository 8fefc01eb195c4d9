/*
 * A settings-style row with a label, a content field, a next arrow and a divider, all inflated
 * from one layout. bindData and setContent return the row so calls can be chained. Taps on the
 * content field are forwarded to an optional OnSwitchListener.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belrivel.kemai.R;
import com.belrivel.kemai.widget.rich.CacheEditText;

public class UserInfoItem extends LinearLayoutCompat {
    private TextView tipsTv;
    private CacheEditText contentEt;
    private ImageView nextIv;
    private View divider;

    public UserInfoItem(Context context) {
        this(context, null);
    }

    public UserInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this, true);
        tipsTv = findViewById(R.id.tv_tips);
        contentEt = findViewById(R.id.et_content);
        nextIv = findViewById(R.id.iv_next);
        divider = findViewById(R.id.view_divider);
        // With no listener bound the tap is ignored; a later bindSwitchListener replaces the
        // previous listener.
        contentEt.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick();
            }
        });
    }

    public UserInfoItem bindData(String tips, String content, boolean showNext, boolean showDivider) {
        tipsTv.setText(tips);
        contentEt.setEllipsizeStr(content);
        // INVISIBLE rather than GONE keeps the arrow's and divider's space, so the layout does not
        // shift when the flags change.
        nextIv.setVisibility(showNext ? VISIBLE : INVISIBLE);
        divider.setVisibility(showDivider ? VISIBLE : INVISIBLE);
        return this;
    }

    public UserInfoItem setContent(String content) {
        contentEt.setEllipsizeStr(content);
        return this;
    }

    public String getContent() {
        Editable text = contentEt.getText();
        // Returns the trimmed text, or an empty string when the field is null or empty; text made
        // only of spaces also ends up empty.
        return text != null && text.length() > 0 ? text.toString().trim() : "";
    }

    public CacheEditText getContentView() {
        return contentEt;
    }

    public TextView getTipsView() {
        return tipsTv;
    }

    public ImageView getNextView() {
        return nextIv;
    }

    private OnSwitchListener mListener;

    public void bindSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    public interface OnSwitchListener {
        void onClick();
    }
}
