/*
 * Drives two AudioPlayer instances through started-service intents: the companion helpers build
 * each intent, and onStartCommand dispatches on its action. ACTION_CACHE only stores a URL, and a
 * later ACTION_START plays the stored URL, so caching must come first for a start to have a
 * source. Play state is shared through SoundConfig, which AudioReceiver also writes, and
 * single-player starts go ahead only while isPlaying is already true. Stopping the service
 * releases both players in onDestroy.
 */
package com.belrivel.kemai.player.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import cc.runa.rsupport.utils.RLog

import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.player.AudioPlayer
import com.belrivel.kemai.player.anno.PlayerDevice
import com.belrivel.kemai.player.anno.PlayerState
import com.belrivel.kemai.player.base.SoundConfig

/**
 * Plays two audio tracks at once. The "device" extra selects the player (PlayerDevice):
 * MAIN, DEPUTY, anything else = both.
 */
class AudioService : Service() {

    /**
     * Written only by ACTION_CACHE and read by ACTION_START, so these keep their values between
     * commands for the life of this service instance.
     */
    private var mainUrl = ""
    private var deputyUrl = ""

    /**
     * Created in onCreate, which runs before any onStartCommand, so the command branches and
     * onDestroy never see them uninitialized.
     */
    private lateinit var mainPlayer: AudioPlayer
    private lateinit var deputyPlayer: AudioPlayer

