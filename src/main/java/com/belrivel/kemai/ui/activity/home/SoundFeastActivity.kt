/*
 * Runs a screen that mixes two chosen sounds, a main and a deputy, with separate volumes, a
 * play/pause toggle and a countdown timer. The shared SoundConfig object holds the selections,
 * volumes, background and play state, so a fresh instance can restore what an earlier one set up.
 * initResView wires the controls, restores the icon and volume bars, and then asks the presenter
 * for the track list. onGetTrackFinish either seeds defaults from the list or restores
 * SoundConfig, depending on whether playback was set up before. Timer choices go out on EventBus,
 * and EVENT_SOUND_REFRESH events feed the remaining time back into the timing label.
 */
package com.belrivel.kemai.ui.activity.home

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.SoundResult
import com.belrivel.kemai.contract.SoundContract
import com.belrivel.kemai.player.anno.PlayerDevice
import com.belrivel.kemai.player.base.SoundConfig
import com.belrivel.kemai.player.service.AudioService
import com.belrivel.kemai.presenter.SoundPresenter
import com.belrivel.kemai.widget.window.SoundTrackWindow

import java.util.Calendar
import java.util.Date

class SoundFeastActivity : BaseRxActivity<SoundPresenter>(), SoundContract.View {

    /**
     * Created lazily, on first access after the layout exists. One window serves both sound slots,
     * and each slot installs its own listener before showing it.
     */
    private val mSoundWindow: SoundTrackWindow by lazy {
        SoundTrackWindow(mContext, window, findViewById(R.id.ll_parent_sound))
    }
    private val mTimingWindow: TimePickerView by lazy {
        val nowCalendar: Calendar = Calendar.getInstance()
        // Preselects 00:01 in the hour and minute wheels, the only columns that setType turns on.
        nowCalendar.set(2021, 0, 1, 0, 1)
        // On confirm, the hour and minute are shown zero-padded and sent as milliseconds. For
        // example, 01:30 becomes (60 + 30) * 60 * 1000 = 5,400,000.
        TimePickerBuilder(mContext, OnTimeSelectListener { date: Date?, _: View? ->
            val calendar: Calendar = Calendar.getInstance()
            // A null date leaves the calendar at the current time.
            date?.let { calendar.time = date }
            val hour: String = convertDouble(calendar.get(Calendar.HOUR_OF_DAY))
            val minute: String = convertDouble(calendar.get(Calendar.MINUTE))
            findViewById<TextView>(R.id.tv_sound_timing).text = "$hour:$minute"
            val millisecond = date2Millisecond(hour.toInt(), minute.toInt())
            EventBusUtils.sendEvent(DefaultEvent("EVENT_SOUND_TIMING", millisecond))
        }).setType(booleanArrayOf(false, false, false, true, true, false))
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setItemVisibleCount(7)
            .setCancelColor(Color.BLACK)
            .setSubmitColor(Color.BLACK)
            .setOutSideCancelable(false)
            .setDate(nowCalendar)
            .setLabel("年", "月", "日", " 时", "分钟", "秒")
            .setDividerColor(ContextCompat.getColor(mContext, R.color.colorDFDFDF))
            .setTitleBgColor(ContextCompat.getColor(mContext, R.color.colorFBF9FE))
            .build()
    }
    /**
     * An empty value means nothing is chosen in that slot, and showSoundResult relies on that.
     */
    private var mSoundOneID: String = ""
    private var mSoundTwoID: String = ""

