/*
 * Soft keyboard helpers: hiding the keyboard on a touch outside the focused EditText, showing it
 * for a view, reporting show, hide and height from window layout changes, and limiting what an
 * EditText accepts. blockInvalidInput puts a character filter ahead of a length filter, and both
 * can report through a CenterToast. The only state lives in the variables that each
 * attachSoftInput call captures for its listener.
 */
package cc.runa.rsupport.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.InputFilter
import android.text.Spanned
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import cc.runa.rsupport.widget.agent.CenterToast

/**
 * 软键盘工具
 */
object KeyboardUtil {

    /**
     * 按下点不在当前输入框内时收起键盘
     *
     * @return 是否收起了键盘
     */
    fun hideSoftInput(activity: Activity, ev: MotionEvent): Boolean {
        // Only ACTION_DOWN counts, so moves and lifts never close the keyboard.
        if (ev.action != MotionEvent.ACTION_DOWN) return false
        val focus = activity.currentFocus
        if (focus !is EditText) return false
        val location = IntArray(2)
        focus.getLocationInWindow(location)
        // Points on the field's edges count as inside.
        val inside = ev.x >= location[0] && ev.x <= location[0] + focus.width
                && ev.y >= location[1] && ev.y <= location[1] + focus.height
        if (inside) return false
        // Returns true once it has asked for the keyboard to close. The event itself is not
        // consumed here; that is left to the caller.
        closeKBoard(activity, focus)
        return true
    }

    /**
     * 收起键盘
     */
    fun closeKBoard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hides the keyboard no matter how it was opened.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 弹出键盘
     */
    fun showKeyboard(context: Context, view: View) {
        // The view is made focusable first, since requestFocus fails on a view that cannot take
        // focus in touch mode.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 监听键盘弹出和收起
     *
     * @param view     输入框，viewOffset 为它被键盘遮住的高度
     * @param listener 回调
     */
    fun attachSoftInput(view: View, listener: ISoftInputChanged) {
        // The listener goes on the root view's tree and is never removed, so it lasts as long as
        // that tree does.
        val root = view.rootView
        var lastShow = false
        var lastHeight = 0
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // The covered height is the root height minus the visible frame's bottom: with a root
            // of 2000 and a frame bottom of 1200, that is 800.
            val softInputHeight = root.height - frame.bottom
            // 键盘至少占屏幕的四分之一才算弹出，排除导航栏
            val isShow = softInputHeight > root.height / 4
            // 800 is more than 2000 / 4 = 500, so the keyboard counts as shown with height 800,
            // while a 130px navigation bar alone reports 0.
            val height = if (isShow) softInputHeight else 0
            // Global layout fires often, so only a change in shown state or height reaches the
            // listener.
            if (isShow == lastShow && height == lastHeight) return@addOnGlobalLayoutListener
            lastShow = isShow
            lastHeight = height
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // The overlap is the field's bottom in the window minus the visible bottom, floored at
            // 0: a top of 1100 with height 150 against a frame bottom of 1200 gives 50.
            val viewOffset = if (isShow) maxOf(location[1] + view.height - frame.bottom, 0) else 0
            listener.onChanged(isShow, height, viewOffset)
        }
    }

    /**
     * 禁止复制粘贴
     */
    fun disableCopyAndPaste(editText: EditText) {
        editText.isLongClickable = false
        editText.setTextIsSelectable(false)
        // Returning false from onCreateActionMode stops the selection and insertion toolbars from
        // appearing.
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        editText.customSelectionActionModeCallback = callback
        // The insertion action mode callback exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.customInsertionActionModeCallback = callback
        }
    }

    /**
     * 屏蔽表情和特殊字符，并限制长度
     *
     * @param editText  输入框
     * @param maxLength 最多字数
     * @param toast     拦截时的提示，可为空
     */
    fun blockInvalidInput(editText: EditText, maxLength: Int, toast: CenterToast?) {
        // Returning an empty string drops the whole inserted text if any character in it is
        // invalid; null keeps the insertion as it is.
        val invalidFilter = InputFilter { source, start, end, _, _, _ ->
            if (hasInvalidChar(source.subSequence(start, end))) {
                toast?.updateTips("不支持输入表情或特殊字符")?.launch()
                ""
            } else {
                null
            }
        }
        val lengthFilter = object : InputFilter.LengthFilter(maxLength) {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // LengthFilter returns null when the insertion fits and cut or empty text
                // otherwise, so non-null means something was cut: with max 10, 8 present and a
                // paste of 5, only 2 are kept and the tip shows.
                val result = super.filter(source, start, end, dest, dstart, dend)
                if (result != null) {
                    toast?.updateTips("最多输入${maxLength}个字")?.launch()
                }
                return result
            }
        }
        // Order matters: invalid characters are rejected before length is counted. Assigning
        // filters replaces any the EditText had, including a maxLength set in XML.
        editText.filters = arrayOf(invalidFilter, lengthFilter)
    }

    private fun hasInvalidChar(text: CharSequence): Boolean {
        var i = 0
        while (i < text.length) {
            // Steps by code point, so a surrogate pair such as an emoji is tested as one
            // character.
            val codePoint = Character.codePointAt(text, i)
            if (!isValidChar(codePoint)) return true
            i += Character.charCount(codePoint)
        }
        return false
    }

    /**
     * 汉字、字母、数字、空白和常用标点
     */
    private fun isValidChar(codePoint: Int): Boolean {
        // Letters and digits of any script and whitespace pass. Other types, such as math or
        // currency symbols and emoji (OTHER_SYMBOL), fail unless they are one of the punctuation
        // types listed.
        if (Character.isLetterOrDigit(codePoint) || Character.isWhitespace(codePoint)) return true
        return when (Character.getType(codePoint)) {
            Character.CONNECTOR_PUNCTUATION.toInt(), Character.DASH_PUNCTUATION.toInt(),
            Character.START_PUNCTUATION.toInt(), Character.END_PUNCTUATION.toInt(),
            Character.INITIAL_QUOTE_PUNCTUATION.toInt(), Character.FINAL_QUOTE_PUNCTUATION.toInt(),
            Character.OTHER_PUNCTUATION.toInt() -> true
            else -> false
        }
    }

    /**
     * 键盘状态回调
     */
    interface ISoftInputChanged {
        /**
         * @param isSoftInputShow 键盘是否弹出
         * @param softInputHeight 键盘高度
         * @param viewOffset      输入框被遮住的高度
         */
        fun onChanged(isSoftInputShow: Boolean, softInputHeight: Int, viewOffset: Int)
    }
}