    /**
     * Returning null makes the service unbindable, so it is driven only by the startService
     * intents that the companion helpers send.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mainPlayer = AudioPlayer()
        deputyPlayer = AudioPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a player in STARTED state is stopped first, but release then runs for both players
        // whatever their state.
        if (mainPlayer.checkState() == PlayerState.STARTED)
            mainPlayer.stopPlayer()
        if (deputyPlayer.checkState() == PlayerState.STARTED)
            deputyPlayer.stopPlayer()
        mainPlayer.releasePlayer()
        deputyPlayer.releasePlayer()
        RLog.e("AudioPlayer", "已释放播放器资源")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A null intent, which Android can deliver when it restarts a sticky service, skips every
        // action and just returns START_STICKY.
        if (intent != null) {
            when (intent.action) {

                ACTION_CACHE -> {
                    val media = intent.getStringExtra("media") ?: ""

                    // A missing "device" extra defaults to BOTH, which updates both URLs.
                    when (intent.getIntExtra("device", PlayerDevice.BOTH)) {

                        PlayerDevice.MAIN -> {
                            mainUrl = media
                            RLog.e("AudioPlayer", "开始切换音频 1")
                        }
                        PlayerDevice.DEPUTY -> {
                            deputyUrl = media
                            RLog.e("AudioPlayer", "开始切换音频 2")
                        }
                        else -> {
                            mainUrl = media
                            deputyUrl = media
                            RLog.e("AudioPlayer", "同时切换音频")
                        }
                    }
                    // Each handled action returns inside its branch, which keeps the
                    // unknown-action log below from firing.
                    return START_STICKY
                }

                ACTION_START -> {
                    when (intent.getIntExtra("device", PlayerDevice.BOTH)) {
                        PlayerDevice.MAIN -> {
                            // After a pause clears isPlaying, a MAIN or DEPUTY start only logs and
                            // waits until a BOTH start sets the flag true again.
                            if (SoundConfig.isPlaying) {
                                // The second argument is true exactly when this player is already
                                // STARTED.
                                mainPlayer.play(mainUrl, mainPlayer.checkState() == PlayerState.STARTED)
                                RLog.e("AudioPlayer", "开始播放音频 1")
                            } else
                                RLog.e("AudioPlayer", "等待播放音频 1")
                        }
                        PlayerDevice.DEPUTY -> {
                            if (SoundConfig.isPlaying) {
                                deputyPlayer.play(deputyUrl, deputyPlayer.checkState() == PlayerState.STARTED)
                                RLog.e("AudioPlayer", "开始播放音频 2")
                            } else
                                RLog.e("AudioPlayer", "等待播放音频 2")
                        }

                        else -> {
                            // The first BOTH start while uninitialized is set passes false to both
                            // players, and clearing the flag afterwards makes every later BOTH
                            // start pass true.
                            if (SoundConfig.uninitialized) {
                                mainPlayer.play(mainUrl, false)
                                deputyPlayer.play(deputyUrl, false)
                                SoundConfig.uninitialized = false
                            } else {
                                mainPlayer.play(mainUrl, true)
                                deputyPlayer.play(deputyUrl, true)
                            }
                            RLog.e("AudioPlayer", "同时播放音频")
                            // Set after both plays so that later single-player starts proceed,
                            // though AudioReceiver clears it again on any player error.
                            SoundConfig.isPlaying = true
                        }
                    }
                    return START_STICKY
                }

                ACTION_PAUSE -> {
                    // Pause ignores any device extra, touches only players in STARTED state and
                    // clears isPlaying either way.
                    if (mainPlayer.checkState() == PlayerState.STARTED) mainPlayer.pausePlayer().also { RLog.e("AudioPlayer", "暂停播放音频 1") }
                    if (deputyPlayer.checkState() == PlayerState.STARTED) deputyPlayer.pausePlayer().also { RLog.e("AudioPlayer", "暂停播放音频 2") }
                    SoundConfig.isPlaying = false
                    return START_STICKY
                }

                ACTION_VOLUME -> {
                    // A missing volume extra defaults to 1f, and the same value is passed as both
                    // setVolume arguments.
                    val volume = intent.getFloatExtra("volume", 1f)

                    when (intent.getIntExtra("device", PlayerDevice.BOTH)) {
                        PlayerDevice.MAIN -> {
                            mainPlayer.setVolume(volume, volume)
                        }
                        PlayerDevice.DEPUTY -> {
                            deputyPlayer.setVolume(volume, volume)
                        }
                        else -> {
                            mainPlayer.setVolume(volume, volume)
                            deputyPlayer.setVolume(volume, volume)
                        }
                    }
                    return START_STICKY
                }
            }
            // Reached only for a non-null intent whose action matches none of the four constants,
            // including an intent with no action.
            RLog.e("AudioPlayer", "未知服务活动")
        }
        return START_STICKY
    }

    companion object {

        private const val ACTION_START = "ACTION_START"
        private const val ACTION_PAUSE = "ACTION_PAUSE"
        private const val ACTION_VOLUME = "ACTION_VOLUME"
        private const val ACTION_CACHE = "ACTION_CACHE"
        /**
         * Resolved once, on first use of the companion, from the application singleton, so the
         * helpers need no Context from their callers.
         */
        val mContext: Context = KMApplication.getInstance().applicationContext

        /**
         * Each start helper sends a command intent, and startService creates the service on first
         * use, which runs onCreate before the command.
         */
        fun cacheMediaResource(device: Int, url : String) {
            mContext.startService(Intent(mContext, AudioService::class.java)
                .setAction(ACTION_CACHE).putExtra("device", device).putExtra("media", url))
        }

        fun startPlayerServices(device : Int) {
            mContext.startService(Intent(mContext, AudioService::class.java)
                .setAction(ACTION_START).putExtra("device", device))
        }

        fun pausePlayerServices() {
            mContext.startService(Intent(mContext, AudioService::class.java).setAction(ACTION_PAUSE))
        }

        /**
         * stopService leads to onDestroy, which releases both players, while the shared play flag
         * and timing are reset here right away.
         */
        fun stopPlayerServices() {
            mContext.stopService(Intent(mContext, AudioService::class.java))
            SoundConfig.isPlaying = false
            SoundConfig.playerTiming = 0
        }

        fun adjustPlayerVolume(device: Int, volume: Float) {
            mContext.startService(Intent(mContext, AudioService::class.java)
                .setAction(ACTION_VOLUME).putExtra("device", device).putExtra("volume", volume))
        }
    }
}
