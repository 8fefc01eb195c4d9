/*
 * Shows a centred card with a milestone icon that Glide loads from a URL; the share button passes
 * the milestone name and icon URL to the listener and then closes the dialog. Both values come
 * from the constructor and are saved in onSaveInstanceState and read back in onCreate, since a
 * fragment rebuilt by the framework uses the no-argument constructor. onStart sizes the window
 * once it exists.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.belrivel.kemai.R

/**
 * 自定义对话框，自定义回调
 */
class MilestoneDialog(milestoneName: String, iconUrl: String) : DialogFragment() {

    private var mListener: OnClickListener? = null
    /**
     * Kept from the constructor, saved with the instance state, and passed back unchanged to
     * onShare.
     */
    private var mMilestoneName = milestoneName
    /**
     * Icon URL that is loaded into iv_milestone_icon and saved and restored the same way as the
     * name.
     */
    private var mMilestoneIcon = iconUrl

    /**
     * Used when the framework rebuilds the fragment; the real values are then read from the saved
     * Bundle in onCreate.
     */
    constructor() : this("", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
        savedInstanceState?.let {
            // The default keeps the current value when the key is missing from the Bundle.
            mMilestoneName = it.getString("milestoneName", mMilestoneName)
            mMilestoneIcon = it.getString("milestoneIcon", mMilestoneIcon)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putString("milestoneName", mMilestoneName)
        outState.putString("milestoneIcon", mMilestoneIcon)
    }

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_milestone, container, false)
        context?.let {
            Glide.with(it).load(mMilestoneIcon).into(view.findViewById<ImageView>(R.id.iv_milestone_icon))
        }
        view.findViewById<View>(R.id.tv_milestone_share).setOnClickListener {
            // The listener is called before dismiss; with no listener set, share only closes the
            // dialog.
            mListener?.onShare(mMilestoneName, mMilestoneIcon)
            dismiss()
        }
        view.findViewById<View>(R.id.iv_milestone_close).setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * Done in onStart because the dialog's window exists and has its attributes by then.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var params: WindowManager.LayoutParams? = null
        if (dialog != null) {
            params = dialog.window?.attributes

        }
        params?.gravity = Gravity.CENTER
        // Screen width minus the view_60_dp dimension, e.g. 1080 px minus 180 px gives 900 px.
        params?.width = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.view_60_dp)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
        // Transparent so that only the inflated layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    interface OnClickListener {
        fun onShare(milestoneName: String, iconUrl: String)
    }
}
