/*
 * Builds a bill screen with two pages. A title bar's back button closes the activity, and a
 * TabLayout is bound to a ViewPager. The pager always holds an OnlineFragment and then an
 * OfflineFragment. Tab labels come in order from the tx_bills_tabs array, so page i sits under the
 * i-th string. Tab selection events are only logged.
 */
package com.belrivel.kemai.ui.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.base.adapter.QuickFragmentPageAdapter
import cc.runa.rsupport.utils.RLog
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.ui.fragment.member.OfflineFragment
import com.belrivel.kemai.ui.fragment.member.OnlineFragment
import com.belrivel.kemai.widget.common.CommonTitleBar

class BillsActivity : BaseActivity() {

    /**
     * Sets up a transparent status bar with dark icons and a full-screen layout before returning
     * the layout resource.
     */
    override fun bindLayoutID(): Int {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
            .flymeOSStatusBarFontColor(android.R.color.black)  //修改flyme OS状态栏字体颜色
            .fullScreen(true)
            .keyboardEnable(true)
            .init()
        return R.layout.activity_bills
    }

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_bill)
            .setTitle(getString(R.string.tx_member_bill))
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {

                }
            })
        val tl = findViewById<TabLayout>(R.id.tl_bill)
        val vp = findViewById<ViewPager>(R.id.vp_bill)
        setBillsTabs(tl, vp)

    }

    private fun setBillsTabs(tl: TabLayout, vp: ViewPager) {
        val tabs = resources.getStringArray(R.array.tx_bills_tabs)
        val fragments: MutableList<Fragment> = ArrayList(tabs.size)
        fragments.add(OnlineFragment())
        fragments.add(OfflineFragment())
        tabs.forEach { _ ->
            tl.addTab(tl.newTab())
        }
        // With its default auto-refresh, setupWithViewPager rebuilds the tabs from the pager
        // adapter whenever the adapter changes. The tabs added above are therefore replaced when
        // the adapter is set on the next line.
        tl.setupWithViewPager(vp)
        vp.adapter = QuickFragmentPageAdapter(supportFragmentManager, fragments, null)
        // Titles are written only after the adapter is attached, because the rebuild would drop
        // them. getTabAt returns null past the last tab, so with 2 pages and 3 strings the third
        // string is skipped.
        for (index in tabs.indices) {
            tl.getTabAt(index)?.text = tabs[index]
        }
        // Only logs the tab text; setupWithViewPager already switches pages.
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
    }

}
