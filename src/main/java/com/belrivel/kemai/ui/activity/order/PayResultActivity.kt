/*
 * Shows the outcome of a payment as a header above a two-column, paged grid of suggested goods
 * that GuessPresenter loads. initResView reads the result and the amount from the intent and
 * requests page 1. The first getGuessList callback builds the adapter and the header; later
 * callbacks append items or replace them, depending on mCurrentPage. onRefresh and onLoadMore set
 * mCurrentPage before they request, which lets the callback tell them apart. Results coming back
 * from the goods detail screen update the favourite mark on the matching item.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.GuessResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.GuessContract
import com.belrivel.kemai.presenter.GuessPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.decoration.TrackItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class PayResultActivity : BaseRxActivity<GuessPresenter>(), GuessContract.View,
    OnRefreshListener, OnLoadMoreListener {

    /**
     * Created on the first list callback and null until then; getGuessList uses the null to know
     * the header and grid still need building.
     */
    private var mAdapter: GuessAdapter? = null
    /**
     * Page number of the last request, starting at 1; a value above 1 makes the next callback
     * append instead of replace.
     */
    private var mCurrentPage = 1
    /**
     * Set from the PAY_RESULT extra; it chooses between the success header and the failure header.
     */
    private var mPayResult = false
    private var mPayPrice = ""

    /**
     * SUCCESS and FAILURE are the PAY_RESULT values this screen accepts; REQUEST_CODE_COLLECT tags
     * launches of the goods detail screen.
     */
    companion object {
        const val SUCCESS = 0
        const val FAILURE = 1
        const val REQUEST_CODE_COLLECT = 110
    }

    /**
     * Built lazily, so findViewById runs only after the layout has been set; its check and refresh
     * calls drive the list's state.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(findViewById<RecyclerView>(R.id.rv_pay_result))
            .create()
    }

    override fun createPresenter() = GuessPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_pay_result)
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {}

                override fun onOtherClick() {}

            })
        // A missing extra defaults to -1 and, like any other unknown value, shows a toast and
        // finishes the screen.
        when (intent.getIntExtra(CacheKey.PAY_RESULT, -1)) {
            SUCCESS -> {
                mPayResult = true
            }

            FAILURE -> {
                mPayResult = false
            }

            else -> {
                showToast("支付结果请在我的订单查看")
                finish()
            }
        }
        // A missing price becomes an empty string, in which case the header shows only the
        // currency sign.
        mPayPrice = intent.getStringExtra(CacheKey.PAY_PRICE).orEmpty()
        findViewById<SmartRefreshLayout>(R.id.srl_pay_result).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_pay_result).setOnLoadMoreListener(this)
        // Load-more runs only on an explicit pull, not automatically when the list end is reached.
        findViewById<SmartRefreshLayout>(R.id.srl_pay_result).setEnableAutoLoadMore(false)
        mPresenter.getGuessList(mCurrentPage.toString())
    }

    override fun getGuessList(result: GuessResult?) {
        // First response: builds the header from mPayResult and sets up the grid, once only.
        if (mAdapter == null) {
            val header = LayoutInflater.from(mContext).inflate(R.layout.item_pay_result, null)
            val tvResult: TextView = header.findViewById(R.id.tv_pay_result)
            val tvPrice: TextView = header.findViewById(R.id.tv_pay_price)
            val tvOrder: TextView = header.findViewById(R.id.tv_check_order)
            val tvFunc: TextView = header.findViewById(R.id.tv_pay_func)
            if (mPayResult) {
                tvResult.text = "支付成功"
                val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_pay_success)
                // The drawable needs bounds before setCompoundDrawables, so it is sized to its
                // minimum width and height first.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvResult.setCompoundDrawables(drawable, null, null, null)
                tvPrice.text = "实付￥$mPayPrice"
                tvFunc.text = "返回首页"
                tvFunc.setOnClickListener {
                    // Clearing the task starts the home screen fresh, so the back button cannot
                    // return to the payment screens.
                    startActivity(Intent(mContext, MainActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }
            } else {
                tvResult.text = "支付失败"
                val drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_pay_failure)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvResult.setCompoundDrawables(drawable, null, null, null)
                tvPrice.text = "应付￥$mPayPrice"
                tvFunc.text = "重新支付"
                tvFunc.setOnClickListener {
                    // Retrying the payment just closes this screen and returns to whichever screen
                    // launched it.
                    finish()
                }
            }
            tvOrder.setOnClickListener {
                startActivity(Intent(mContext, MyOrderActivity::class.java))
                finish()
            }
            mAdapter = GuessAdapter(result?.data?.data)
            mAdapter?.let {
                it.setOnClickListener(object : GuessAdapter.OnClickListener {
                    override fun onGuessClick(goodsID: String) {
                        startActivityForResult(
                            Intent(mContext, GoodsDetailActivity::class.java)
                                .putExtra(CacheKey.GOODS_ID, goodsID),
                            REQUEST_CODE_COLLECT)
                    }

                    // Sends the change to the presenter and updates the favourite mark locally at
                    // once, without waiting for a response.
                    override fun onCollect(goodsID: String, isCollect: Boolean) {
                        mPresenter.collectGoods(goodsID, isCollect)
                        mAdapter?.setFavoriteStatus(goodsID, isCollect)
                    }
                })
            }
            mAdapter?.addHeaderView(header)
            // 设置分割线
            if (findViewById<RecyclerView>(R.id.rv_pay_result).itemDecorationCount == 0) {
                findViewById<RecyclerView>(R.id.rv_pay_result)
                    .addItemDecoration(
                        TrackItemDecoration(
                            DesignUtils.dp2px(mContext, 10f),
                            DesignUtils.dp2px(mContext, 10f),
                            2,
                            true
                        )
                    )
            }
            findViewById<RecyclerView>(R.id.rv_pay_result).layoutManager =
                GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_pay_result).adapter = mAdapter
            // With the item animator removed, item changes such as favourite toggles redraw
            // without a change animation.
            findViewById<RecyclerView>(R.id.rv_pay_result).itemAnimator = null
            findViewById<SmartRefreshLayout>(R.id.srl_pay_result).finishRefresh()
        } else {
            // A page above 1 came from onLoadMore, so the items are appended; otherwise it was a
            // refresh, so the list is replaced and load-more is re-enabled.
            if (mCurrentPage > 1) {
                //加载
                result?.data?.data?.let {
                    mAdapter?.addData(it)
                }
                findViewById<SmartRefreshLayout>(R.id.srl_pay_result).finishLoadMore()
            } else {
                //刷新
                mAdapter?.setList(result?.data?.data)
                findViewById<SmartRefreshLayout>(R.id.srl_pay_result).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srl_pay_result).resetNoMoreData()
            }
        }
        // When current_page equals last_page there is nothing more to load, for example page 3 of
        // 3; a null result makes both sides null, which also counts as equal.
        if (result?.data?.current_page == result?.data?.last_page) {
            findViewById<SmartRefreshLayout>(R.id.srl_pay_result).finishLoadMoreWithNoMoreData()
        }
        mHelper.check(mAdapter)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Takes the page number from mHelper.refresh so that paging restarts; if that number were
        // above 1, the callback would append instead of replace.
        mCurrentPage = mHelper.refresh(findViewById<RecyclerView>(R.id.rv_pay_result))
        mPresenter.getGuessList(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request (for example, 1 becomes 2), so the callback appends the
        // new items.
        mCurrentPage++
        mPresenter.getGuessList(mCurrentPage.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned data updates the favourite mark for the returned goods ID, whatever the
        // request or result code; a missing ID becomes an empty string.
        data?.let {
            mAdapter?.setFavoriteStatus(
                it.getStringExtra(CacheKey.GOODS_ID).orEmpty(),
                it.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            )
        }
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_pay_result
    }

}
