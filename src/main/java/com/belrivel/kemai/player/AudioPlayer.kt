/*
 * Plays one network audio source at a time on StateMediaPlayer, whose checkState() gates most
 * public calls. play() routes the URL through a caching proxy and prepares it asynchronously,
 * onPrepared then starts playback, and status, buffering, completion and errors are broadcast via
 * BasePlayReceiver helpers. Playing holds audio focus and a Wi-Fi lock that pause, stop and
 * release give back; releasePlayer also nulls the lock and proxy.
 */
package com.belrivel.kemai.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager

import cc.runa.rsupport.utils.RLog

import com.danikula.videocache.HttpProxyCacheServer
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.player.anno.PlayerState
import com.belrivel.kemai.player.base.AudioFocusManager
import com.belrivel.kemai.player.base.StateMediaPlayer
import com.belrivel.kemai.player.cache.HttpProxyCacheHelper
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastBufferingUpdate
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastCompletion
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastError
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastInitSource
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastPlayStatus
import com.belrivel.kemai.player.receiver.BasePlayReceiver.Companion.sendBroadcastPrepared
import com.belrivel.kemai.player.service.AudioService

import java.io.IOException

class AudioPlayer : StateMediaPlayer(), OnCompletionListener, OnPreparedListener,
    OnBufferingUpdateListener, OnErrorListener {
    /**
     * Nullable only so releasePlayer can drop it; the !! uses elsewhere throw once it is null.
     */
    private var mWifiLock: WifiManager.WifiLock? = null
    private var proxy: HttpProxyCacheServer? = null
    private val audioFocusManager: AudioFocusManager

    override fun onCompletion(mp: MediaPlayer?) {
        sendBroadcastCompletion(AudioService.mContext)
    }

    /**
     * Playback starts here rather than in play(), because prepareAsync returns before the source
     * is ready.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        startPlayer()
        sendBroadcastPrepared(AudioService.mContext)
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        sendBroadcastBufferingUpdate(AudioService.mContext, percent)
    }

    /**
     * Releases the player before broadcasting, so listeners hear of the error after the player is
     * gone; returning false tells MediaPlayer the error was not handled.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        RLog.e(TAG, "MediaPlayer onError what $what extra $extra")
        release()
        sendBroadcastError(AudioService.mContext, what, extra)
        return false
    }

    /**
     * 播放（或者继续）音频
     *
     * @param source 音频文件网络地址
     */
    fun play(source: String, isCut: Boolean = false) {
        // Resume path: a paused player restarts without looking at source, so play(otherUrl) while
        // paused resumes the old track; pass isCut = true to switch.
        if (!isCut && checkState() == PlayerState.PAUSED) {
            startPlayer()
        } else {
            if (source.isEmpty()) {
                RLog.e(TAG, "没有可用资源")
                return
            }
            // INITIALIZED is treated as preparing, so the request is dropped rather than setting a
            // second data source.
            if (checkState() == PlayerState.INITIALIZED) {
                RLog.e(TAG, "正在准备资源，请稍候")
                return
            }
            // Switching needs stop then reset so the player returns to the idle state where
            // setDataSource is allowed again.
            if (isCut) {
                RLog.e(TAG, "正在切换音频资源")
                stop()
                reset()
            }
            try {
                val url = proxy?.getProxyUrl(source)
                setDataSource(url)
                prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                RLog.e(TAG, "该资源无法播放")
                sendBroadcastError(AudioService.mContext, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
                return
            }
            // Sent only after setDataSource and prepareAsync succeed, and with the original source
            // rather than the proxy URL.
            sendBroadcastInitSource(AudioService.mContext, source)
        }
    }

    private fun startPlayer() {
        if (!audioFocusManager.requestAudioFocus()) {
            RLog.e(TAG, "获取音频焦点失败")
        }
        // Looping is forced on each start, so a track repeats instead of ending.
        isLooping = true
        start()
        mWifiLock!!.acquire()
        sendBroadcastPlayStatus(AudioService.mContext, checkState())
    }

    fun pausePlayer() {
        if (checkState() == PlayerState.STARTED) {
            pause()
            if (mWifiLock!!.isHeld) {
                mWifiLock!!.release()
            }
            audioFocusManager.abandonAudioFocus()
            sendBroadcastPlayStatus(AudioService.mContext, checkState())
        }
    }

    fun stopPlayer() {
        if (checkState() == PlayerState.STARTED || checkState() == PlayerState.PAUSED || checkState() == PlayerState.COMPLETED) {
            audioFocusManager.abandonAudioFocus()
            stop()
            if (mWifiLock!!.isHeld) {
                mWifiLock!!.release()
            }
            sendBroadcastPlayStatus(AudioService.mContext, checkState())
        }
    }

    /**
     * Call at most once: a second call reaches mWifiLock!! after it was set to null and throws.
     */
    fun releasePlayer() {
        release()
        audioFocusManager.abandonAudioFocus()
        if (mWifiLock!!.isHeld) {
            mWifiLock!!.release()
        }
        mWifiLock = null
        proxy = null
    }

    /**
     * 定位播放音频位置
     *
     * @param msec 毫秒
     */
    fun seekToPlayer(msec: Int) {
        if (checkState() == PlayerState.STARTED || checkState() == PlayerState.PAUSED || checkState() == PlayerState.COMPLETED) {
            seekTo(msec)
        }
    }

    companion object {
        private const val TAG = "AudioPlayer"
    }

    /**
     * Runs after the property initializers above, so the lock assigned here is not overwritten by
     * their null.
     */
    init {
        val wm = KMApplication.getInstance().applicationContext.getSystemService(
            Context.WIFI_SERVICE
        ) as WifiManager
        mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "sound")
        audioFocusManager = AudioFocusManager(AudioService.mContext)
        setWakeMode(AudioService.mContext, PowerManager.PARTIAL_WAKE_LOCK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        } else {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
        proxy = HttpProxyCacheHelper.getAudioProxy()
        setOnErrorListener(this)
        setOnPreparedListener(this)
        setOnCompletionListener(this)
        setOnBufferingUpdateListener(this)
    }
}
