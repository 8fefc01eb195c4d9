/*
 * Stand-in for the GSYVideoPlayer SDK's GSYVideoManager, written from this app's calls:
 * releaseAllVideos(). The stand-in players hold no media, so there is nothing to release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }
}
