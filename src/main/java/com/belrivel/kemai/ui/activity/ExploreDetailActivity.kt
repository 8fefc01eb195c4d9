/*
 * Shows one explore item's detail and its paged recommendations, driven by the presenter's
 * getExploreDetail responses. initResView reads the id and title from the start Intent and
 * requests page 1. The first onExploreDetail builds the point map, tags, collect and cart buttons,
 * goods list and recommend adapter; each later response only appends recommendations. finish
 * returns the id and the collect icon's tag state to the caller.
 */
package com.belrivel.kemai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.StaggerItemDecoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.ExploreResult
import com.belrivel.kemai.bean.explore.ExploreDetailChild
import com.belrivel.kemai.bean.explore.ExploreDetailResult
import com.belrivel.kemai.bean.explore.ExploreListResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.ExploreContract
import com.belrivel.kemai.presenter.ExplorePresenter
import com.belrivel.kemai.ui.adapter.ExploreAdapter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.point.PointMapInfo
import com.belrivel.kemai.widget.point.PointMapLayout
import com.belrivel.kemai.widget.window.ExploreCartWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 探店详情：图片上标出商品点位，下方商品可加购或查看详情，底部为分页的相关推荐
 */
class ExploreDetailActivity : BaseRxActivity<ExplorePresenter>(), ExploreContract.View, OnLoadMoreListener {

    var mExploreID: String = ""
    /**
     * Page last requested. onLoadMore pre-increments it, so the first load-more asks for page 2.
     */
    private var mCurrentPage = 1
    /**
     * Null until the first response arrives; onExploreDetail uses it to tell the first page from
     * later ones.
     */
    private var mRecommendAdapter: ExploreAdapter? = null
    private var mCartWindow: ExploreCartWindow? = null

    override fun bindLayoutID(): Int = R.layout.activity_explore_detail

    override fun createPresenter(): ExplorePresenter = ExplorePresenter()

