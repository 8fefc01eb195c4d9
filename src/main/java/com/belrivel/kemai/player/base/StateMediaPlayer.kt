/*
 * Extends MediaPlayer to record the last lifecycle step as a PlayerState code. Each override sets
 * the code only after the super call returns, so a call that throws leaves the previous state in
 * place. markState writes the code directly, while checkState and isComplete read it.
 */
package com.belrivel.kemai.player.base

import android.media.MediaPlayer
import com.belrivel.kemai.player.anno.PlayerState
import java.io.IOException

/**
 * 状态机播放器
 */
open class StateMediaPlayer : MediaPlayer(), MediaPlayer.OnCompletionListener {

    private var mState = PlayerState.IDLE

    override fun reset() {
        super.reset()
        mState = PlayerState.IDLE
    }

    @Throws(
        IOException::class,
        IllegalArgumentException::class,
        SecurityException::class,
        IllegalStateException::class
    )
    override fun setDataSource(path: String?) {
        super.setDataSource(path)
        mState = PlayerState.INITIALIZED
    }

    override fun start() {
        super.start()
        mState = PlayerState.STARTED
    }

    @Throws(IllegalStateException::class)
    override fun stop() {
        super.stop()
        mState = PlayerState.STOPPED
    }

    @Throws(IllegalStateException::class)
    override fun pause() {
        super.pause()
        mState = PlayerState.PAUSED
    }

    /**
     * Takes effect only when this object is set as a completion listener; the MediaPlayer argument
     * is ignored.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        mState = PlayerState.COMPLETED
    }

    /**
     * Replaces the recorded state without calling into the underlying player.
     */
    fun markState(state: @PlayerState Int) {
        mState = state
    }

    fun checkState(): @PlayerState Int {
        return mState
    }

    fun isComplete(): Boolean {
        return mState == PlayerState.COMPLETED
    }
}
