/*
 * Stand-in for the GSYVideoPlayer SDK's video.base.GSYBaseVideoPlayer, written from this app's calls
 * (JVideoPlayer, VideoPlayerActivity): a FrameLayout that inflates getLayoutId() in init(Context)
 * and finds its back and full-screen buttons there by the ids "back" and "fullscreen";
 * startWindowFullscreen / resolveNormalVideoShow, the surface callbacks and the fields mHadPlay,
 * mRotate, mTextureView that subclasses read. Nothing is rendered: no surface is ever made, so
 * mHadPlay stays false and mTextureView stays null.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    protected boolean mHadPlay = false;
    protected int mRotate = 0;
    protected TextureView mTextureView;

    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mBackButton = findViewById(getResources().getIdentifier("back", "id", context.getPackageName()));
        mFullscreenButton = findViewById(getResources().getIdentifier("fullscreen", "id", context.getPackageName()));
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void onSurfaceAvailable(Surface surface) {
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    protected void changeTextureViewShowType() {
    }

    /**
     * Makes a copy of this player (same class, through its (Context, Boolean) constructor) over the
     * whole content of the activity and returns it.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        try {
            GSYBaseVideoPlayer player = getClass().getConstructor(Context.class, Boolean.class)
                    .newInstance(context, true);
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return player;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Back from full screen: the full-screen copy oldF leaves vp.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
    }
}
