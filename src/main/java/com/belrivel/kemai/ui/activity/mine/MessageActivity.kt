package com.belrivel.kemai.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.banner.RBanner
import cc.runa.rsupport.widget.recycler.LinearItemDecoration

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.quavenia.ui.utils.JXCommonUtils
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.BannerBean
import com.belrivel.kemai.bean.mine.MessageBean
import com.belrivel.kemai.bean.mine.MessageResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.MessageContract
import com.belrivel.kemai.presenter.MessagePresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseRxActivity<MessagePresenter>(), MessageContract.View, OnRefreshListener, OnLoadMoreListener {

    private var mAdapter: MessageAdapter? = null
    // Page number sent to getMsgList. onLoadMore adds one and onRefresh resets it through mHelper.
    // Values above 1 mean the response is appended.
    private var mCurrentPage = 1
    private val mHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(rv_message)
            .create()
    }

    override fun bindLayoutID(): Int {
        // Side effect: the status bar is styled whenever the layout id is requested.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black)
            .fullScreen(true)
            .keyboardEnable(true)
            .init()
        return R.layout.activity_message
    }

    override fun initResView() {
        ctb_message.setTitle("消息").setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    onBackPressed()
                }

                override fun onDeputyClick() {}
                override fun onOtherClick() {}
            })
        srl_message.setOnRefreshListener(this)
        srl_message.setOnLoadMoreListener(this)
        // Auto-load is off, so a later page is fetched only when the user pulls up.
        srl_message.setEnableAutoLoadMore(false)

        // The first page loads at start. mAdapter is still null, which marks this first response
        // in onGetMsgList.
        mPresenter.getMsgList(mCurrentPage.toString())

        ll_msg_support.setOnClickListener {
            SupportHelper.launchSupport(mContext)
        }
    }

    override fun onResume() {
        super.onResume()
        // The count arrives later as an EVENT_UNREAD_COUNT event, handled in onEventBus.
        SupportHelper.getUnreadCount()
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event?.action == "EVENT_UNREAD_COUNT") {
            // Assumes this action always carries a SupportHelper.SupportMsg. Any other payload
            // throws ClassCastException.
            val msg = event.data as SupportHelper.SupportMsg
            if (msg.count > 0) {
                tv_msg_count.visibility = View.VISIBLE
                tv_msg_count.text = msg.count.toString()
            } else {
                // INVISIBLE keeps the badge's space so the row layout does not shift.
                tv_msg_count.visibility = View.INVISIBLE
            }
            tv_support_msg.text = msg.content
            tv_msg_date.text = JXCommonUtils.readableTimeDifferenceFull(mContext, msg.date)
        }
    }

    override fun createPresenter() = MessagePresenter()

    override fun onGetMsgList(result: MessageResult?) {
        if (result != null) {
            // The banner, layout manager, divider and adapter are set up once, from the first
            // non-null response. Later responses only change the list, so the divider is never
            // added twice.
            if (mAdapter == null) {
                // Banner pages come only from the first response and turn every 3000 ms.
                banner_message.setPages(object : RBanner.ViewCreator<BannerBean> {
                    override fun createView(context: Context, position: Int): View {
                        val iv = ImageView(context)
                        iv.scaleType = ImageView.ScaleType.CENTER_CROP
                        return iv
                    }

                    override fun updateUI(context: Context, view: View, position: Int, t: BannerBean) {
                        Glide.with(context).load(t.file).into(view as ImageView)
                    }
                }, result.banner).startTurning(3000)
                banner_message.setOnPageClickListener(object : RBanner.OnPageClickListener<BannerBean> {
                    override fun onPageClick(position: Int, t: BannerBean) {
                        // Type 1 opens goods detail with content as the goods id. Type 3 opens the
                        // mystery store. Other types do nothing.
                        when (t.type) {
                            1 -> {
                                context.startActivity(
                                    Intent(context, GoodsDetailActivity::class.java)
                                        .putExtra(CacheKey.GOODS_ID, t.content)
                                )
                            }
                            3 -> {
                                context.startActivity(
                                    Intent(context, MysteryStoreActivity::class.java)
                                )
                            }
                        }
                    }
                })
                mAdapter = MessageAdapter(result.result.data)
                rv_message.layoutManager = LinearLayoutManager(mContext)
                rv_message.addItemDecoration(
                    LinearItemDecoration(
                        mContext, 1, resources.getDimensionPixelSize(
                            R.dimen.view_1_half
                        ),
                        ContextCompat.getColor(mContext, R.color.color979797)
                    )
                )
                rv_message.adapter = mAdapter
                srl_message.finishRefresh()
            } else if (mCurrentPage > 1) {
                mAdapter?.addData(result.result.data)
                srl_message.finishLoadMore()
            } else {
                mAdapter?.setList(result.result.data)
                srl_message.finishRefresh()
                srl_message.resetNoMoreData()
            }
            // Reaching the last page, even on the first load, turns off further loading.
            if (result.result.current_page == result.result.last_page) {
                srl_message.finishLoadMoreWithNoMoreData()
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
        // Runs for null results too, when mAdapter may still be null.
        mHelper.check(mAdapter)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(rv_message)
        mPresenter.getMsgList(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request is sent.
        mCurrentPage++
        mPresenter.getMsgList(mCurrentPage.toString())
    }

    override fun registerEvent() = true

    private class MessageAdapter(data: MutableList<MessageBean>) :
        BaseQuickAdapter<MessageBean, RViewHolder>(R.layout.item_message, data) {
        override fun convert(holder: RViewHolder, item: MessageBean) {
            holder.setText(R.id.tv_msg_content, item.describe)
            holder.setText(R.id.tv_msg_date, item.date_time)
        }
    }

}
