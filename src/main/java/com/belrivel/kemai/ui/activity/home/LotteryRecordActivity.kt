/*
 * Shows the user's prize records as tabs over a ViewPager. Titles come from the tx_record_lottery
 * string array, the three fragments follow a fixed order (all, to receive, finished), and the
 * ORDER_TYPE intent extra selects the starting page.
 */
package com.belrivel.kemai.ui.activity.home

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.base.adapter.QuickFragmentPageAdapter
import cc.runa.rsupport.utils.RLog

import com.google.android.material.tabs.TabLayout
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.fragment.home.LotteryAllFragment
import com.belrivel.kemai.ui.fragment.home.LotteryFinishFragment
import com.belrivel.kemai.ui.fragment.home.LotteryReceiveFragment
import com.belrivel.kemai.widget.common.CommonTitleBar

import kotlinx.android.synthetic.main.activity_lottery_record.*

/**
 * Desc: 中奖的记录
 */
class LotteryRecordActivity : BaseActivity() {

    override fun bindLayoutID() = R.layout.activity_lottery_record

    override fun initResView() {
        ctb_lottery_record.setTitle("我的中奖")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() {}
                override fun onOtherClick() {}
            })
        setRecordTabs(tl_lottery_record, vp_lottery_record)
    }

    private fun setRecordTabs(tl: TabLayout, vp: ViewPager) {
        val records = resources.getStringArray(R.array.tx_record_lottery)
        // Three fragments are always added whatever records.size is; tab i gets title records[i],
        // so the array must list titles in this same order.
        val fragments = ArrayList<Fragment>(records.size).apply {
            add(LotteryAllFragment())
            add(LotteryReceiveFragment())
            add(LotteryFinishFragment())
        }
        repeat(records.size) { tl.addTab(tl.newTab()) }
        // Linking before the adapter is set means TabLayout rebuilds its tabs from the adapter
        // once the adapter is attached.
        tl.setupWithViewPager(vp)
        // Keeps all pages alive, so switching tabs does not recreate the fragments.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = QuickFragmentPageAdapter(supportFragmentManager, fragments, null)
        // Titles are set after the adapter is attached, because attaching it repopulates the tabs
        // and would drop text set earlier.
        repeat(records.size) { tl.getTabAt(it)?.text = records[it] }
        // The listener only logs tab changes and does not affect paging.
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
        // The extra is a page index with 0, the all-records tab, as default; ViewPager clamps
        // values outside the page range.
        vp.currentItem = intent.getIntExtra(CacheKey.ORDER_TYPE, 0)
    }

}
