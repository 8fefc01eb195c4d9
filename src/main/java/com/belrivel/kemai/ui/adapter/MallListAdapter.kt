/*
 * Binds mall category goods to a single-layout list that shows cover, name, brand and price, and
 * opens the goods detail screen with the tapped item's goods_id.
 */
package com.belrivel.kemai.ui.adapter

import android.content.Intent

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mall.MallListResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity

/**
 * 商城分类商品Adapter
 */
class MallListAdapter(data: MutableList<MallListResult.ResultBean.DataBean>) :
    BaseQuickAdapter<MallListResult.ResultBean.DataBean, RViewHolder>(R.layout.item_mall_list, data) {

    init {
        setOnItemClickListener { _, _, position ->
            context.startActivity(Intent(context, GoodsDetailActivity::class.java)
                    .putExtra(CacheKey.GOODS_ID, getItem(position).goods_id))
        }
    }

    override fun convert(holder: RViewHolder, item: MallListResult.ResultBean.DataBean) {
        // The cover is loaded through RViewHolder with a 2 dp value converted to pixels for the
        // device.
        holder.setImageResource(context, R.id.iv_goods_cover, item.file, DesignUtils.dp2px(context, 2F))
        holder.setText(R.id.tv_goods_name, item.goods_name)
        holder.setText(R.id.tv_goods_brand, item.brand_name)
        // shop_price is shown as received, with only a ¥ prefix and no number formatting.
        holder.setText(R.id.tv_goods_price, "¥${item.shop_price}")
    }
}
