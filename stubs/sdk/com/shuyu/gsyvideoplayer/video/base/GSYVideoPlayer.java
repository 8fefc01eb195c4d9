/*
 * Stand-in for the GSYVideoPlayer SDK's video.base.GSYVideoPlayer, written from this app's calls
 * (VideoPlayerActivity): setUp(url, cacheWithPlay, title), startPlayLogic(), onVideoPause(),
 * onVideoResume(), setVideoAllCallBack, setIsTouchWiget, setDismissControlTime. No media is played:
 * the url is kept and the play calls do nothing.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {

    protected String mUrl;
    protected VideoAllCallBack mVideoAllCallBack;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    public void startPlayLogic() {
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setDismissControlTime(int dismissControlTime) {
    }
}
