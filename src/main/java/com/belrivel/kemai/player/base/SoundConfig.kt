/*
 * Holds playback settings as mutable fields of one shared singleton: play status, timing,
 * background, and a volume, ID and name for each of the main and deputy players. AudioFocusManager
 * reads the two volumes to restore or halve them.
 */
package com.belrivel.kemai.player.base

import android.graphics.drawable.Drawable

object SoundConfig {

    /**
     * 播放状态
     */
    var isPlaying: Boolean = false

    /**
     * 是否未初始化
     */
    var uninitialized : Boolean = true

    /**
     * 播放时间
     */
    var playerTiming = 0

    /**
     * 背景图片
     */
    var background: Drawable? = null

    /**
     * 主乐播放音量
     */
    var mainPlayerVolume = 0.5F

    /**
     * 主乐ID
     */
    var mainPlayerID = ""

    /**
     * 主乐名称
     */
    var mainPlayerName = ""

    /**
     * 副乐播放音量
     */
    var deputyPlayerVolume = 0.5F

    /**
     * 副乐ID
     */
    var deputyPlayerID = ""

    /**
     * 副乐名称
     */
    var deputyPlayerName = ""
}
