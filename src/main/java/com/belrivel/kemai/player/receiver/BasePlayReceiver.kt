/*
 * Defines the player's broadcast protocol in one place. The companion's sendBroadcast helpers
 * build each action Intent with its named extras, and onReceive reads the same extras back and
 * calls the matching abstract hook. Subclasses only implement the six callbacks; this class
 * registers nothing itself.
 */
package com.belrivel.kemai.player.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the player's state broadcasts and hands each one to the matching callback by action.
 * The broadcasts are sent to this app's package only, so a receiver declared in the manifest gets
 * them too.
 */
abstract class BasePlayReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Actions other than the six constants fall through the when and are ignored.
        when (intent.action) {
            // A missing source extra becomes an empty string and the missing int extras below
            // default to 0, so a bare Intent with a known action still reaches its callback.
            ACTION_INIT_SOURCE -> onInitSource(intent.getStringExtra(EXTRA_SOURCE) ?: "")
            ACTION_ERROR -> onError(intent.getIntExtra(EXTRA_WHAT, 0), intent.getIntExtra(EXTRA_EXTRA, 0))
            ACTION_COMPLETION -> onCompletion()
            ACTION_PREPARED -> onPrepared()
            // The percent is forwarded as sent, with no range check here.
            ACTION_BUFFERING_UPDATE -> onBufferingUpdate(intent.getIntExtra(EXTRA_PERCENT, 0))
            ACTION_PLAY_STATUS -> onPlayStatus(intent.getIntExtra(EXTRA_STATE, 0))
        }
    }

    /** 开始加载音频资源 */
    abstract fun onInitSource(source: String)

    /** 播放出错 */
    abstract fun onError(what: Int, extra: Int)

    /** 播放完成 */
    abstract fun onCompletion()

    /** 资源准备完成 */
    abstract fun onPrepared()

    /** 缓冲进度 */
    abstract fun onBufferingUpdate(percent: Int)

    /** 播放状态，取值见 PlayerState */
    abstract fun onPlayStatus(state: Int)

    companion object {

        const val ACTION_INIT_SOURCE = "com.belrivel.kemai.player.ACTION_INIT_SOURCE"
        const val ACTION_ERROR = "com.belrivel.kemai.player.ACTION_ERROR"
        const val ACTION_COMPLETION = "com.belrivel.kemai.player.ACTION_COMPLETION"
        const val ACTION_PREPARED = "com.belrivel.kemai.player.ACTION_PREPARED"
        const val ACTION_BUFFERING_UPDATE = "com.belrivel.kemai.player.ACTION_BUFFERING_UPDATE"
        const val ACTION_PLAY_STATUS = "com.belrivel.kemai.player.ACTION_PLAY_STATUS"

        // The extra keys are private, so only the send helpers here can write what onReceive
        // reads.
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_WHAT = "what"
        private const val EXTRA_EXTRA = "extra"
        private const val EXTRA_PERCENT = "percent"
        private const val EXTRA_STATE = "state"

        // Every public sender goes through here, so all six actions share the same package
        // restriction.
        private fun send(context: Context, intent: Intent) {
            context.sendBroadcast(intent.setPackage(context.packageName))
        }

        fun sendBroadcastInitSource(context: Context, source: String) {
            send(context, Intent(ACTION_INIT_SOURCE).putExtra(EXTRA_SOURCE, source))
        }

        fun sendBroadcastError(context: Context, what: Int, extra: Int) {
            send(context, Intent(ACTION_ERROR).putExtra(EXTRA_WHAT, what).putExtra(EXTRA_EXTRA, extra))
        }

        fun sendBroadcastCompletion(context: Context) {
            send(context, Intent(ACTION_COMPLETION))
        }

        fun sendBroadcastPrepared(context: Context) {
            send(context, Intent(ACTION_PREPARED))
        }

        fun sendBroadcastBufferingUpdate(context: Context, percent: Int) {
            send(context, Intent(ACTION_BUFFERING_UPDATE).putExtra(EXTRA_PERCENT, percent))
        }

        fun sendBroadcastPlayStatus(context: Context, state: Int) {
            send(context, Intent(ACTION_PLAY_STATUS).putExtra(EXTRA_STATE, state))
        }
    }
}
