/*
 * Shows the wallet balance above a paged, pull-to-refresh list of wallet records. initResView asks
 * the presenter for page 1, and every response comes back through getWalletFinish. The first
 * response builds the header, holding the balance and the recharge and withdraw buttons, and the
 * adapter; later responses either add to the list or replace it. Refresh, load-more and any
 * RESULT_OK return all set mCurrentPage before calling getWalletRecord, so mCurrentPage must
 * already hold the requested page when the response is handled.
 */
package com.belrivel.kemai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.WalletResult
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.contract.WalletContract
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.presenter.WalletPresenter
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.ui.adapter.WalletAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.item_wallet_header.view.*
import java.io.Serializable

/**
 * 我的钱包
 */
class WalletActivity : BaseRxActivity<WalletPresenter>(), WalletContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Stays null until the first non-null result; getWalletFinish uses its nullness to decide
     * whether to build the list or update it.
     */
    private var mAdapter: WalletAdapter? = null
    /**
     * Set when the header is inflated; its text is passed to the withdraw and detail screens, so
     * those extras are null before the first load.
     */
    private var mBalanceTv: TextView? = null
    /**
     * Page last requested; getWalletFinish compares it with 1 to choose between appending and
     * replacing.
     */
    private var mCurrentPage: Int = 1
    /**
     * Lazy, so rv_wallet is only looked up on first use, after the layout has been set.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
                .initPage(rv_wallet)
                .create()
    }

    override fun createPresenter() = WalletPresenter()

    /**
     * ImmersionBar is set up as a side effect; let drops its result and returns the layout id.
     */
    override fun bindLayoutID() = ImmersionBar.with(this)
        .transparentStatusBar()
        .statusBarDarkFont(true)
        .statusBarColor(R.color.colorPrimary)
        .flymeOSStatusBarFontColor(android.R.color.black)
        .fullScreen(true)
        .keyboardEnable(true)
        .init().let { R.layout.activity_wallet }

    override fun initResView() {
        ctb_wallet.setTitle(getString(R.string.label_wallet), -1)
                .setButtonVisible(true, false)
                .setBackIconRes(R.mipmap.ic_back_white)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                    override fun onBackClick() = finish()
                    override fun onDeputyClick() {}
                    override fun onOtherClick() {}
                })
        srl_wallet.setOnRefreshListener(this)
                .setOnLoadMoreListener(this)
                .setEnableAutoLoadMore(false)
        // Support needs a logged-in user; otherwise the login screen opens instead.
        ll_wallet_support.setOnClickListener {
            if (UserInfoUtils.isLogged()) {
                SupportHelper.launchSupport(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        // The first load always requests page 1.
        mPresenter.getWalletRecord(mCurrentPage.toString())
    }

    override fun getWalletFinish(result: WalletResult?) {
        // If result or its inner result is null, nothing runs, so the refresh or load-more
        // indicator is not finished.
        result?.result?.run entity@{
            if (mAdapter == null) {
                val header = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_wallet_header, ll_wallet_parent, false)
                        .apply {
                            mBalanceTv = tv_wallet_balance
                            tv_wallet_recharge.setOnClickListener {
                                this@WalletActivity.startActivityForResult(Intent(mContext, RechargeActivity::class.java)
                                        , REQUEST_RECHARGE)
                            }
                            tv_wallet_withdraw.setOnClickListener {
                                this@WalletActivity.startActivityForResult(Intent(mContext, WithdrawActivity::class.java)
                                        .putExtra(CacheKey.CHANGE_BALANCE, mBalanceTv?.text?.toString())
                                        , REQUEST_WITHDRAW)
                            }
                        }
                rv_wallet.run {
                    layoutManager = LinearLayoutManager(mContext)
                    // The count check stops a second divider from being added when a decoration
                    // already exists.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(LinearItemDecoration(mContext, LinearLayout.VERTICAL
                                , resources.getDimensionPixelSize(R.dimen.view_1_half)
                                , ContextCompat.getColor(mContext, R.color.colorE8E7E7)))
                    }
                    mAdapter = WalletAdapter(detail.data).apply {
                        setOnItemClickListener { _, _, position ->
                            mAdapter?.run {
                                data[position]?.run {
                                    startActivity(Intent(mContext, ChangeDetailActivity::class.java)
                                            .putExtra(CacheKey.CHANGE_DETAILS, this as Serializable)
                                            .putExtra(CacheKey.CHANGE_BALANCE, mBalanceTv?.text?.toString()))
                                }
                            }
                        }
                    }
                    // The header is added before the adapter is attached, so it sits above the
                    // records.
                    mAdapter?.addHeaderView(header)
                    adapter = mAdapter
                }
                srl_wallet.finishRefresh()
            } else if (mCurrentPage > 1) {
                mAdapter?.addData(detail.data)
                srl_wallet.finishLoadMore()
            } else {
                mAdapter?.setList(detail.data)
                srl_wallet.finishRefresh()
                srl_wallet.resetNoMoreData()
            }
            // The balance is rewritten on every response, including load-more pages.
            mBalanceTv?.text = usable_money
            // For example, when current_page 3 equals last_page 3, load-more is switched off until
            // a later refresh resets it.
            if (detail.current_page == detail.last_page) srl_wallet.finishLoadMoreWithNoMoreData()
            mHelper.check(mAdapter)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page is reset to whatever mHelper.refresh returns before it is requested again.
        mCurrentPage = mHelper.refresh(rv_wallet)
        mPresenter.getWalletRecord(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pre-increment: if page 2 is showing, "3" is sent and mCurrentPage is already 3 when the
        // response arrives, so it takes the append branch.
        mPresenter.getWalletRecord((++mCurrentPage).toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so an OK return from recharge or from withdraw both reload
        // the first page and the balance.
        if (resultCode == Activity.RESULT_OK) {
            mCurrentPage = mHelper.refresh(rv_wallet)
            mPresenter.getWalletRecord(mCurrentPage.toString())
        }
    }

    /**
     * These three payment and apply callbacks from the view contract do nothing on this screen.
     */
    override fun getAliPayInfo(result: AlipayInfoEntity?) {}

    override fun getWxPayInfo(result: WxPayInfoEntity?) {}

    override fun onApplySuccess(result: BaseResult?) {}

    /**
     * Request codes passed to startActivityForResult; onActivityResult does not tell them apart.
     */
    companion object {
        const val REQUEST_RECHARGE = 100
        const val REQUEST_WITHDRAW = 101
    }
}
