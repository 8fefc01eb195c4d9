/*
 * Shows a two-column grid of mall goods under a collapsing header, with category tabs, a sort
 * popup and a filter popup. The query state lives in this activity's fields. Each control (tab,
 * sort choice, filter confirm, pull-to-refresh, load-more) updates those fields and the page
 * number, then calls refreshListInfo, which hands all of them to the presenter. Replies come back
 * through getMallList and getFilterResult. The first list reply builds the tabs, adapter and grid
 * and asks for the filter options; later replies either append a page or replace the list,
 * depending on mCurrentPage.
 */
package com.belrivel.kemai.ui.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mall.FilterEntity
import com.belrivel.kemai.bean.mall.MallFilterResult
import com.belrivel.kemai.bean.mall.MallListResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.MallContract
import com.belrivel.kemai.presenter.MallPresenter
import com.belrivel.kemai.ui.adapter.MallListAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.FilterWindow
import com.belrivel.kemai.widget.window.ShareWindow
import com.belrivel.kemai.widget.window.SortWindow
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_mall_list.*

import kotlin.math.abs

class MallListActivity : BaseRxActivity<MallPresenter>(), MallContract.View, OnRefreshListener, OnLoadMoreListener {

    // 分享
    private val mShareWindow: ShareWindow by lazy {
        ShareWindow(this, parent_layout, 2)
    }

