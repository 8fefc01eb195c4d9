/*
 * Lists the user's favorite goods and reloads the whole list from the presenter after each change.
 * initResView requests the list; onFavoriteList creates the adapter once and replaces its data
 * afterwards. Row buttons call favorite, unfavorite, add-to-cart or delete on the presenter. Every
 * success callback except add-to-cart shows the message and reloads. Opening a row starts goods
 * detail for a result, and its return triggers another reload.
 */
package com.belrivel.kemai.ui.activity.home

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.favorite.FavoriteGoodsData
import com.belrivel.kemai.bean.home.favorite.FavoriteResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.FavoriteContract
import com.belrivel.kemai.presenter.FavoritePresenter
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 首页收藏夹
 */
class FavoriteActivity : BaseRxActivity<FavoritePresenter>(), FavoriteContract.View {

    private var mAdapter: FavoriteAdapter? = null

    override fun bindLayoutID(): Int = R.layout.activity_favorite

    override fun createPresenter(): FavoritePresenter = FavoritePresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_favorite)
            .setTitle(getString(R.string.module_favorite_title))
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<RecyclerView>(R.id.rv_favorite).layoutManager = LinearLayoutManager(mContext)
        mPresenter.getFavoriteList()
    }

    override fun onFavoriteList(result: FavoriteResult?) {
        if (result == null) return
        if (mAdapter == null) {
            // The first response creates the adapter from a copy of the data; later responses go
            // through setList.
            mAdapter = FavoriteAdapter(result.data.toMutableList())
            findViewById<RecyclerView>(R.id.rv_favorite).adapter = mAdapter
        } else {
            mAdapter?.setList(result.data)
        }
    }

    override fun onFavoriteSuccess(result: BaseResult?) {
        showToast(result?.msg)
        mPresenter.getFavoriteList()
    }

    override fun onUnFavoriteSuccess(result: BaseResult?) {
        showToast(result?.msg)
        mPresenter.getFavoriteList()
    }

    /**
     * Adding to the cart changes nothing in this list, so no reload follows.
     */
    override fun addCartResult(result: BaseResult?) {
        showToast(result?.msg)
    }

    override fun onDeleteSuccess(result: BaseResult?) {
        showToast(result?.msg)
        mPresenter.getFavoriteList()
    }

    /**
     * Reloads on every return from the detail screen, whatever resultCode is and even when data is
     * null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 商品详情里可能改了收藏状态
        if (requestCode == REQUEST_CODE_DETAIL) mPresenter.getFavoriteList()
    }

    companion object {
        /**
         * Request code used when opening goods detail; onActivityResult reloads only for this
         * code.
         */
        const val REQUEST_CODE_DETAIL = 100
    }

    inner class FavoriteAdapter(data: MutableList<FavoriteGoodsData>) :
        BaseQuickAdapter<FavoriteGoodsData, RViewHolder>(R.layout.item_favorite, data) {

        override fun convert(holder: RViewHolder, item: FavoriteGoodsData) {
            holder.setImageResource(context, R.id.iv_goods_cover, item.file, DesignUtils.dp2px(context, 2F))
            holder.setText(R.id.tv_goods_name, item.goods_name)
            holder.setText(R.id.tv_goods_info, item.keyword)
            holder.setText(R.id.tv_goods_brand, item.brand_name)
            // collect 为 "0" 表示未收藏，切换后重新加载列表
            holder.setImageResource(R.id.iv_goods_collect, if (item.collect == "0") R.mipmap.ic_like_empty else R.mipmap.ic_like_full)
            holder.getView<ImageView>(R.id.iv_goods_collect).setOnClickListener {
                // The icon keeps its old look until the success callback's reload rebinds the row.
                if (item.collect == "0") mPresenter.favoriteGoods(item.goods_id)
                else mPresenter.unFavoriteGoods(item.goods_id)
            }
            holder.getView<TextView>(R.id.tv_add_cart).setOnClickListener {
                mPresenter.addCart(item.goods_id, "1", "")
            }
            holder.getView<TextView>(R.id.tv_goods_delete).setOnClickListener {
                mPresenter.deleteFavorite(item.goods_id)
            }
            holder.itemView.setOnClickListener {
                // Started for a result with REQUEST_CODE_DETAIL, so the list is fetched again when
                // the detail screen closes.
                startActivityForResult(Intent(mContext, GoodsDetailActivity::class.java)
                    .putExtra(CacheKey.GOODS_ID, item.goods_id), REQUEST_CODE_DETAIL)
            }
        }
    }
}
