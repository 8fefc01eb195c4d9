/*
 * Stand-in for the GSYVideoPlayer SDK's listener.VideoAllCallBack, written from this app's calls:
 * only the type of setVideoAllCallBack (VideoPlayerActivity passes null); the stand-in player makes
 * no callbacks.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