    // 透明TitleBar
    private val mOffsetListener: AppBarLayout.OnOffsetChangedListener by lazy {
        // The offset is 0 when the header is fully expanded and reaches minus totalScrollRange
        // when it is fully collapsed. Only full collapse paints the toolbar white: with a range of
        // 300, an offset of -300 gives white and -299 stays transparent.
        AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            if (abs(i) == appBarLayout.totalScrollRange) {
                toolbar_shop.setBackgroundColor(Color.WHITE)
            } else {
                toolbar_shop.setBackgroundColor(0x00000000)
            }
        }
    }

    // 排序
    internal var mSortPos = 0
    /**
     * Positions map to backend fields: 0 sorts by sales_volume descending, 1 by shop_price
     * descending and 2 by shop_price ascending. Any other position keeps the current field and
     * order, although mSortPos still records it for the next show.
     */
    private val mSortWindow: SortWindow by lazy {
        val sels = mutableListOf<String>("智能排序", "商品价格从高到低", "商品价格从低到高")
        SortWindow(mContext, window, parent_layout, sels).setOnClickListener(object : SortWindow.OnClickListener {
            override fun onItemClick(pos: Int) {
                mSortPos = pos
                mFocusParam = when(pos) {
                    0 -> {
                        mSortParam = "desc"
                        "sales_volume"
                    }
                    1 -> {
                        mSortParam = "desc"
                        "shop_price"
                    }
                    2 -> {
                        mSortParam = "asc"
                        "shop_price"
                    }
                    else -> mFocusParam
                }
                // The page number comes from mHelper.refresh. getMallList appends only when that
                // number is above 1 and otherwise replaces the list.
                mCurrentPage = mHelper.refresh(rv_shop)
                refreshListInfo()
            }

        })
    }

    // 产品筛选
    private val mFilterWindow: FilterWindow by lazy {
        FilterWindow(mContext, window, parent_layout, true).setOnClickListener(object : FilterWindow.OnClickListener {
            // Flags are sent as "1" or "0" strings and the IDs are stored as given. The current
            // tab and sort stay as they are for the reload.
            override fun onSureClick(isHot: Boolean, isNew: Boolean, isDiscover: Boolean, brandID: String, originID: String) {
                mIsHot = if (isHot) "1" else "0"
                mIsNew = if (isNew) "1" else "0"
                mIsDiscover = if (isDiscover) "1" else "0"
                mBrandID = brandID
                mOriginID = originID
                mCurrentPage = mHelper.refresh(rv_shop)
                refreshListInfo()
            }
        })
    }

    // Adapter
    private var mAdapter: MallListAdapter? = null

    // 分页
    internal var mCurrentPage = 1
    /**
     * Created from rv_shop, so it must not be touched before the layout is set. It supplies the
     * reset page number and checks the adapter after each list reply.
     */
    internal val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext).initPage(rv_shop).create()
    }

    /**
     * Filled once, from the first list reply. A tab's position is the index into
     * goodsClassifyData.
     */
    private val mTabs = mutableListOf<MallListResult.GoodsClassifyDataBean>()

    // 排序依据
    internal var mFocusParam = "sales_volume"

    // 排序规则
    internal var mSortParam = "desc"

    // 商品分类
    internal var mGoodsClassID = ""

    // 是否热卖
    internal var mIsHot = "0"

    // 是否新品
    internal var mIsNew = "0"

    // 是否发现
    internal var mIsDiscover = "0"

    // 品牌ID
    internal var mBrandID = ""

    // 原产地ID
    internal var mOriginID = ""

    // 上级分类ID
    private val mMallClassID: String? by lazy {
        // Null when the launching intent lacks the extra; it is passed on to the presenter
        // unchanged.
        intent.getStringExtra(CacheKey.MALL_CLASS_ID)
    }

    override fun onStart() {
        super.onStart()
        // The listener is added here and removed in onStop, so each start/stop cycle holds exactly
        // one registration instead of stacking them.
        appbar_layout.addOnOffsetChangedListener(mOffsetListener)
    }

    override fun onStop() {
        super.onStop()
        appbar_layout.removeOnOffsetChangedListener(mOffsetListener)
    }

    override fun bindLayoutID(): Int {
        // Full screen lets the content draw under the status bar, which is why fillStatusBar pads
        // the title bar in initResView.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black).fullScreen(true).keyboardEnable(true).init()
        return R.layout.activity_mall_list
    }

    override fun initResView() {
        fillStatusBar(ctb_shop)
        ctb_shop.setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onDeputyClick() {

            }

            override fun onOtherClick() {
                mShareWindow.showAtLocation(parent_layout, Gravity.BOTTOM, 0, 0)
            }
        })

        srl_mall_list.setOnRefreshListener(this)
        srl_mall_list.setOnLoadMoreListener(this)
        srl_mall_list.setEnableAutoLoadMore(false)
        // The first request goes out with the defaults: page 1, sales_volume descending, no class,
        // brand or origin, and every flag "0".
        refreshListInfo()

        ll_mall_sort.setOnClickListener { mSortWindow.show(mSortPos) }
        ll_mall_filter.setOnClickListener { mFilterWindow.show() }
    }

    override fun onBackPressed() {
        // Back closes an open share popup first and leaves the screen only on the next press.
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    private fun fillStatusBar(view: View) {
        val height = DesignUtils.getStatusBarHeight(mContext)
        // With a height of 0 or less, the existing padding is left alone. Otherwise all padding is
        // replaced, with the status bar height on top and 0 on the other sides.
        if (height > 0) {
            view.setPadding(0, height, 0, 0)
        }
    }

    override fun createPresenter(): MallPresenter {
        return MallPresenter()
    }

    /**
     * A null reply is ignored. Title, description, header image and share info are refreshed from
     * every reply, not just the first.
     */
    override fun getMallList(result: MallListResult?) {
        result?.run {
            mShareWindow.bindShareInfo(parent_list.title, "商城", "https://app.example/download/index.html", parent_list.file)
            ctb_shop.setTitle(parent_list.title)
            tv_shop_describe.text = parent_list.describe
            Glide.with(mContext).load(parent_list.file).into(iv_shop_header)
            // A null adapter marks the first reply. Tab setup and the filter request happen only
            // on that path.
            if (mAdapter == null) {
                mPresenter.getMallFilter()
                mTabs.addAll(result.goodsClassifyData)
                mTabs.forEach {
                    val bean = it
                    tl_shop.addTab(tl_shop.newTab().setText(bean.title))
                }
                tl_shop.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let {
                            // The closure keeps the first reply's goodsClassifyData, so positions
                            // index that list. A null tab leaves the class unchanged but still
                            // reloads.
                            mGoodsClassID = result.goodsClassifyData[it.position].goods_classify_id
                        }
                        mCurrentPage = mHelper.refresh(rv_shop)
                        refreshListInfo()
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }
                })
                mAdapter = MallListAdapter(result.result.data)
                rv_shop.layoutManager = GridLayoutManager(mContext, 2)
                // The guard stops a second GridItemDecoration from being stacked if this branch
                // runs again.
                if (rv_shop.itemDecorationCount == 0) {
                    rv_shop.addItemDecoration(GridItemDecoration(2, DesignUtils.dp2px(mContext, .5f), false))
                }
                rv_shop.adapter = mAdapter
                srl_mall_list.finishRefresh()
            } else if (mCurrentPage > 1) {
                // When current_page equals last_page, the footer switches to "no more data". The
                // last page's items are still appended below.
                if (result.result.current_page == result.result.last_page) {
                    srl_mall_list.finishLoadMoreWithNoMoreData()
                }
                mAdapter?.addData(result.result.data)
                srl_mall_list.finishLoadMore()
            } else {
                // A page-1 reply replaces the list and clears the no-more-data state, so load-more
                // works again after a refresh.
                mAdapter?.setList(result.result.data)
                srl_mall_list.finishRefresh()
                srl_mall_list.resetNoMoreData()
            }
            mHelper.check(mAdapter)
        }
    }

    override fun getFilterResult(result: MallFilterResult?) {
        result?.run {
            // Builds two groups in a fixed order, brand first and origin second. Each group is
            // added even when its list is empty.
            val data = mutableListOf<FilterEntity>()
            val brands = mutableListOf<FilterEntity.FilterBean>()
            for (brand in brand) {
                val bean = brand
                brands.add(FilterEntity.FilterBean(bean.brand_name, bean.brand_id))
            }
            data.add(FilterEntity("品牌", brands))

            val origins = mutableListOf<FilterEntity.FilterBean>()
            for (origin in origin) {
                val bean = origin
                origins.add(FilterEntity.FilterBean(bean.goods_origin_name, bean.goods_origin_id))
            }
            data.add(FilterEntity("产地", origins))
            mFilterWindow.setData(data)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(rv_shop)
        refreshListInfo()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is incremented before the request, so the reply reaches the append branch of
        // getMallList.
        mCurrentPage++
        refreshListInfo()
    }

    internal fun refreshListInfo() {
        // Every filter, sort and paging field is sent with each request, so changing one control
        // keeps the others. The page is sent as a string.
        mPresenter.getCartList(mMallClassID, mGoodsClassID, mBrandID, mOriginID, mFocusParam, mSortParam, mIsHot, mIsNew, mIsDiscover, mCurrentPage.toString())
    }
}
