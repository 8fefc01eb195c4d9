/*
 * Shows a member-exclusive screen as a single scrolling list. The activity styles the status bar,
 * sets up the title bar, turns off refresh and load-more, then requests exclusive data once from
 * MemberPresenter. The result arrives in onExclusiveData, which flattens it into typed rows with
 * getDefaultData. On the first result it builds the adapter, layout manager and divider; on later
 * results it only swaps the adapter's list. The benefit and member-info callbacks do nothing here.
 */
package com.belrivel.kemai.ui.activity.home

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.func.MExclusiveResult
import com.belrivel.kemai.bean.member.MemberBenefitResult
import com.belrivel.kemai.bean.mine.MemberResult
import com.belrivel.kemai.bean.mine.order.ExclusiveResult
import com.belrivel.kemai.cons.style.ExclusiveStyle
import com.belrivel.kemai.contract.MemberContract
import com.belrivel.kemai.presenter.MemberPresenter
import com.belrivel.kemai.ui.adapter.ExclusiveAdapter
import com.belrivel.kemai.widget.common.CommonTitleBar
import kotlinx.android.synthetic.main.activity_exclusive.*

class MExclusiveActivity : BaseRxActivity<MemberPresenter>(), MemberContract.View {
    // Stays null until the first non-null result arrives, and that null is what sends
    // onExclusiveData into its one-time setup branch.
    private var mAdapter: ExclusiveAdapter? = null
    override fun bindLayoutID(): Int {
        ImmersionBar.with(this).transparentStatusBar()
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black)
            .fullScreen(true)
            .keyboardEnable(true)
            .init()
        return R.layout.activity_exclusive
    }

    override fun initResView() {
        ctb_exclusive.setTitle(getString(R.string.module_exclusive_title))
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

        // Refresh and load-more are both off, so the only data load is the request made at the end
        // of initResView.
        srl_exclusive.setEnableRefresh(false)
        srl_exclusive.setEnableLoadMore(false)

        // Fires once when the views are ready, passing an empty string as the argument.
        mPresenter.getExclusiveData("")
    }

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    override fun onExclusiveData(result: MExclusiveResult?) {
        // A null result is ignored, so any rows already shown stay as they are.
        result?.let {
            mAdapter?.let { adapter ->
                adapter.setList(getDefaultData(it))
            } ?: run {
                mAdapter = ExclusiveAdapter(getDefaultData(it), false)
                rv_exclusive.layoutManager = LinearLayoutManager(mContext)
                // Only adds a divider when none is attached, so the list never draws two dividers.
                // The divider is 8 dp converted to pixels.
                if (rv_exclusive.itemDecorationCount == 0) {
                    rv_exclusive.addItemDecoration(
                        LinearItemDecoration(
                            mContext, 1, DesignUtils.dp2px(mContext, 8.0f),
                            ContextCompat.getColor(mContext, R.color.colorF8F8F8)
                        )
                    )
                }
                rv_exclusive.adapter = mAdapter
            }
        }
    }

    override fun onGetBenefit(result: MemberBenefitResult?) {

    }

    override fun getInfoSuccess(datas: MemberResult?) {

    }

    /**
     * 获取初始化数据
     */
    private fun getDefaultData(data: MExclusiveResult): MutableList<ExclusiveResult> {
        // Rows are always added in this order: banner, title, discounts, title, products, title,
        // rank. For example, 2 discounts and 3 products give 1+1+2+1+3+1+1 = 10 rows.
        val list: MutableList<ExclusiveResult> = ArrayList()

        // item types: 1 banner, 2 title, 4 discount, 5 product, 6 rank
        var row = ExclusiveResult().setBanners(data.bannar).setItemType(ExclusiveStyle.BANNER)
        list.add(row)

        row = ExclusiveResult().setTitle("会员专属优惠").setItemType(ExclusiveStyle.TITLE)
        list.add(row)
        // An empty discount list leaves just its title row. The product loop below works the same
        // way.
        for (product in data.vipdiscounts) {
            row = ExclusiveResult().setProduct(product).setItemType(ExclusiveStyle.DISCOUNT)
            list.add(row)
        }

        row = ExclusiveResult().setTitle("会员专属产品").setItemType(ExclusiveStyle.TITLE)
        list.add(row)
        for (product in data.vip) {
            row = ExclusiveResult().setProduct(product).setItemType(ExclusiveStyle.PRODUCT)
            list.add(row)
        }

        row = ExclusiveResult().setTitle("会员等级").setItemType(ExclusiveStyle.TITLE)
        list.add(row)

        // The rank row is tagged with the EXP style.
        row = ExclusiveResult().setRank(data.rank).setItemType(ExclusiveStyle.EXP)
        list.add(row)
        return list
    }
}
