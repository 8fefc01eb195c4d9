/*
 * Requests and releases system audio focus for media playback, and reacts to focus changes by
 * pausing, resuming or ducking the players through AudioService. requestAudioFocus registers this
 * object as the listener. On Android O and later it uses an AudioFocusRequest, and below that it
 * uses the older stream-based call; abandonAudioFocus follows the same version split. A flag
 * records a transient loss, so a later gain restarts playback only when this class paused it.
 * Volumes are read from SoundConfig, so a gain restores the stored levels after ducking has halved
 * them.
 */
package com.belrivel.kemai.player.base

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.player.anno.PlayerDevice
import com.belrivel.kemai.player.service.AudioService

/**
 * 音频焦点控制
 */
class AudioFocusManager(val context: Context) : AudioManager.OnAudioFocusChangeListener {

    /**
     * Kept so that abandonAudioFocus can release the same request object on Android O and later;
     * it stays null until requestAudioFocus runs.
     */
    private var mAudioFocusRequest: AudioFocusRequest? = null
    private val mAudioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Set only on a transient loss and cleared on gain or permanent loss, so a gain restarts the
     * players only after a pause made here.
     */
    private var isPausedByFocusLossTransient = false

    /**
     * 获取音频焦点
     */
    fun requestAudioFocus(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                ).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build()
            // True only for AUDIOFOCUS_REQUEST_GRANTED. A delayed grant, which the builder
            // accepts, returns false here and arrives later through onAudioFocusChange.
            mAudioFocusRequest != null && mAudioManager.requestAudioFocus(mAudioFocusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            mAudioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
    }

    /**
     * 释放音频焦点
     */
    fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest!!)
            }
        } else {
            mAudioManager.abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Restarts both players only if the transient loss paused them, then reapplies the
                // stored volumes in case ducking halved them.
                if (isPausedByFocusLossTransient) AudioService.startPlayerServices(PlayerDevice.BOTH)
                AudioService.adjustPlayerVolume(PlayerDevice.MAIN, SoundConfig.mainPlayerVolume)
                AudioService.adjustPlayerVolume(PlayerDevice.DEPUTY, SoundConfig.deputyPlayerVolume)
                isPausedByFocusLossTransient = false
                RLog.i("AudioFocus", "重新获取焦点")
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                AudioService.pausePlayerServices()
                isPausedByFocusLossTransient = false
                // After a permanent loss the focus is released, so resuming needs a new
                // requestAudioFocus call.
                abandonAudioFocus()
                RLog.i("AudioFocus", "永久丢失焦点")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                AudioService.pausePlayerServices()
                isPausedByFocusLossTransient = true
                RLog.i("AudioFocus", "短暂丢失焦点，如来电")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Halves the applied volumes without changing SoundConfig: a stored 0.5 plays at
                // 0.25, and the next gain restores 0.5.
                AudioService.adjustPlayerVolume(PlayerDevice.MAIN, SoundConfig.mainPlayerVolume / 2F)
                AudioService.adjustPlayerVolume(PlayerDevice.DEPUTY, SoundConfig.deputyPlayerVolume / 2F)
                RLog.i("AudioFocus", "瞬间丢失焦点，如通知")
            }
            else -> RLog.i("AudioFocus", "未知状况，暂不处理")
        }
    }
}