    override fun initResView() {
        mExploreID = intent.getStringExtra(CacheKey.EXPLORE_ID) ?: ""
        findViewById<CommonTitleBar>(R.id.ctb_explore_detail)
            .setTitle(intent.getStringExtra(CacheKey.EXPLORE_TITLE) ?: "")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<SmartRefreshLayout>(R.id.srl_explore_detail).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl_explore_detail).setOnLoadMoreListener(this)
        // With auto load-more off, the next page is requested only when the user pulls up.
        findViewById<SmartRefreshLayout>(R.id.srl_explore_detail).setEnableAutoLoadMore(false)
        findViewById<RecyclerView>(R.id.rv_explore_goods).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_explore_goods).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_explore_recommend).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_explore_recommend).addItemDecoration(StaggerItemDecoration(DesignUtils.dp2px(mContext, 12f), 2))
        findViewById<RecyclerView>(R.id.rv_explore_recommend).isNestedScrollingEnabled = false
        mPresenter.getExploreDetail(mExploreID, mCurrentPage.toString())
    }

    override fun onExploreDetail(result: ExploreDetailResult?) {
        if (result == null) return
        if (mRecommendAdapter == null) {
            val entity = result.result
            // 点位按商品在原图上的坐标换算成比例
            val width = DesignUtils.getScreenWidth(mContext)
            // Scales the image to the screen width while keeping its aspect ratio: a 1000 by 1500
            // image on a 1080 px wide screen gets a height of 1620.
            val height = (width * entity.h_size.toDouble() / entity.w_size.toDouble()).toInt()
            val pointMap = findViewById<PointMapLayout>(R.id.pml_explore_detail)
            pointMap.setPoints(entity.explore_goods.map {
                PointMapInfo().apply {
                    // For example, x_axis 250 with a w_size of 1000 gives width_scale 0.25, the
                    // same fraction of the scaled width.
                    width_scale = it.x_axis.toDouble() / entity.w_size.toDouble()
                    height_scale = it.y_axis.toDouble() / entity.h_size.toDouble()
                    pointName = it.goods_name
                    pointPrice = "¥${it.explore_price}"
                }
            })
            pointMap.setMapBackground(width, height, entity.file)

            // explore_tag is split on commas, giving one tag per piece.
            findViewById<TagFlowLayout>(R.id.tf_explore_detail)
                .setAdapter(ExploreDetailTagAdapter(result, entity.explore_tag.split(","), this))

            val collectIv = findViewById<ImageView>(R.id.iv_explore_collect)
            // collect "1" means collected, so isCancel is true for any other value.
            setCollectView(collectIv, entity.collect != "1")
            collectIv.setOnClickListener(ExploreDetailCollectListener(collectIv, this))
            findViewById<ImageView>(R.id.iv_explore_cart).setOnClickListener(ExploreDetailCartListener(result, this))

            findViewById<RecyclerView>(R.id.rv_explore_goods).adapter = ContentAdapter(entity.explore_goods.toMutableList())

            mRecommendAdapter = ExploreAdapter(getRecommend(result))
            mRecommendAdapter?.setOnItemClickListener { _, _, position ->
                val child = mRecommendAdapter?.getItem(position)?.child
                if (child != null) startActivity(Intent(mContext, ExploreDetailActivity::class.java)
                    .putExtra(CacheKey.EXPLORE_ID, child.explore_id)
                    .putExtra(CacheKey.EXPLORE_TITLE, child.explore_name)
                    .putExtra(CacheKey.EXPLORE_COVER, child.cover_file))
            }
            findViewById<RecyclerView>(R.id.rv_explore_recommend).adapter = mRecommendAdapter
        } else {
            // Later pages only append recommendations; the point map and goods list stay as they
            // were built from the first response.
            mRecommendAdapter?.addData(getRecommend(result))
            findViewById<SmartRefreshLayout>(R.id.srl_explore_detail).finishLoadMore()
        }
        // This check runs for every page, including the first, so a single-page list turns off
        // load-more at once.
        if (result.recommend_list.current_page == result.recommend_list.last_page) {
            findViewById<SmartRefreshLayout>(R.id.srl_explore_detail).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Pairs each recommendation with its ratio converted to Float for ExploreResult.
     */
    private fun getRecommend(result: ExploreDetailResult): MutableList<ExploreResult> =
        result.recommend_list.data.map { ExploreResult(it, it.ratio.toFloat()) }.toMutableList()

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Pre-increment: after page 1, the first load-more requests page 2 and leaves mCurrentPage
        // at 2.
        mPresenter.getExploreDetail(mExploreID, (++mCurrentPage).toString())
    }

    override fun onExploreList(result: ExploreListResult?) {}

    /**
     * 收藏图标：tag "1" 为已收藏；isCancel 为 true 时显示未收藏
     */
    fun setCollectView(collectIv: ImageView, isCancel: Boolean) {
        // The tag keeps the state as "1" or "0", so finish can read it back without a separate
        // field.
        collectIv.tag = if (isCancel) "0" else "1"
        collectIv.setImageResource(if (isCancel) R.mipmap.ic_collect_black else R.mipmap.ic_collect_yellow)
    }

    /**
     * 一键加购：勾选的商品逐个加入购物车
     */
    fun showCartWindow(goods: List<ExploreDetailChild>) {
        // The window is built once with the first goods list passed in; later calls show that same
        // window, ignoring their goods argument.
        if (mCartWindow == null) {
            mCartWindow = ExploreCartWindow(mContext, window, findViewById<ViewGroup>(R.id.ll_explore_detail), goods)
            mCartWindow?.setOnCartListener(object : ExploreCartWindow.OnCartListener {
                override fun onCartAdd(data: MutableSet<ExploreDetailChild>) {
                    if (data.isEmpty()) {
                        showToast("请选择商品")
                    } else {
                        // Sends one addCart request per selected item. The window closes as soon
                        // as the requests are issued, not when they complete.
                        data.forEach { mPresenter.addCart(it.goods_id, it.product_id) }
                        mCartWindow?.dismiss()
                    }
                }
            })
        }
        mCartWindow?.show()
    }

    /**
     * 把收藏状态带回首页/商城，它们按 GOODS_ID 匹配组合
     */
    override fun finish() {
        // Runs on every finish, including the title bar's back button. Before the first response
        // the icon's tag is unset, so the returned favorite status is false.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra(CacheKey.GOODS_ID, mExploreID)
            .putExtra(CacheKey.GOODS_FAVORITE_STATUS, findViewById<ImageView>(R.id.iv_explore_collect).tag == "1"))
        super.finish()
    }

    inner class ContentAdapter(data: MutableList<ExploreDetailChild>) :
        BaseQuickAdapter<ExploreDetailChild, RViewHolder>(R.layout.item_explore_goods, data) {

        /**
         * Exposes the enclosing activity to code that holds this adapter.
         */
        val activity = this@ExploreDetailActivity

        override fun convert(holder: RViewHolder, item: ExploreDetailChild) {
            holder.setImageResource(context, R.id.iv_goods_cover, item.file, DesignUtils.dp2px(context, 2F))
            holder.setText(R.id.tv_goods_name, item.goods_name)
            holder.setText(R.id.tv_goods_property, item.goods_attr)
            holder.setText(R.id.tv_goods_price, "¥${item.explore_price}")
            // Listeners are recreated on every bind, so a recycled row acts on its current item.
            holder.getView<ImageView>(R.id.iv_goods_cart).setOnClickListener(ExploreDetailAddCartListener(this, item))
            holder.itemView.setOnClickListener(ExploreDetailGoodsDetailListener(this, item))
        }
    }
}
