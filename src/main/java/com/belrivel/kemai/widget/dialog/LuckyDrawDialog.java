/*
 * Shows a prize dialog that cannot be cancelled. The Builder collects a title, a value, a unit,
 * image sources and up to two button labels with listeners. create() inflates the layout, fills
 * each view and hides any view whose input was never set. Each time the dialog starts, onStart
 * stretches its window to full width and keeps the height wrapped to the content. Back presses and
 * outside taps do not close it, so it closes through the cross icon or through whatever the button
 * listeners do.
 */
package com.belrivel.kemai.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.belrivel.kemai.R;

/**
 * 弹框
 */
public class LuckyDrawDialog extends Dialog {

    public LuckyDrawDialog(Context context) {
        super(context);
    }

    public LuckyDrawDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs once the content view is set, so the window exists here. Setting the width to
     * MATCH_PARENT on every start replaces the theme's window width, and WRAP_CONTENT lets the
     * height follow the inflated layout.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public static class Builder {

        private final Context mContext;

        private String mTitle;

        private String mValue;

        private String mUnit;

        /**
         * -1 means "no background image"; create() hides the background view while this is still
         * -1.
         */
        private int mContentPicBg = -1;

        /**
         * -1 means no local picture. Once set, it takes precedence over mContentUrl in create().
         */
        private int mContentPic = -1;

        /**
         * Starts empty rather than null so create() can call isEmpty() on it directly; passing
         * null to setContentUrl makes that call throw NullPointerException.
         */
        private String mContentUrl = "";

        private String mLeftButtonText;

        private String mRightButtonText;

        private DialogInterface.OnClickListener mLeftButtonClickListener;

        private DialogInterface.OnClickListener mRightButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * getText returns a CharSequence, so this cast only succeeds for plain strings. A styled
         * resource string comes back as a non-String and throws ClassCastException; the button
         * overloads below share this rule.
         */
        public Builder setTitle(int resId) {
            this.mTitle = (String) this.mContext.getText(resId);

            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;

            return this;
        }

        public Builder setContentPicBg(int resId) {
            this.mContentPicBg = resId;

            return this;
        }

        public Builder setContentPic(int resId) {
            this.mContentPic = resId;

            return this;
        }

        public Builder setContentUrl(String url) {
            this.mContentUrl = url;

            return this;
        }

        public Builder setCenterValue(String value) {
            this.mValue = value;

            return this;
        }

        public Builder setUnit(String unit) {
            this.mUnit = unit;

            return this;
        }

        public Builder setLeftButton(int resId, DialogInterface.OnClickListener listener) {
            this.mLeftButtonText = (String) this.mContext.getText(resId);
            this.mLeftButtonClickListener = listener;
            return this;
        }

        /**
         * A null label makes create() hide the left button. A label with a null listener shows the
         * button but attaches no click handler.
         */
        public Builder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            this.mLeftButtonText = text;
            this.mLeftButtonClickListener = listener;
            return this;
        }

        public Builder setRightButton(int resId, DialogInterface.OnClickListener listener) {
            this.mRightButtonText = (String) this.mContext.getText(resId);
            this.mRightButtonClickListener = listener;
            return this;
        }

        public Builder setRightButton(String text, DialogInterface.OnClickListener listener) {
            this.mRightButtonText = text;
            this.mRightButtonClickListener = listener;
            return this;
        }

        public LuckyDrawDialog create() {
            // Builds a new dialog from the builder's current fields on each call, so setter calls
            // made later only affect dialogs created afterwards.
            final LuckyDrawDialog dialog = new LuckyDrawDialog(mContext, R.style.confirm_dialog);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_lucky_draw_layout, null);
            dialog.setContentView(layout);
            // With both cancel paths turned off, neither back presses nor outside taps dismiss the
            // dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            //标题
            TextView nTvTitle = (TextView) layout.findViewById(R.id.tv_lucky_draw_title);
            Button btnLeft = (Button) layout.findViewById(R.id.btn_lucky_draw_left);
            Button btnRight = (Button) layout.findViewById(R.id.btn_lucky_draw_right);

            ImageView picBg = (ImageView) layout.findViewById(R.id.iv_lucky_draw_pic_bg);
            ImageView content = (ImageView) layout.findViewById(R.id.iv_lucky_draw_content);
            TextView value = (TextView) layout.findViewById(R.id.tv_lucky_draw_value);
            TextView unit = (TextView) layout.findViewById(R.id.tv_lucky_draw_unit);
            ImageView cross = layout.findViewById(R.id.iv_lucky_draw_cross);
            nTvTitle.setText(mTitle);
            value.setText(mValue);
            // Adds a text shadow with a 12px blur radius, no horizontal offset and 4px downward
            // offset.
            value.setShadowLayer(12, 0, 4, ContextCompat.getColor(mContext, R.color.colorBlack40));
            unit.setText(mUnit);
            if (mContentPicBg != -1) {
                Glide.with(mContext).load(mContentPicBg).into(picBg);
            } else {
                picBg.setVisibility(View.GONE);
            }
            // Image source precedence: a local resource id wins, then a non-empty URL, and with
            // neither the image view is GONE. For example, setContentPic(x) plus setContentUrl(u)
            // loads only x.
            if (mContentPic != -1) {
                //本地图片
                Glide.with(mContext).load(mContentPic).into(content);
            } else if (!mContentUrl.isEmpty()) {
                //网络图片
                Glide.with(mContext).load(mContentUrl).into(content);
            } else {
                content.setVisibility(View.GONE);
            }
            //左按钮
            if (mLeftButtonText != null) {
                btnLeft.setText(mLeftButtonText);
                if (mLeftButtonClickListener != null) {
                    // The listener receives this dialog so it can dismiss it; clicking the button
                    // does not dismiss it by itself.
                    btnLeft.setOnClickListener(v -> mLeftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
            } else {
                btnLeft.setVisibility(View.GONE);
            }

            //右按钮
            if (mRightButtonText != null) {
                btnRight.setText(mRightButtonText);
                if (mRightButtonClickListener != null) {
                    btnRight.setOnClickListener(v -> mRightButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
            } else {
                btnRight.setVisibility(View.GONE);
            }

            // The cross is the one control that always dismisses, since cancelling is disabled
            // above.
            cross.setOnClickListener(v -> dialog.dismiss());

            return dialog;
        }

    }
}
