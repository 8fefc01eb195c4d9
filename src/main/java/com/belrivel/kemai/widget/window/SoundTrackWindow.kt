/*
 * Shows a bottom popup that lists sound tracks as radio buttons in a four-column grid, and reports
 * the tapped track. The popup and its adapter share the mData list. bindData must fill that list
 * once, before show is called. show marks the entry matching the given id as checked, refreshes
 * the adapter and displays the popup. Tapping an item passes its id, title and file to the
 * listener and closes the popup.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.SoundTrackEntity

class SoundTrackWindow(val context: Context, val window: Window,
                       val parent: ViewGroup) : PopupWindow() {

    val mData: MutableList<SoundTrackEntity> = mutableListOf()

    var mListener: OnSoundListener? = null

    var mCheckID: String = ""     //选中的音乐id

    var mAdapter: SoundAdapter? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_sound_track, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.share_window_anim
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val contentView = getContentView()

        bindView(contentView)
    }

    fun setOnSoundListener(listener: OnSoundListener): SoundTrackWindow{
        mListener = listener
        return this
    }

    private fun bindView(view: View) {
        val soundRv = view.findViewById<RecyclerView>(R.id.rv_sound_track)
        soundRv.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        // The decoration spaces the 4 grid columns 19dp apart, converted to pixels for the device.
        soundRv.addItemDecoration(GridItemDecoration(4, DesignUtils.dp2px(context, 19f), false))
        mAdapter = SoundAdapter()
        soundRv.adapter = mAdapter
    }

    fun bindData(data: List<SoundTrackEntity>){
        // A second call is rejected only once mData already holds items; a call with an empty list
        // leaves it empty, so a later call is still allowed.
        if (mData.isNotEmpty()) throw Exception("The popup has been assigned.")
        mData.addAll(data)
        mAdapter?.notifyDataSetChanged()
    }

    fun show(id: String){
        mCheckID = id
        // Every entry is rewritten, so a check left from an earlier show is cleared. Only entries
        // whose id equals the given one stay checked.
        mData.forEach {
            it.isCheck = (mCheckID == it.natural_sound_id)
        }
        if (mAdapter != null){
            mAdapter?.setList(mData)
        }else{
            RLog.e("sound", "adapter is null.")
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }
    /**
     * An inner class is used so items can reach the window's listener and dismiss. The adapter is
     * built over mData itself.
     */
    inner class SoundAdapter : BaseQuickAdapter<SoundTrackEntity, RViewHolder>(R.layout.item_sound_track, mData) {
        override fun convert(holder: RViewHolder, item: SoundTrackEntity) {
            val view = holder.getView<RadioButton>(R.id.rb_sound_track)
            view.text = item.title
            // The checked state comes from the entry's flag set in show, not from a RadioGroup.
            view.isChecked = item.isCheck
            view.setOnClickListener {
                mListener?.onResult(item.natural_sound_id, item.title, item.file)
                dismiss()
            }
        }
    }

    interface OnSoundListener{
        fun onResult(checkID: String, checkName: String, soundUrl: String)
    }
}
