/*
 * Mirrors player callbacks into the shared SoundConfig.isPlaying flag: an error clears it, and
 * each status change sets it true only for STARTED, while the other callbacks do nothing.
 */
package com.belrivel.kemai.player.receiver

import com.belrivel.kemai.player.anno.PlayerState
import com.belrivel.kemai.player.base.SoundConfig

class AudioReceiver : BasePlayReceiver() {

    override fun onInitSource(source: String) {}

    override fun onError(what: Int, extra: Int) {
        SoundConfig.isPlaying = false
    }

    override fun onCompletion() {}

    override fun onPrepared() {}

    override fun onBufferingUpdate(percent: Int) {}

    override fun onPlayStatus(state: Int) {
        SoundConfig.isPlaying = state == PlayerState.STARTED
    }
}
