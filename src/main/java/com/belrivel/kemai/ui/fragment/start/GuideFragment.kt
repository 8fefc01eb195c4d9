/*
 * Inflates the guide layout, whose root must be an ImageView or the cast fails, and sets its image
 * level from the GUIDE_INDEX argument so the drawable can pick each page's picture; with no
 * arguments the level is 0.
 */
package com.belrivel.kemai.ui.fragment.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey

/**
 * 引导页：按 GUIDE_INDEX 显示第几页的图片，滑过最后一页由 GuideActivity 进入首页
 */
class GuideFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_guide, container, false) as ImageView
        view.setImageLevel(arguments?.getInt(CacheKey.GUIDE_INDEX) ?: 0)
        return view
    }
}
