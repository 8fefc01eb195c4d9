/*
 * Shows a product's parameter table and a two-column grid of recommended goods, both read from the
 * GoodsDataBean passed in the fragment arguments. initResView inflates a header that holds the
 * parameter list, fills it through setGoodsParams, and attaches it above the recommendation grid
 * served by GuessAdapter. A favorite change is broadcast as an "EVENT_GOODS_FAVORITE" event,
 * whether it comes from a tap on a card or from the result of the detail screen opened from a
 * card. onEventBus applies each such event back onto the adapter so the card shows the new status.
 * The GoodsContract.View callbacks are left empty, and collectGoods is the only presenter call
 * made here.
 */
package com.belrivel.kemai.ui.fragment.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.SimpleAdapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseRxFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.widget.recycler.AutoMeasureListView
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.GoodsFavoriteData
import com.belrivel.kemai.bean.goods.GoodsDataBean
import com.belrivel.kemai.bean.goods.GoodsDataResult
import com.belrivel.kemai.bean.goods.GoodsPriceBean
import com.belrivel.kemai.bean.goods.MallDataResult
import com.belrivel.kemai.bean.goods.ParamBean
import com.belrivel.kemai.bean.goods.ReviewResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.GoodsContract
import com.belrivel.kemai.presenter.GoodsPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter

/**
 * 商品参数
 */
class GoodsParamsFragment : BaseRxFragment<GoodsPresenter>(), GoodsContract.View {

    /**
     * Request code used when a recommended item's detail screen is opened from the grid.
     */
    companion object {
        // 跳转商品详情REQUEST_CODE
        const val REQUEST_CODE_COLLECT = 110
    }

    /**
     * Stays null until initResView runs, so onEventBus drops favorite events that arrive before
     * then.
     */
    private var mGuessAdapter: GuessAdapter? = null

    override fun initResView(view: View) {
        // Precondition: the arguments must carry a GoodsDataBean under GOODS_DETAILS, because the
        // non-null cast throws if it is missing.
        val detailBean =
            arguments?.getSerializable(CacheKey.GOODS_DETAILS) as GoodsDataBean
        // The parent is passed only for layout params; attachToRoot is false because the adapter
        // places the header as its first item.
        val header = LayoutInflater.from(mContext)
            .inflate(R.layout.item_params_header, requireView().findViewById(R.id.ll_goods_parent), false)
        val paramsLv = header.findViewById<AutoMeasureListView>(R.id.gv_goods_params)
        setGoodsParams(detailBean.parameter, paramsLv)

        // 为你推荐
        requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        // Adds the spacing decoration only when none is present, so running initResView again on
        // the same RecyclerView does not stack the 10dp gaps.
        if (requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).addItemDecoration(
                GridItemDecoration(
                    2,
                    DesignUtils.dp2px(mContext, 10F),
                    true
                )
            )
        }
        mGuessAdapter = GuessAdapter(detailBean.recommend)
        mGuessAdapter?.addHeaderView(header)
        mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener {
            override fun onGuessClick(goodsID: String) {
                val intent = Intent(mContext, GoodsDetailActivity::class.java)
                intent.putExtra(CacheKey.GOODS_ID, goodsID)
                startActivityForResult(intent, REQUEST_CODE_COLLECT)
            }

            // The presenter call and the event carry the same isCollect value, and the event is
            // sent right away without waiting for onFavoriteSuccess.
            override fun onCollect(goodsID: String, isCollect: Boolean) {
                if (isCollect) {
                    mPresenter.collectGoods(goodsID, true)
                } else {
                    mPresenter.collectGoods(goodsID, false)
                }
                EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE", GoodsFavoriteData(goodsID, isCollect)))
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).adapter = mGuessAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).itemAnimator = null
    }

    /**
     * 设置商品参数
     */
    private fun setGoodsParams(result: MutableList<ParamBean>, lv: AutoMeasureListView) {
        // Each ParamBean becomes one map whose "name" and "value" keys SimpleAdapter binds, in
        // order, to tv_param_name and tv_param_value. For example, a parameter named "Weight" with
        // the value "1kg" becomes {name=Weight, value=1kg} and appears as a single row. An empty
        // parameter list leaves the list view empty.
        val list = ArrayList<Map<String, Any>>()
        for (bean in result) {
            val map = HashMap<String, Any>()
            map["name"] = bean.parameter_name
            map["value"] = bean.parameter_val
            list.add(map)
        }
        val adapter = SimpleAdapter(
            mContext,
            list,
            R.layout.item_goods_params,
            arrayOf("name", "value"),
            intArrayOf(
                R.id.tv_param_name,
                R.id.tv_param_value
            )
        )
        lv.adapter = adapter
    }

    override fun bindLayoutID(): Int {
        return R.layout.fragment_goods_detail
    }

    override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter()
    }

    override fun loadSuccess(result: GoodsDataResult) {
    }

    override fun getPriceSuccess(result: GoodsPriceBean) {
    }

    override fun addCartResult() {
    }

    override fun onFavoriteSuccess(result: BaseResult) {
    }

    override fun onUnFavoriteSuccess(result: BaseResult) {
    }

    override fun getReviews(result: ReviewResult) {
    }

    override fun getMallSuccess(result: MallDataResult) {
    }


    /**
     * Any returning intent is handled without checking the request code. A missing id becomes ""
     * and a missing status becomes false, and the status is then re-broadcast so the grid matches
     * what changed on the detail screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val goodsID = data.getStringExtra(CacheKey.GOODS_ID) ?: ""
            val isCollect = data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE", GoodsFavoriteData(goodsID, isCollect)))
        }
    }

    /**
     * Returning true opts this fragment into the event delivery that onEventBus handles.
     */
    override fun registerEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            if (event.action == "EVENT_GOODS_FAVORITE") {
                // Both senders in this fragment attach GoodsFavoriteData to this action, which is
                // what the cast relies on.
                val eventData = event.data as GoodsFavoriteData
                mGuessAdapter?.setFavoriteStatus(eventData.goodsID, eventData.isCollect)
            }
        }
    }
}
