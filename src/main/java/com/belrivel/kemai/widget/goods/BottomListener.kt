package com.belrivel.kemai.widget.goods

/**
 *```
 * 底部监听
 *```
 */
interface BottomListener {

    /**
     * 滚动到底部
     */
    fun onScrollToBottom()
}
