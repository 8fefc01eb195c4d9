/*
 * Shows a paged, searchable list of offline events, with pull-to-refresh, load-more and a share
 * popup. Every list request goes through the presenter's checkEventList with the current search
 * key and the page number held in mCurrentPage. Every reply lands in onCheckSuccess, which creates
 * the adapter on the first reply and afterwards appends or replaces items depending on that page
 * number. Tapping an item opens EventDetailActivity for a result, and a RESULT_OK reply makes the
 * adapter refresh the number on the tapped row. Keyboard visibility is tracked so finish can close
 * it, and back first dismisses the share popup.
 */
package com.belrivel.kemai.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.event.EventDetailResult
import com.belrivel.kemai.bean.home.event.EventListChild
import com.belrivel.kemai.bean.home.event.EventListResult
import com.belrivel.kemai.bean.home.event.EventSignResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.EventContract
import com.belrivel.kemai.presenter.EventPresenter
import com.belrivel.kemai.ui.adapter.OfflineEventAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.ShareWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 线下活动列表
 * @description 支持搜索、刷新、分享
 */
class OfflineEventActivity : BaseRxActivity<EventPresenter>(), EventContract.View,
    OnRefreshListener, OnLoadMoreListener {
    
    /**
     * Sign and detail results come from the shared contract and are left empty on this screen.
     */
    override fun onSignSuccess(result: EventSignResult?) {
    }
    
    override fun onDetailSuccess(result: EventDetailResult?) {
    }
    
    /**
     * Lazy because it looks up rv_event, so it must first be touched after the layout is set;
     * onCheckSuccess and onRefresh are its users.
     */
    private val mHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(findViewById(R.id.rv_event))
            .create()
    }
    /**
     * Lazy for the same reason; the bindShareInfo call in initResView creates it, and the title
     * button and onBackPressed later reuse that same popup.
     */
    private val mShareWindow by lazy {
        ShareWindow(this@OfflineEventActivity, findViewById(R.id.ll_parent_event), 2)
    }
    
    /**
     * Null until the first non-null list reply; onCheckSuccess uses its being null to decide
     * whether to set up the RecyclerView.
     */
    private var mAdapter: OfflineEventAdapter? = null
    /**
     * Trimmed text of the search box, updated on every edit; it is sent with refresh and load-more
     * requests even before the search button is tapped.
     */
    private var mSearchKey = ""
    /**
     * Adapter position of the last tapped event, or -1 when none; onActivityResult reads it back.
     */
    private var mClickPos = -1
    /**
     * 1-based page of the most recent request; onCheckSuccess reads it to choose between appending
     * and replacing.
     */
    private var mCurrentPage = 1
    /**
     * Set by the KeyboardUtil callback so finish knows whether the keyboard must be closed.
     */
    private var mInputShow = false
    
    override fun createPresenter(): EventPresenter {
        return EventPresenter()
    }
    
    /**
     * The status bar is made transparent and full-screen with dark icons before the layout id is
     * returned, with keyboardEnable turned on so the helper also deals with the soft keyboard.
     */
    override fun bindLayoutID(): Int {
        ImmersionBar.with(this)
            .transparentStatusBar().statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black).fullScreen(true).keyboardEnable(true).init()
        return R.layout.activity_offline_event
    }
    
    override fun initResView() {
        // 绑定头部标题
        findViewById<CommonTitleBar>(R.id.ctb_event).setTitle(getString(R.string.module_event_title))
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }
                
                // The title bar's extra button opens the share popup at the bottom of the root
                // layout.
                override fun onOtherClick() {
                    mShareWindow
                        .showAtLocation(findViewById<LinearLayoutCompat>(R.id.ll_parent_event), Gravity.BOTTOM, 0, 0)
                }
                
                override fun onDeputyClick() {
                }
                
            })
        
        // 绑定分享内容
        mShareWindow.bindShareInfo(
            "活动", getString(R.string.app_name), "https://app.example/download/index.html", R.mipmap.ic_launcher
        )
        
        findViewById<SmartRefreshLayout>(R.id.srl_event).setOnRefreshListener(this@OfflineEventActivity)
        findViewById<SmartRefreshLayout>(R.id.srl_event).setOnLoadMoreListener(this@OfflineEventActivity)
        // With auto load-more off, a new page is fetched only when the user pulls up, through
        // onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.srl_event).setEnableAutoLoadMore(false)
        KeyboardUtil.attachSoftInput(findViewById(R.id.et_search_key), object : KeyboardUtil.ISoftInputChanged {
            override fun onChanged(isSoftInputShow: Boolean, softInputHeight: Int, viewOffset: Int) {
                // Only the visibility flag is kept; height and offset are ignored.
                mInputShow = isSoftInputShow
            }
            
        })
        // 搜索输入框
        findViewById<EditText>(R.id.et_search_key).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            override fun afterTextChanged(s: Editable?) {
                // Trimmed so that a key made only of spaces counts as empty.
                mSearchKey = s.toString().trim()
            }
            
        })
        // 开始搜索
        findViewById<ImageView>(R.id.iv_search_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the trimmed key is empty the box may still hold spaces, so it is cleared to
                // match what is searched.
                if (mSearchKey.isEmpty()) {
                    findViewById<EditText>(R.id.et_search_key).text = null
                }
                // A new search always starts from page 1, so its reply replaces the list instead
                // of appending to it.
                mCurrentPage = 1
                mPresenter.checkEventList(mSearchKey, "1")
            }
        })
        // First load when the screen opens: page 1 with an empty key.
        mPresenter.checkEventList(mSearchKey, mCurrentPage.toString())
        
    }
    
    /**
     * 获取活动列表
     */
    override fun onCheckSuccess(result: EventListResult?) {
        // A null reply skips all list handling but still reaches mHelper.check below.
        if (result != null) {
            if (mAdapter == null) {
                // On the first reply the adapter is built from this page, the click listener is
                // attached and the RecyclerView is configured.
                mAdapter = OfflineEventAdapter(result.result.data)
                mAdapter?.let {
                    it.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            // Stored before launching so onActivityResult knows which row to
                            // refresh.
                            mClickPos = position
                            startActivityForResult(
                                Intent(mContext, EventDetailActivity::class.java).putExtra(CacheKey.EVENT_ID, (adapter.data[position] as EventListChild)?.activity_id),
                                REQUEST_CODE_SIGN
                            )
                        }
                    })
                }
                findViewById<RecyclerView>(R.id.rv_event).layoutManager = LinearLayoutManager(mContext)
                // This guard keeps a repeated setup from stacking a second 20dp divider.
                if (findViewById<RecyclerView>(R.id.rv_event).itemDecorationCount == 0) {
                    findViewById<RecyclerView>(R.id.rv_event).addItemDecoration(
                        LinearItemDecoration(
                            mContext, DividerItemDecoration.VERTICAL, DesignUtils.dp2px(mContext, 20F), ContextCompat.getColor(mContext, R.color.colorFAFAFA)
                        )
                    )
                }
                findViewById<RecyclerView>(R.id.rv_event).adapter = mAdapter
                findViewById<SmartRefreshLayout>(R.id.srl_event).finishRefresh()
            } else {
                // On later replies, a page above 1 comes from load-more and is appended, while
                // page 1 comes from a refresh or search and replaces the list.
                if (mCurrentPage > 1) {
                    mAdapter?.addData(result.result.data)
                    findViewById<SmartRefreshLayout>(R.id.srl_event).finishLoadMore()
                } else {
                    mAdapter?.setList(result.result.data)
                    findViewById<SmartRefreshLayout>(R.id.srl_event).finishRefresh()
                    // Cleared so a new list can load more again after an earlier one reached its
                    // last page; the check below may set it again.
                    findViewById<SmartRefreshLayout>(R.id.srl_event).resetNoMoreData()
                }
            }
            // Example: current_page 3 and last_page 3 end load-more with the no-more-data state.
            // On a one-page result this runs after the reset above, so the final state is still no
            // more data.
            if (result.result.current_page == result.result.last_page) {
                findViewById<SmartRefreshLayout>(R.id.srl_event).finishLoadMoreWithNoMoreData()
            }
        }
        // Runs for null replies too, handing the adapter, possibly still null, to the helper.
        mHelper.check(mAdapter)
    }
    
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page to reload is taken from the helper's return value rather than set here.
        mCurrentPage = mHelper.refresh(findViewById(R.id.rv_event))
        mPresenter?.checkEventList(mSearchKey, mCurrentPage.toString())
    }
    
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so the reply sees mCurrentPage above 1 and appends.
        ++mCurrentPage
        mPresenter?.checkEventList(mSearchKey, mCurrentPage.toString())
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the detail request with a known row updates that row; any
        // other result clears the stored position.
        if (requestCode == REQUEST_CODE_SIGN && resultCode == Activity.RESULT_OK && mClickPos != -1) {
            mAdapter?.refreshNumber(mClickPos)
        } else {
            mClickPos = -1
        }
    }
    
    override fun finish() {
        if (mInputShow) {
            // Closes the keyboard before finishing when the callback last reported it shown.
            KeyboardUtil.closeKBoard(mContext, findViewById(R.id.et_search_key))
        }
        super.finish()
    }
    
    override fun onBackPressed() {
        // Back closes an open share popup first and only leaves the screen when the popup is
        // hidden.
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }
    
    companion object {
        /**
         * 打开活动详情的请求码
         */
        const val REQUEST_CODE_SIGN = 100
    }
    
}
