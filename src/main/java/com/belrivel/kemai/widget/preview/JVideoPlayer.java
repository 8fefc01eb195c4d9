/*
 * Extends the GSY standard player with its own layout and restores display state at two points.
 * When a surface becomes available, it puts the saved rotation back on the texture view. When the
 * player returns from fullscreen to normal view, it resets the show type. Both steps are skipped
 * until the inherited mHadPlay flag shows that playback has started.
 */
package com.belrivel.kemai.widget.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.belrivel.kemai.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class JVideoPlayer extends StandardGSYVideoPlayer {

    public JVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public JVideoPlayer(Context context) {
        super(context);
    }

    public JVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Runs after the base surface handling, so the saved rotation is applied on top of
        // whatever the base class set.
        resolveRotateUI();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes the fullscreen player built by the base class is a JVideoPlayer; any
        // other type throws ClassCastException.
        JVideoPlayer gsyVideoPlayer = (JVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        return gsyVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            // The show type is reset only when a player instance was passed back.
            resolveTypeUI();
        }
    }

    /**
     * Does nothing before the first play; otherwise it applies the inherited mRotate to the
     * texture view and requests a new layout so the rotation takes effect.
     */
    private void resolveRotateUI() {
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

    private void resolveTypeUI() {
        if (!mHadPlay) {
            return;
        }
        // GSYVideoType is set through a static call, so show type 0 applies to every player that
        // reads it, not only this one.
        GSYVideoType.setShowType(0);
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();

    }

    @Override
    public int getLayoutId() {
        // Supplies the layout the base player inflates in place of its default one.
        return R.layout.view_player_video;
    }


}
