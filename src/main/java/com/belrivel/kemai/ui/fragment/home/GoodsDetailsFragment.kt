/*
 * Shows a product's detail page: a header WebView renders the product's HTML, and a two-column
 * grid of recommended goods follows below it. All data comes from the fragment arguments, so
 * nothing is fetched when the page is built. Favourite changes all flow through the
 * EVENT_GOODS_FAVORITE event. A like tap calls the presenter and posts the event. A recommended
 * item opened for result posts its returned state. onEventBus, enabled by registerEvent, receives
 * these events, including its own, and updates the matching row through
 * GuessAdapter.setFavoriteStatus.
 */
package com.belrivel.kemai.ui.fragment.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseRxFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.GoodsFavoriteData
import com.belrivel.kemai.bean.goods.GoodsDataBean
import com.belrivel.kemai.bean.goods.GoodsDataResult
import com.belrivel.kemai.bean.goods.GoodsPriceBean
import com.belrivel.kemai.bean.goods.MallDataResult
import com.belrivel.kemai.bean.goods.ReviewResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.GoodsContract
import com.belrivel.kemai.presenter.GoodsPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter

class GoodsDetailsFragment : BaseRxFragment<GoodsPresenter>(), GoodsContract.View {

    companion object{
        /**
         * Used only to launch the detail activity; onActivityResult does not compare it.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

    private var mGuessAdapter : GuessAdapter? = null

    override fun bindLayoutID(): Int {
        return R.layout.fragment_goods_detail
    }

    override fun initResView(view: View) {
        // The cast is non-nullable, so missing or wrong arguments under CacheKey.GOODS_DETAILS
        // throw here.
        val goodsData = arguments?.getSerializable(CacheKey.GOODS_DETAILS) as GoodsDataBean
        // The header is inflated against the parent for layout params but not attached, because
        // the adapter adds it as a header view.
        val headView = LayoutInflater.from(mContext).inflate(R.layout.item_details_header,
            this.requireView().findViewById<LinearLayoutCompat>(R.id.ll_goods_parent), false)

        val webView = headView.findViewById<WebView>(R.id.wv_goods_head)
        val webSettings: WebSettings = webView.settings
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        //取消WebView中滚动条
        webView.isScrollContainer = false
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        // 禁止缩放
        webSettings.setSupportZoom(false)
        webSettings.setDisplayZoomControls(false)
        webSettings.setBuiltInZoomControls(false)
        // 设置是否使用viewport
        webSettings.useWideViewPort = true
        // 设置此属性，缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true
        // The raw body is wrapped by getHtmlData before loading, so images fit the screen width.
        webView.loadDataWithBaseURL(null, getHtmlData(goodsData.web_content), "text/html", "UTF-8", null)

        this.requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).
            layoutManager = GridLayoutManager(mContext,2, RecyclerView.VERTICAL, false)

        // Guards against stacking a second 10dp spacing decoration if initResView runs again on
        // the same RecyclerView.
        if(this.requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).itemDecorationCount == 0){
            this.requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).
                addItemDecoration(GridItemDecoration(2,DesignUtils.dp2px(mContext, 10f), true))
        }
        // The adapter is given the recommend list from the bean itself, so like toggles change
        // those same items.
        mGuessAdapter = GuessAdapter(goodsData.recommend)
        mGuessAdapter?.addHeaderView(headView)
        mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener{
            override fun onGuessClick(goodsID: String) {
                val goodsIntent = Intent(mContext, GoodsDetailActivity::class.java)
                goodsIntent.putExtra(CacheKey.GOODS_ID, goodsID)
                // The activity's returned goods id and favourite state are handled in
                // onActivityResult.
                startActivityForResult(goodsIntent, REQUEST_CODE_COLLECT)
            }

            override fun onCollect(goodsID: String, isCollect: Boolean) {
                // isCollect is the new state (true means now collected). The event posted next
                // comes back to onEventBus here, and that refreshes the row so the icon redraws.
                mPresenter.collectGoods(goodsID, isCollect)
                EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE",
                    GoodsFavoriteData(goodsID, isCollect)))
            }
        })
        this.requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).adapter = mGuessAdapter
        //item刷新无白色
        this.requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).setItemAnimator(null)
    }

    /**
     * Adds a no-zoom device-width viewport, scales every image to full width with auto height, and
     * zeroes all margins. The body is inserted unescaped.
     */
    private fun getHtmlData(bodyHTML: String): String {
        return """<html><head><meta name="viewport" content="width=device-width, initial-scale=1.0, user-scalable=no"> <style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style></head><body>$bodyHTML</body></html>"""
    }

    /**
     * The presenter is used only for collectGoods, and the result callbacks below all do nothing
     * in this fragment.
     */
    override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter()
    }

    override fun getMallSuccess(result: MallDataResult) {
    }

    override fun registerEvent(): Boolean {
        return true
    }

    override fun loadSuccess(result: GoodsDataResult) {
    }

    override fun addCartResult() {
    }

    override fun onFavoriteSuccess(result: BaseResult) {
    }

    override fun onUnFavoriteSuccess(result: BaseResult) {
    }

    override fun getReviews(result: ReviewResult) {
    }

    override fun getPriceSuccess(result: GoodsPriceBean) {
    }

    /**
     * Any non-null result is rebroadcast whatever the request or result code. A missing id falls
     * back to "" and a missing state to false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(data != null) {
            EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE",GoodsFavoriteData(
               data.getStringExtra(CacheKey.GOODS_ID) ?: "",data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))
            ))
        }
    }

    /**
     * Handles favourite events from this fragment and from other senders; the event data must be a
     * GoodsFavoriteData or the cast throws. Before initResView has created the adapter, the update
     * is skipped.
     */
    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            if(event.action == "EVENT_GOODS_FAVORITE"){
                val goodsData = event.data as GoodsFavoriteData
                mGuessAdapter?.setFavoriteStatus(goodsData.goodsID, goodsData.isCollect)
            }
        }
    }
}
