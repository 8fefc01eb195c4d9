/*
 * Shows one event's detail image, title, time range and activity code, with the code also drawn as
 * a barcode, and lets the user share the event or save the code card to the gallery. All of it
 * comes from an EventCodeData read from the intent in initResView, which then builds the share
 * window, title bar and views from that one object. A long press on the code card draws the card
 * into a bitmap and saves it, reporting the outcome through the loading dialog. Back presses close
 * an open share window before leaving the screen.
 */
package com.belrivel.kemai.ui.activity.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.runa.rsupport.base.activity.BaseActivity;
import cc.runa.rsupport.utils.DesignUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.event.EventCodeData;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.utils.PhotoUtils;
import com.belrivel.kemai.widget.common.CommonTitleBar;
import com.belrivel.kemai.widget.window.ShareWindow;

public class EventCodeActivity extends BaseActivity {

    private EventCodeData mData = null;

    private ViewGroup mRootView;
    private ShareWindow mShareWindow;

    @Override
    protected int bindLayoutID() {
        // Light status-bar icons, matching the white back and share icons set on the title bar
        // below.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(android.R.color.white)
                .fullScreen(true)
                .keyboardEnable(true)
                .init();
        return R.layout.activity_event_code;
    }

    @Override
    protected void initResView() {

        // initResView needs the intent to carry an EventCodeData under CacheKey.EVENT_CODE; every
        // following step reads its fields.
        mData = (EventCodeData) getIntent().getSerializableExtra(CacheKey.EVENT_CODE);

        mRootView = findViewById(R.id.ll_parent_code);
        mShareWindow = new ShareWindow(this, mRootView, 2);
        // The share window carries the event title and uses the event's detail image as the share
        // picture.
        mShareWindow.bindShareInfo(
                "活动码",
                mData.getTitle(),
                "https://app.example/download/index.html",
                mData.getDetail_file()
        );

        CommonTitleBar ctb = findViewById(R.id.ctb_event_code);
        ctb.setTitle(getString(R.string.module_event_title), ContextCompat.getColor(mContext, R.color.colorWhite))
                .setBackIconRes(R.mipmap.ic_back_white)
                .setOtherIconRes(R.mipmap.ic_share_white)
                .setOnTitleListener(new CommonTitleBar.OnClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }

                    @Override
                    public void onDeputyClick() {
                    }

                    @Override
                    public void onOtherClick() {
                        mShareWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                    }
                });

        ImageView ivEvent = findViewById(R.id.iv_event_header);
        Glide.with(mContext)
                .load(mData.getDetail_file())
                .into(ivEvent);

        TextView tvEventTitle = findViewById(R.id.tv_event_title);
        tvEventTitle.setText(mData.getTitle());

        TextView tvEventTime = findViewById(R.id.tv_event_time);
        // Start and end times go straight after the label text, joined by a hyphen, in the form
        // the data object returns them.
        tvEventTime.setText("活动时间" + mData.getStart_time() + "-" + mData.getEnd_time());

        ImageView ivCode = findViewById(R.id.iv_event_code);
        // The barcode spans the screen width less 108 dp, at a fixed 59 dp height. For example, on
        // a screen 1080 px wide where 108 dp is 324 px, the barcode is 756 px wide.
        int width = DesignUtils.getScreenWidth(mContext) - DesignUtils.dp2px(mContext, 108);
        int height = DesignUtils.dp2px(mContext, 59);
        ivCode.setImageBitmap(QRCodeEncoder.syncEncodeBarcode(mData.getActivity_code(), width, height, 0));

        TextView tvEventCode = findViewById(R.id.tv_event_code);
        // The code is also printed as text under the barcode.
        tvEventCode.setText(mData.getActivity_code());

        final RelativeLayout layoutCode = findViewById(R.id.rl_event_code);
        // Long-pressing the code card saves an image of it to the gallery.
        findViewById(R.id.rl_event_code).setOnLongClickListener(view -> {

            mLoadingDialog.show();

            // The bitmap takes the card's size at the moment of the press, when the layout has
            // already been measured.
            Bitmap bitmap = Bitmap.createBitmap(layoutCode.getWidth(), layoutCode.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bitmap starts out transparent, so it is filled with white first; the saved image
            // then keeps a white background wherever the card draws nothing.
            canvas.drawColor(Color.WHITE);
            layoutCode.draw(canvas);

            // The save call returns whether it succeeded, and that choice drives which message the
            // loading dialog closes with.
            if (PhotoUtils.INSTANCE.saveBitmap2Gallery2(mContext, bitmap)) {
                mLoadingDialog.dismissWithSuccess("保存成功");
            } else {
                mLoadingDialog.dismissWithFailure("保存失败");
            }

            // Returning true consumes the long press.
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        // An open share window is closed first; only a second back press leaves the screen.
        if (mShareWindow.isShowing()) {
            mShareWindow.dismiss();
            return;
        }

        super.onBackPressed();
    }
}
