/*
 * Shows the user's orders as five tabbed pages in a ViewPager, with a search box whose text is
 * posted over the event bus instead of being handled here. initResView wires up the title bar, the
 * search button and a keyboard watcher, then builds the tabs. The keyboard state that the watcher
 * records is read back in finish, so the soft keyboard is closed before the screen goes away.
 */
package com.belrivel.kemai.ui.activity.order

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.base.adapter.QuickFragmentPageAdapter
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.RLog
import com.google.android.material.tabs.TabLayout
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.fragment.order.OrderAllFragment
import com.belrivel.kemai.ui.fragment.order.OrderEvaluateFragment
import com.belrivel.kemai.ui.fragment.order.OrderReceiveFragment
import com.belrivel.kemai.ui.fragment.order.OrderShipFragment
import com.belrivel.kemai.ui.fragment.order.OrderUnpaidFragment
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity() {

    /**
     * Holds whether the soft keyboard is up, as last reported by KeyboardUtil; finish reads it to
     * decide whether the keyboard needs closing.
     */
    private var mInputShow = false

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_my_order)
            .setTitle("我的订单")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {
                    /* ignore */
                }

                override fun onOtherClick() {
                    /* ignore */
                }

            })
        findViewById<ImageView>(R.id.iv_search_start).setOnClickListener {
            //搜索按钮点击事件
            val etText = findViewById<EditText>(R.id.et_search_key)
            val searchText = etText.text.toString()
            // This screen does no filtering itself; it only posts the raw text, including an empty
            // string, under this event name.
            EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_SEARCH", searchText))
        }
        KeyboardUtil.attachSoftInput(findViewById<EditText>(R.id.et_search_key), object : KeyboardUtil.ISoftInputChanged {
            override fun onChanged(isSoftInputShow: Boolean, softInputHeight: Int, viewOffset: Int) {
                mInputShow = isSoftInputShow
            }
        })
        setCouponTabs(findViewById(R.id.tl_my_order), findViewById(R.id.vp_my_order))
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_my_order;
    }

    /**
     * 配置tab标签
     */
    private fun setCouponTabs(tl: TabLayout, vp: ViewPager) {
        val titles = resources.getStringArray(R.array.tx_order_tabs)
        val fragments: MutableList<Fragment> = ArrayList(titles.size)

        // The order here must match both tx_order_tabs and the ORDER_TYPE index read below:
        // OrderAllFragment is at 0, OrderUnpaidFragment at 1, OrderShipFragment at 2,
        // OrderReceiveFragment at 3 and OrderEvaluateFragment at 4.
        fragments.add(OrderAllFragment())
        fragments.add(OrderUnpaidFragment())
        fragments.add(OrderShipFragment())
        fragments.add(OrderReceiveFragment())
        fragments.add(OrderEvaluateFragment())

        for (i in titles.indices) tl.addTab(tl.newTab())
        tl.setupWithViewPager(vp)
        // Keeps every page alive off screen (five here), so switching tabs does not recreate the
        // fragments and lose their state.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = QuickFragmentPageAdapter(supportFragmentManager, fragments, null)
        // Labels are set only after the adapter is attached, because a TabLayout linked to a
        // ViewPager rebuilds its tabs from that adapter.
        for (i in titles.indices) {
            tl.getTabAt(i)?.text = titles[i]
        }
        // This listener only logs selection changes; the actual page switching comes from
        // setupWithViewPager.
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                RLog.i("=====选中===== ${tab.text}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                RLog.i("=====未选中===== ${tab.text}")
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                RLog.i("=====再次选中===== ${tab.text}")
            }
        })
        // ORDER_TYPE picks the starting page; without the extra it falls back to 0, the first tab.
        val orderType = intent.getIntExtra(CacheKey.ORDER_TYPE, 0)
        vp.currentItem = orderType
    }

    override fun finish() {
        // Closes the keyboard only when it was reported as open, and does so before the activity
        // finishes.
        if (mInputShow) KeyboardUtil.closeKBoard(mContext, findViewById(R.id.et_search_key))
        super.finish()
    }

}
