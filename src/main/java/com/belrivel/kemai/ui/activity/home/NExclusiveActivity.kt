/*
 * Shows a paged newcomer offer list with a banner, coupon rows and product rows, plus
 * pull-to-refresh and manual load-more. initResView asks the presenter for page 1. The first
 * non-null response builds the adapter and list. Later responses either append product rows when
 * the page is above 1 or rebuild the whole list. mCurrentPage is shared by the refresh and
 * load-more callbacks and onExclusiveData, which reads it to choose between appending and
 * replacing. A coupon click goes through the presenter to onRedeemSuccess, which updates the
 * stored user and the adapter row.
 */
package com.belrivel.kemai.ui.activity.home

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.func.NExclusiveResult
import com.belrivel.kemai.bean.mine.order.ExclusiveResult
import com.belrivel.kemai.cons.style.ExclusiveStyle
import com.belrivel.kemai.contract.NewcomerContract
import com.belrivel.kemai.presenter.NewcomerPresenter
import com.belrivel.kemai.ui.adapter.ExclusiveAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_exclusive.*

/**
 * 新人专属页
 */
class NExclusiveActivity : BaseRxActivity<NewcomerPresenter>(), NewcomerContract.View,
    OnRefreshListener, OnLoadMoreListener {

    private var mAdapter: ExclusiveAdapter? = null
    // Page number sent to the presenter as a string. It starts at 1, load-more raises it, and
    // pull-to-refresh sets it from mHelper.refresh.
    private var mCurrentPage = 1
    // Lazy, so rv_exclusive is first read in onRefresh or onExclusiveData, after the layout is
    // inflated.
    private val mHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(rv_exclusive)
            .create()
    }

    override fun createPresenter(): NewcomerPresenter = NewcomerPresenter()

    override fun bindLayoutID(): Int {
        // The immersive status bar is set up here, before the layout id is returned, with a
        // transparent bar and dark status bar text.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black)
            .fullScreen(true)
            .keyboardEnable(true)
            .init()
        return R.layout.activity_exclusive
    }

    override fun initResView() {
        ctb_exclusive.setTitle(getString(R.string.module_newcomer_title))
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onOtherClick() {
                }

                override fun onDeputyClick() {
                }

                override fun onBackClick() {
                    finish()
                }

            })
        srl_exclusive.setOnRefreshListener(this)
        srl_exclusive.setOnLoadMoreListener(this)
        // With auto load-more off, the next page is requested only when the user pulls up.
        srl_exclusive.setEnableAutoLoadMore(false)

        mPresenter.getExclusiveData(mCurrentPage.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Any page value from the helper that is not above 1 makes onExclusiveData rebuild the
        // whole list instead of appending.
        mCurrentPage = mHelper.refresh(rv_exclusive)
        mPresenter.getExclusiveData(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request, so the response arrives with a page above 1 and
        // takes the append branch.
        mCurrentPage++
        mPresenter.getExclusiveData(mCurrentPage.toString())
    }

    override fun onExclusiveData(result: NExclusiveResult?) {
        if (result != null) {
            // The adapter is built once, from the first non-null response, whatever mCurrentPage
            // is at that point. Every later response reuses it.
            if (mAdapter == null) {
                mAdapter = ExclusiveAdapter(getDefaultData(result), true)

                rv_exclusive.layoutManager = LinearLayoutManager(mContext)
                // This check stops a second divider being added if the decoration is already
                // there.
                if (rv_exclusive.itemDecorationCount == 0) {
                    rv_exclusive.addItemDecoration(
                        LinearItemDecoration(
                            mContext,
                            RecyclerView.VERTICAL,
                            DesignUtils.dp2px(mContext, 8f),
                            ContextCompat.getColor(mContext, R.color.colorF8F8F8)
                        )
                    )
                }

                mAdapter?.setOnTicketListener(object : ExclusiveAdapter.OnTicketListener {
                    override fun onTicketClick(position: Int, ticketId: String?) {
                        // A null ticket id is sent as an empty string, together with the clicked
                        // row position.
                        mPresenter.redeemNewcomerTicker(position, ticketId ?: "")
                    }
                })

                rv_exclusive.adapter = mAdapter
                srl_exclusive.finishRefresh()
            } else {
                val product = result.result
                // Appended pages add only product rows, typed PRODUCT, with no banner, titles or
                // coupons.
                if (mCurrentPage > 1) {
                    if (product.data.size > 0) {
                        val newExclusive = mutableListOf<ExclusiveResult>()
                        for (data in product.data) {
                            val bean = ExclusiveResult().setProduct(data).setItemType(ExclusiveStyle.PRODUCT)
                            newExclusive.add(bean)
                        }
                        mAdapter?.addData(newExclusive)
                        srl_exclusive.finishLoadMore()
                    } else {
                        // An empty page stops further load-more.
                        srl_exclusive.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    mAdapter?.setList(getDefaultData(result))
                    srl_exclusive.finishRefresh()
                    // This clears an earlier no-more-data state, so load-more works again after a
                    // refresh.
                    srl_exclusive.resetNoMoreData()
                }
            }
            // This runs after both branches. For example, current_page 3 with last_page 3 turns
            // off load-more even though the page had rows.
            if (result.result.current_page == result.result.last_page) {
                srl_exclusive.finishLoadMoreWithNoMoreData()
            }
            mHelper.check(mAdapter)
        }
    }

    override fun onRedeemSuccess(refreshIndex: Int, data: BaseResult?) {
        if (data != null) {
            showToast(data.getMsg())
            val userInfoResult = UserInfoUtils.getUser()
            // The locally saved user's member_coupon is set to "1" and saved before the row at
            // refreshIndex is updated in the adapter.
            userInfoResult.data.member_coupon = "1"
            UserInfoUtils.saveUser(userInfoResult)
            mAdapter?.redeemTicket(refreshIndex)
        }
    }

    // Row order is banner (type 1), title (2), one row per coupon (3), title (2), then one row per
    // product (4). Two coupons and three products give eight rows.
    private fun getDefaultData(result: NExclusiveResult): MutableList<ExclusiveResult> {
        val exclusive = mutableListOf<ExclusiveResult>()
        val banner =
            ExclusiveResult().setBanners(result.bannar).setItemType(ExclusiveStyle.BANNER)
        exclusive.add(banner)
        val couponTitle = ExclusiveResult().setTitle("新人专属优惠").setItemType(ExclusiveStyle.TITLE)
        exclusive.add(couponTitle)
        for (data in result.coupon) {
            val bean = ExclusiveResult().setCoupon(data).setItemType(ExclusiveStyle.TICKET)
            exclusive.add(bean)
        }
        val productTitle = ExclusiveResult().setTitle("新人专属产品").setItemType(ExclusiveStyle.TITLE)
        exclusive.add(productTitle)
        // First-page products use the DISCOUNT type, while rows appended later use PRODUCT.
        for (data in result.result.data) {
            val bean = ExclusiveResult().setProduct(data).setItemType(ExclusiveStyle.DISCOUNT)
            exclusive.add(bean)
        }
        return exclusive
    }
}
