/*
 * Shows a centered two-button confirmation with a headline, an optional content line and
 * configurable button labels, and reports the tap to an OnClickListener. The constructors set the
 * texts. onSaveInstanceState writes them to the Bundle under fixed keys, and onCreate reads them
 * back, so onCreateView, which runs after onCreate, binds the restored values after a re-creation.
 * Each button hides the keyboard, schedules dismissal 200 ms later and calls the listener right
 * away, so the callback runs while the dialog is still showing. onStart then sizes and centers the
 * window.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cc.runa.rsupport.utils.KeyboardUtil
import com.belrivel.kemai.R

/**
 * The constructor arguments are kept in fields and saved with the instance state. The tips text is the headline. The content
 * line is shown unless showContent is false.
 */
class ConfirmDialog constructor(tips: String) : DialogFragment() {

    private var mTextTips = tips
    /**
     * Label of the button wired to onCancel; only the three- and four-argument constructors
     * replace it.
     */
    private var mTextSub = "取消"
    /**
     * Label of the button wired to onConfirm; replaced by the same constructors as mTextSub.
     */
    private var mTextMain = "确定"
    /**
     * Empty unless the four-argument constructor is used, so by default the content line is
     * visible but blank.
     */
    private var mTextContent = ""
    private var mShowContent = true
    /**
     * Held only in memory and called null-safely, so a missing listener makes both buttons just
     * close the dialog.
     */
    private var mListener: OnClickListener? = null

    /**
     * The fragment framework re-creates dialogs through the no-argument constructor, after which
     * onCreate restores the real texts from the Bundle.
     */
    constructor() : this("")

    constructor(tips: String, showContent: Boolean) : this(tips) {
        mShowContent = showContent
    }

    constructor(tips: String, textSub: String, textMain: String) : this(tips) {
        this.mTextSub = textSub
        this.mTextMain = textMain
    }

    /**
     * Chains through the three-argument constructor to the primary one, so mShowContent stays true
     * here.
     */
    constructor(tips: String, content: String, textSub: String, textMain: String) : this(
        tips,
        textSub,
        textMain
    ) {
        mTextContent = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built, which happens after onCreate, or the confirm_dialog
        // style is not applied.
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
        // Each read falls back to the current field, so a missing key keeps the constructor value.
        savedInstanceState?.let {
            mTextTips = it.getString("tips", mTextTips)
            mTextSub = it.getString("textSub", mTextSub)
            mTextMain = it.getString("textMain", mTextMain)
            mTextContent = it.getString("content", mTextContent)
            mShowContent = it.getBoolean("showContent", mShowContent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("tips", mTextTips)
        outState.putString("textSub", mTextSub)
        outState.putString("textMain", mTextMain)
        outState.putString("content", mTextContent)
        outState.putBoolean("showContent", mShowContent)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, container, false)
        view.findViewById<TextView>(R.id.tv_confirm_tips).text = mTextTips

        val contentTv = view.findViewById<TextView>(R.id.tv_confirm_content)
        if (mShowContent) {
            contentTv.visibility = View.VISIBLE
            contentTv.text = mTextContent
        } else {
            // GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
            contentTv.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tv_func_sub).apply {
            text = mTextSub
            setOnClickListener {
                // Hide the keyboard first, then dismiss after a short delay
                this@ConfirmDialog.context?.let { it1 -> KeyboardUtil.closeKBoard(it1, view) }
                Handler().postDelayed({
                    dismiss()
                }, 200)
                // Runs before the posted dismiss fires, about 200 ms earlier.
                mListener?.onCancel()
            }
        }

        view.findViewById<TextView>(R.id.tv_func_main).apply {
            text = mTextMain
            setOnClickListener {
                this@ConfirmDialog.context?.let { it1 -> KeyboardUtil.closeKBoard(it1, view) }
                Handler().postDelayed({
                    dismiss()
                }, 200)
                mListener?.onConfirm()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.let {
            it.gravity = Gravity.CENTER
            // For example, if the dimension resolves to 240 px on a 1080 px wide screen, the
            // dialog is 840 px wide, with its height following the content.
            it.width = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.view_80_dp)
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = it
            // A color of 0 is fully transparent, so only the layout's own background is drawn.
            window?.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    /**
     * Exactly one method is called per tap, matching the button that was pressed.
     */
    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
