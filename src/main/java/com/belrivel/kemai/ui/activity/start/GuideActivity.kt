/*
 * Five-page onboarding pager that opens MainActivity when the user drags past the last page.
 * initResView builds one GuideFragment per page, with its index as an argument, plus a matching
 * indicator dot, and then wires a page listener. onPageSelected moves the highlighted dot and
 * tracks whether the last page is showing, onPageScrollStateChanged tracks dragging, and
 * onPageScrolled launches once both flags hold and the offset is zero.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.utils.DesignUtils

import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.fragment.start.GuideFragment

class GuideActivity : BaseActivity() {

    val mFragments = mutableListOf<GuideFragment>()
    private var isDragPage = false
    private var isLastPage = false
    private var currentIndex = 0

    private val nDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.shape_guide_indicator_n)
    }
    private val sDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(mContext, R.drawable.shape_guide_indicator_s)
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_guide
    }

    override fun initResView() {
        // Each dot is margin by margin pixels, with half a margin on either side; if dp2px returns
        // 16, dots are 16 px square and 16 px apart.
        val margin = DesignUtils.dp2px(mContext, 8f)
        for (i in 0 until 5) {
            mFragments.add(GuideFragment().apply {
                arguments = Bundle().apply { putInt(CacheKey.GUIDE_INDEX, i) }
            })
            findViewById<LinearLayoutCompat>(R.id.ll_indicator).addView(
                View(mContext).apply {
                    // Page 0 starts highlighted, matching the initial currentIndex of 0, so the
                    // first call to setCurrentDot clears the right dot.
                    background = if (i == 0) sDrawable else nDrawable
                }, margin, margin
            )
            setMargins(
                findViewById<LinearLayoutCompat>(R.id.ll_indicator).getChildAt(i),
                (margin / 2), 0, (margin / 2), 0
            )
        }
        findViewById<ViewPager>(R.id.vp_guide).adapter = GuideAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_guide).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                    // Only a drag on the last page that leaves the offset at zero, as when pushing
                    // beyond the end, passes this test.
                    if (isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                        //解决滑动最后一页时，会连续多次调用此方法，导致startActivity多次调用
                        canJumpPage = false
                        startActivity(Intent(mContext, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onPageSelected(position: Int) {
                    setCurrentDot(position)
                    isLastPage = position == mFragments.size - 1
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // 1 is ViewPager's dragging state, so the settling and idle states clear the
                    // flag.
                    isDragPage = state == 1
                }
            }
        )
    }

    private var canJumpPage = true

    private fun setCurrentDot(position: Int) {
        // Reselecting the current page is ignored, so a dot is never swapped with itself.
        if (position < 0 || position > mFragments.size || currentIndex == position)
            return
        findViewById<LinearLayoutCompat>(R.id.ll_indicator).getChildAt(position).background =
            sDrawable
        findViewById<LinearLayoutCompat>(R.id.ll_indicator)
            .getChildAt(currentIndex).background = nDrawable
        currentIndex = position
    }

    private fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // The cast holds because the dots were added to a LinearLayoutCompat, which gives its
        // children this params type.
        val p = v.layoutParams as LinearLayoutCompat.LayoutParams
        p.setMargins(l, t, r, b)
        v.requestLayout()
    }

    private inner class GuideAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int) = mFragments[position]
        override fun getCount() = mFragments.size
    }
}