    override fun bindLayoutID(): Int {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).fullScreen(true).keyboardEnable(
            true
        ).init()
        return R.layout.activity_sound_feast
    }

    override fun initResView() {
        findViewById<ImageView>(R.id.iv_sound_back).setOnClickListener { finish() }
        // The listener is replaced on every tap, so a pick lands in slot one. show receives the
        // current ID so the window can mark it.
        findViewById<LinearLayoutCompat>(R.id.ll_sound_one).setOnClickListener {
            mSoundWindow.setOnSoundListener(object : SoundTrackWindow.OnSoundListener {
                override fun onResult(checkID: String, checkName: String, soundUrl: String) {
                    mSoundOneID = checkID
                    findViewById<TextView>(R.id.tv_sound_one).text = checkName
                    showSoundResult()
                    // SoundConfig is updated before the MAIN device caches the new URL and starts.
                    // The deputy player is not touched.
                    SoundConfig.mainPlayerID = checkID
                    SoundConfig.mainPlayerName = checkName
                    AudioService.cacheMediaResource(PlayerDevice.MAIN, soundUrl)
                    AudioService.startPlayerServices(PlayerDevice.MAIN)
                }
            }).show(mSoundOneID)
        }
        findViewById<LinearLayoutCompat>(R.id.ll_sound_two).setOnClickListener {
            mSoundWindow.setOnSoundListener(object : SoundTrackWindow.OnSoundListener {
                override fun onResult(checkID: String, checkName: String, soundUrl: String) {
                    // Mirrors slot one, but writes the deputy fields and drives only the DEPUTY
                    // device.
                    mSoundTwoID = checkID
                    findViewById<TextView>(R.id.tv_sound_two).text = checkName
                    showSoundResult()
                    SoundConfig.deputyPlayerID = checkID
                    SoundConfig.deputyPlayerName = checkName
                    AudioService.cacheMediaResource(PlayerDevice.DEPUTY, soundUrl)
                    AudioService.startPlayerServices(PlayerDevice.DEPUTY)
                }
            }).show(mSoundTwoID)
        }
        findViewById<LinearLayoutCompat>(R.id.ll_sound_timing).setOnClickListener { mTimingWindow.show() }
        // Decides from SoundConfig.isPlaying rather than from the icon, then swaps the icon to
        // match the new state.
        findViewById<ImageView>(R.id.iv_sound_launcher).setOnClickListener {
            if (SoundConfig.isPlaying) {
                AudioService.pausePlayerServices()
                findViewById<ImageView>(R.id.iv_sound_launcher).setImageResource(R.drawable.ic_sound_play)
            } else {
                AudioService.startPlayerServices(PlayerDevice.BOTH)
                findViewById<ImageView>(R.id.iv_sound_launcher).setImageResource(R.drawable.ic_sound_pause)
            }
        }
        // The volume bars and icon are restored before the network request, so they show saved
        // state while the track list loads.
        registerVolumeMonitor()
        mPresenter.getSoundTrack()
    }

    /**
     * Builds the summary label from both slots: neither chosen shows the waiting text, one chosen
     * shows that name, and two identical IDs show one name. Two different IDs give "A + B", using
     * the names already in the slot labels.
     */
    private fun showSoundResult() {
        when {
            mSoundOneID.isEmpty() -> {
                when {
                    mSoundTwoID.isEmpty() -> findViewById<TextView>(R.id.tv_sound_result).text = "等待音频选择"
                    else -> findViewById<TextView>(R.id.tv_sound_result).text = findViewById<TextView>(R.id.tv_sound_two).text
                }
            }
            else -> {
                when {
                    mSoundTwoID.isEmpty() -> findViewById<TextView>(R.id.tv_sound_result).text = findViewById<TextView>(R.id.tv_sound_one).text
                    else -> {
                        when (mSoundOneID) {
                            mSoundTwoID -> findViewById<TextView>(R.id.tv_sound_result).text = findViewById<TextView>(R.id.tv_sound_one).text
                            else -> findViewById<TextView>(R.id.tv_sound_result).text =
                                "${findViewById<TextView>(R.id.tv_sound_one).text} + ${findViewById<TextView>(R.id.tv_sound_two).text}"
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the icon and bar positions from SoundConfig before attaching listeners, so these
     * initial writes trigger no volume callbacks.
     */
    private fun registerVolumeMonitor() {
        findViewById<ImageView>(R.id.iv_sound_launcher).setImageResource(
            when {
                SoundConfig.isPlaying -> R.drawable.ic_sound_pause
                else -> R.drawable.ic_sound_play
            }
        )
        // Volumes are stored as fractions and the bars hold them times 100. For example, 0.35
        // becomes 35.
        findViewById<AppCompatSeekBar>(R.id.seek_volume_one).progress = (100 * SoundConfig.mainPlayerVolume).toInt()
        findViewById<AppCompatSeekBar>(R.id.seek_volume_two).progress = (100 * SoundConfig.deputyPlayerVolume).toInt()
        findViewById<AppCompatSeekBar>(R.id.seek_volume_one).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and code changes alike, because fromUser is ignored. For
            // example, progress 50 stores 0.5f and applies it to MAIN.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                SoundConfig.mainPlayerVolume = (progress / 100.0).toFloat()
                AudioService.adjustPlayerVolume(PlayerDevice.MAIN, SoundConfig.mainPlayerVolume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        findViewById<AppCompatSeekBar>(R.id.seek_volume_two).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Same scaling as the first bar, applied to the DEPUTY device.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                SoundConfig.deputyPlayerVolume = (progress / 100.0).toFloat()
                AudioService.adjustPlayerVolume(PlayerDevice.DEPUTY, SoundConfig.deputyPlayerVolume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun createPresenter(): SoundPresenter {
        return SoundPresenter()
    }

    /**
     * A null result only shows the network-busy toast and leaves the screen as it was.
     */
    override fun onGetTrackFinish(result: SoundResult?) {
        if (result != null) {
            // The first setup seeds both slots from list entries 0 and 1 and caches their files,
            // but starts no playback.
            if (SoundConfig.uninitialized) {
                // Loaded through the application context. The drawable is kept in SoundConfig so
                // later instances can reuse it without reloading.
                Glide.with(mContext.applicationContext).asDrawable().load(result.bannar.file).into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        SoundConfig.background = resource
                        findViewById<LinearLayout>(R.id.ll_parent_sound).background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                })
                // The IDs are set before showSoundResult runs, because it reads them to pick the
                // summary case.
                mSoundOneID = result.result[0].natural_sound_id
                findViewById<TextView>(R.id.tv_sound_one).text = result.result[0].title
                mSoundTwoID = result.result[1].natural_sound_id
                findViewById<TextView>(R.id.tv_sound_two).text = result.result[1].title
                SoundConfig.mainPlayerID = mSoundOneID
                SoundConfig.mainPlayerName = result.result[0].title
                AudioService.cacheMediaResource(PlayerDevice.MAIN, result.result[0].file)
                SoundConfig.deputyPlayerID = mSoundTwoID
                SoundConfig.deputyPlayerName = result.result[1].title
                AudioService.cacheMediaResource(PlayerDevice.DEPUTY, result.result[1].file)
                showSoundResult()
            } else {
                // Restores from SoundConfig instead of the list. The background is applied only if
                // an earlier load stored one.
                SoundConfig.background?.let { findViewById<LinearLayout>(R.id.ll_parent_sound).background = it }
                mSoundOneID = SoundConfig.mainPlayerID
                findViewById<TextView>(R.id.tv_sound_one).text = SoundConfig.mainPlayerName
                mSoundTwoID = SoundConfig.deputyPlayerID
                findViewById<TextView>(R.id.tv_sound_two).text = SoundConfig.deputyPlayerName
                showSoundResult()
            }

            // Both branches hand the full list to the selection window.
            mSoundWindow.bindData(result.result)
        } else showToast(getString(R.string.warn_network_busy))
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        // For this action the data is the remaining time as an Int.
        if (event?.action == "EVENT_SOUND_REFRESH") {
            val second: Int = event.data as Int
            when (second) {
                // Zero stops both players and resets the icon to play. Any other value is saved as
                // playerTiming.
                0 -> {
                    AudioService.stopPlayerServices()
                    findViewById<ImageView>(R.id.iv_sound_launcher).setImageResource(R.drawable.ic_sound_play)
                }
                else -> {
                    SoundConfig.playerTiming = second
                }
            }
            // Here second2Date receives the remaining seconds. For example, 125 shows as "02:05".
            findViewById<TextView>(R.id.tv_sound_timing).text = second2Date(second)
        }
    }

    /**
     * Pads values below 10 with a leading zero. For example, 7 gives "07" and 12 gives "12".
     */
    private fun convertDouble(minute: Int): String {
        return when {
            minute < 10 -> "0$minute"
            else -> minute.toString()
        }
    }

    /**
     * Splits by 60 into two padded parts. For example, 3661 gives "61:01", because the first part
     * is not capped.
     */
    private fun second2Date(minute: Int): String {
        return "${convertDouble(minute / 60)}:${convertDouble(minute % 60)}"
    }

    /**
     * The multiplication becomes Long only at the final 1000L step. For example, hour 0 and minute
     * 1 give 60,000.
     */
    private fun date2Millisecond(hour: Int, minute: Int): Long {
        return (hour * 60 + minute) * 60 * 1000L
    }

    override fun registerEvent(): Boolean = true
}
