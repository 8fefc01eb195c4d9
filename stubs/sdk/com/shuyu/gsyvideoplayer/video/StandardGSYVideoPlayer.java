/*
 * Stand-in for the GSYVideoPlayer SDK's video.StandardGSYVideoPlayer, written from this app's calls:
 * the superclass of JVideoPlayer, with its three constructors. The stand-in has no layout of its
 * own: the subclass gives getLayoutId().
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
