/*
 * Popup that shares a bound title, description, link and cover image to WeChat moments, a WeChat
 * chat or Weibo. It also offers copying the link and, for the product type, a save row. The
 * constructor inflates the layout, wires each row's click handler and creates the Weibo handlers.
 * Callers set the content with bindShareInfo before a row is tapped, since launcherShare reads
 * those fields. Each share path records a share count on the server, loads the cover with Glide
 * and sends the platform request once the bitmap is ready. For types other than SHARE_PRODUCT, the
 * host window is dimmed while showing and restored on dismiss.
 */
package com.belrivel.kemai.widget.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belrivel.kemai.R;
import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.base.KMApplication;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.utils.UserInfoUtils;
import com.belrivel.kemai.wxapi.WxUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareWindow extends PopupWindow implements WbShareCallback {
    /**
     * Serves both as the window type (save row shown, no dimming) and as the launcherShare code
     * for WeChat moments, matching case 1.
     */
    public static final int SHARE_PRODUCT = 1;
    /**
     * As a window type it hides the save row and dims the host window; as a share code it matches
     * case 2, a WeChat chat.
     */
    public static final int SHARE_NORMAL = 2;
    /**
     * Edge length in pixels of the square WeChat thumbnail; covers are scaled to it without
     * keeping aspect ratio, so a 600x300 image becomes 150x150.
     */
    public static final int THUMB_SIZE = 150;

    private Activity mContext;
    /**
     * The host activity's window, whose alpha setBackgroundAlpha changes.
     */
    private final Window mWindow;

    //当前使用的标记方式
    private int mCurrentType;

    private String mShareTitle;
    private String mShareDescription;
    private String mShareUrl;
    private String mShareCover;
    /**
     * -1 means no drawable resource; any other value makes launcherShare load this resource
     * instead of mShareCover.
     */
    private int mShareCoverRes = -1;


    private OnItemClickListener mListener;

    private View mRootView;

    private SsoHandler mSinaSsoHandler;
    private WbShareHandler mSinaManager;

    /**
     * mCurrentType is assigned before initWindow, which uses it to show or hide the save row.
     * initWindow must run before configPop, which sets mRootView as the content view.
     */
    public ShareWindow(Activity context, ViewGroup container, int type) {
        super(context);
        this.mContext = context;

        mWindow = mContext.getWindow();

        this.mCurrentType = type;

        initWindow(context, container);
        configPop();

        if (mSinaManager == null) {
            // 创建微博分享接口实例
            mSinaManager = new WbShareHandler(context);
            // 注册到新浪
            mSinaManager.registerApp();
        }

        if (mSinaSsoHandler == null) {

            // Used by the Weibo row to check whether the Weibo app is installed.
            mSinaSsoHandler = new SsoHandler(context);
        }
    }

    /**
     * Stores the cover as a string for Glide. mShareCoverRes is not reset here, so a resource
     * bound earlier still takes precedence.
     */
    public void bindShareInfo(String title, String description, String url, String cover) {
        mShareTitle = title;
        mShareDescription = description;
        mShareUrl = url;
        mShareCover = cover;
    }

    /**
     * Resource overload; the stored id wins over any cover string in launcherShare.
     */
    public void bindShareInfo(String title, String description, String url, @DrawableRes int coverRes) {
        mShareTitle = title;
        mShareDescription = description;
        mShareUrl = url;
        mShareCoverRes = coverRes;
    }

    /**
     * 发起分享
     */
    @SuppressLint("CheckResult")
    public void launcherShare(int shareType) {


        //分享次数递增
        RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl()).create(ApiManifest.class)
                .markShareTimes(UserInfoUtils.getToken()).compose(new RxSchedulers().compose())
                .subscribe();


        // The share-count request above runs on every call, before the switch, so even an
        // unmatched shareType is counted; it is subscribed to with no handlers. Codes: 1 WeChat
        // moments, 2 WeChat chat, 3 Weibo.
        switch (shareType) {
            case 1:

                //网页对象
                WXWebpageObject webPage1 = new WXWebpageObject();
                webPage1.webpageUrl = mShareUrl;

                //构建MESSAGE
                WXMediaMessage msgMoment = new WXMediaMessage(webPage1);
                msgMoment.title = mShareTitle;
                msgMoment.description = mShareDescription;

                // The resource id is used whenever it is not -1; the request is sent only from
                // onResourceReady, after the bitmap has loaded.
                Glide.with(mContext).asBitmap().load(mShareCoverRes != -1 ? mShareCoverRes : mShareCover).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Scaled to a THUMB_SIZE square before conversion, because the thumbnail
                        // travels as bytes inside the message.
                        Bitmap thumb = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                        msgMoment.thumbData = WxUtil.bmpToByteArray(thumb, true);
                        //请求
                        SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                        // The transaction id is "webpage" plus the current millis, so a time of
                        // 12345 gives "webpage12345".
                        req2.transaction = buildTransaction("webpage");
                        req2.message = msgMoment;
                        // The timeline scene posts to WeChat moments; case 2 differs only in using
                        // WXSceneSession.
                        req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                        KMApplication.getWXManager().sendReq(req2);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


                break;
            case 2:
                //网页对象
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = mShareUrl;

                //构建MESSAGE
                WXMediaMessage msgWechat = new WXMediaMessage(webPage);
                msgWechat.title = mShareTitle;
                msgWechat.description = mShareDescription;

                Glide.with(mContext).asBitmap().load(mShareCoverRes != -1 ? mShareCoverRes : mShareCover).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap thumb = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                        msgWechat.thumbData = WxUtil.bmpToByteArray(thumb, true);
                        //请求
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msgWechat;
                        // The session scene sends to a WeChat chat instead of the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        KMApplication.getWXManager().sendReq(req);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


                break;
            case 3:
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // Weibo gets the title and link joined by one space, so title A and url B give "A
                // B"; the description is not included.
                textObject.text = mShareTitle + " " + mShareUrl;
                weiboMessage.textObject = textObject;

                ImageObject imageObject = new ImageObject();

                Glide.with(mContext).asBitmap().load(mShareCoverRes != -1 ? mShareCoverRes : mShareCover).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageObject.setImageObject(resource);
                        weiboMessage.imageObject = imageObject;
                        // Shared only after the loaded cover is attached as the message's image
                        // object.
                        mSinaManager.shareMessage(weiboMessage, false);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


                break;
        }


    }


    private void initWindow(Context context, ViewGroup root) {
        // Inflated against the container for layout params but not attached; configPop makes it
        // the popup content.
        mRootView = LayoutInflater.from(context).inflate(R.layout.wp_public_share, root, false);

        ///微信朋友圈
        mRootView.findViewById(R.id.ll_share_moment).setOnClickListener(v -> {

            // The install check gates the listener callback, the share and the dismiss; if WeChat
            // is missing, only a toast is shown.
            if (KMApplication.getWXManager().isWXAppInstalled()) {
                //如果外部需要回调
                if (mListener != null)
                    mListener.onMomentClick(v);

                //微信朋友圈
                launcherShare(SHARE_PRODUCT);

                dismiss();
            } else {
                Toast.makeText(mContext, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            }

        });

        ///微信好友
        mRootView.findViewById(R.id.ll_share_wechat).setOnClickListener(v -> {

            // Same gating as the moments row, but sends share code 2 to a chat.
            if (KMApplication.getWXManager().isWXAppInstalled()) {
                //如果外部需要回调
                if (mListener != null)
                    mListener.onWeChatClick(v);

                //微信好友
                launcherShare(SHARE_NORMAL);

                dismiss();
            } else {
                Toast.makeText(mContext, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        });

        ///新浪微博
        mRootView.findViewById(R.id.ll_share_sina).setOnClickListener(v -> {

            if (mSinaSsoHandler.isWbAppInstalled()) {
                //如果外部需要回调
                if (mListener != null)
                    mListener.onSinaClick(v);

                // Weibo share code 3 has no named constant.
                launcherShare(3);

                dismiss();
            } else {
                Toast.makeText(mContext, "您未安装微博客户端", Toast.LENGTH_SHORT).show();
            }
        });

        ///保存图片
        View saveLl = mRootView.findViewById(R.id.ll_share_save);
        // The save row and its spacer are hidden unless the window type is SHARE_PRODUCT.
        if (mCurrentType != SHARE_PRODUCT) {
            mRootView.findViewById(R.id.space_share_save).setVisibility(View.GONE);
            saveLl.setVisibility(View.GONE);
        } else {
            saveLl.setOnClickListener(v -> {
                //如果外部需要回调
                if (mListener != null) {

                    // With no listener set, a save tap does nothing, not even dismiss.
                    mListener.onSaveClick(v);
                    dismiss();
                }

            });
        }


        ///复制分享链接
        mRootView.findViewById(R.id.ll_share_copy).setOnClickListener(v -> {

            // Copying and the toast always happen; dismiss happens only when a listener is set.
            StringUtils.copy2Clipboard(mContext, mShareUrl);

            Toast.makeText(mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            //如果外部需要回调
            if (mListener != null) {
                mListener.onCopyClick(v);
                dismiss();
            }


        });

        ///取消
        mRootView.findViewById(R.id.iv_share_close).setOnClickListener(v -> {
            dismiss();
        });

    }

    private void configPop() {
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // Together with setFocusable(false), outside touches do not close the popup; a row tap or
        // the close button does.
        setOutsideTouchable(false);
        setAnimationStyle(R.style.selector_window_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returning early when already showing keeps the dimming from being applied twice.
        if (isShowing()) {
            return;
        }
        //引用分享 要蒙上一层
        if (mCurrentType != SHARE_PRODUCT)
            setBackgroundAlpha(0.3f);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {

        //引用分享 恢复背景透明度
        if (mCurrentType != SHARE_PRODUCT)
            setBackgroundAlpha(1.0f);
        // Restores full opacity for the same types that showAtLocation dims; this runs on every
        // dismiss call.
        super.dismiss();
    }


    private void setBackgroundAlpha(float bgAlpha) {
        // The attributes are changed and then written back with setAttributes, so the new alpha
        // takes effect on the host window.
        WindowManager.LayoutParams attributes = mWindow.getAttributes();
        mWindow.setFlags(2, 2);
        attributes.alpha = bgAlpha;
        mWindow.setAttributes(attributes);
    }

    public static String buildTransaction(final String type) {
        // Appends the current millis to the type; a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onWbShareSuccess() {
        // Weibo share results are only logged.
        RLog.i("sina", "分享成功");
    }

    @Override
    public void onWbShareCancel() {
        RLog.i("sina", "取消分享");
    }

    @Override
    public void onWbShareFail() {
        RLog.i("sina", "分享失败");
    }

    /**
     * Optional. When null, share rows still share and dismiss, but save does nothing and copy does
     * not dismiss.
     */
    public void setShareListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Share callbacks run before their share, and only when the target app is installed;
     * onCopyClick runs after the link is copied.
     */
    public interface OnItemClickListener {

        void onMomentClick(View view);

        void onWeChatClick(View view);

        void onSinaClick(View view);

        void onSaveClick(View view);

        void onCopyClick(View view);

    }
}
