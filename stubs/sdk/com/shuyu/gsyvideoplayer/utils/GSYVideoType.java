/*
 * Stand-in for the GSYVideoPlayer SDK's utils.GSYVideoType, written from this app's calls:
 * setShowType(int), one show type for every player.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int sShowType = 0;

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getShowType() {
        return sShowType;
    }
}
