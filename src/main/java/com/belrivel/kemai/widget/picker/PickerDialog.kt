/*
 * A bottom sheet that offers camera, gallery or cancel. The init block inflates the layout, clears
 * the sheet's backgrounds and wires the three buttons. Camera and gallery forward to the listener
 * from setClickListener, if one is set, and then dismiss; cancel only dismisses. Because init
 * calls setContentView, the state callback and the dismiss reset are registered during
 * construction. show always opens the sheet fully expanded.
 */
package com.belrivel.kemai.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belrivel.kemai.R

/**
 *```
 * 拍照或图册选择
 *```
 */
class PickerDialog(ctx: Context, theme: Int, isTranslucent: Boolean) : BottomSheetDialog(ctx, theme) {

    private var mListener: OnClickListener? = null

    constructor(ctx: Context, isTranslucent: Boolean) : this(ctx, 0, isTranslucent)

    init {
        // Keeps the keyboard hidden when the dialog opens, and lets the window resize if the
        // keyboard appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (isTranslucent) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_picker, null)
        setContentView(contentView)
        // The sheet container is made transparent as well as the content, so only the layout's own
        // drawables show.
        val parent = delegate.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent))
        // 透明
        contentView.setBackgroundColor(0)
        // 拍照
        val cameraTv = contentView.findViewById<TextView>(R.id.tv_picker_camera)
        cameraTv.setOnClickListener {
            mListener?.chooseCamera()
            dismiss()
        }
        // 图册
        val galleryTv = contentView.findViewById<TextView>(R.id.tv_picker_gallery)
        galleryTv.setOnClickListener {
            mListener?.chooseGallery()
            dismiss()
        }
        // 取消
        val cancelTv = contentView.findViewById<TextView>(R.id.tv_picker_cancel)
        cancelTv.setOnClickListener { dismiss() }
    }

    fun setClickListener(listener: OnClickListener) {
        mListener = listener
    }

    /**
     * A second call would add another state callback and replace the dismiss listener.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        initialize()
        // Dialog keeps one dismiss listener, so a caller's setOnDismissListener would replace this
        // reset.
        setOnDismissListener {
            val behavior = behavior
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun show() {
        super.show()
        val behavior = behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun initialize() {
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet down to hidden closes the dialog, and the state is reset so
                // the sheet is not left hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                    val behavior = behavior
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    interface OnClickListener {
        /**
         * 拍照
         */
        fun chooseCamera()

        /**
         * 图册
         */
        fun chooseGallery()
    }
}
