/*
 * Binds recommended goods into grid cells and keeps each item's favourite flag in sync. Each cell
 * shows the goods image, a badge chosen from two flags, the name, the keyword, a price line chosen
 * by comparing shop and market price, the origin, and a like icon. Taps are reported through the
 * single listener set by setOnClickListener. The like tap flips the item's collect flag in place,
 * and setFavoriteStatus lets outside code set that flag by goods id and refresh the matching row.
 */
package com.belrivel.kemai.ui.adapter

import android.view.View
import android.widget.ImageView

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.cart.GuessBean

class GuessAdapter(data: MutableList<GuessBean>?) :
    BaseQuickAdapter<GuessBean, RViewHolder>(R.layout.item_home_guess, data) {

    /**
     * Holds one listener at a time; it is null until setOnClickListener is called, and taps before
     * that are dropped.
     */
    private var mListener: OnClickListener? = null

    interface OnClickListener {
        fun onCollect(goodsID: String, isCollect: Boolean)
        fun onGuessClick(goodsID: String)
    }

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun convert(holder: RViewHolder, item: GuessBean) {
        holder.setImageResource(this.context, R.id.iv_goods, item.file, DesignUtils.dp2px(this.context, 2f))

        // Badge precedence: is_preference "1" wins over is_popularity "1", and if neither is "1"
        // the badge view is hidden.
        if (item.is_preference == "1") {
            holder.setGone(R.id.iv_goods_type, false)
            holder.setBackgroundResource(R.id.iv_goods_type, R.mipmap.bg_goods_new)
            holder.setText(R.id.iv_goods_type, R.string.label_new)
        } else if (item.is_popularity == "1") {
            holder.setGone(R.id.iv_goods_type, false)
            holder.setBackgroundResource(R.id.iv_goods_type, R.mipmap.bg_goods_hot)
            holder.setText(R.id.iv_goods_type, R.string.label_hot)
        } else {
            holder.setGone(R.id.iv_goods_type, true)
        }

        holder.setText(R.id.tv_goods_name, item.goods_name)
        holder.setText(R.id.tv_goods_info, item.keyword)

        if (item.shop_price.isEmpty()) {
            holder.setTextLine(R.id.tv_goods_discount, "¥" + item.market_price, false)
        } else {
            if (item.market_price.isEmpty()) {
                holder.setTextLine(R.id.tv_goods_discount, "¥" + item.shop_price, false)
            } else {
                if (item.shop_price.toDouble() == item.market_price.toDouble()) {
                    holder.setTextLine(R.id.tv_goods_discount, "¥" + item.market_price, false)
                    holder.setTextColorRes(R.id.tv_goods_discount, R.color.color2A2A2A)
                } else {
                    holder.setText(R.id.tv_goods_discount, "¥" + item.shop_price)
                    holder.setTextLine(R.id.tv_goods_discount, "¥" + item.market_price, true)
                    holder.setTextColorRes(R.id.tv_goods_discount, R.color.color808080)
                }
            }
        }
        holder.setText(R.id.tv_goods_origin, item.goods_origin_name)

        val likeIV = holder.getView<ImageView>(R.id.iv_guess_like)
        // Only "0" means not collected; any other value shows the full heart.
        likeIV.setImageResource(if (item.collect == "0") R.mipmap.ic_like_empty else R.mipmap.ic_like_full)
        likeIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isCollect is the state after this tap: true when the item was "0" and is now
                // being collected. The flag is flipped on the item before the listener runs, so
                // the next bind of this row draws the new icon.
                val isCollect = item.collect == "0"
                item.collect = if (isCollect) "1" else "0"
                mListener?.onCollect(item.goods_id, isCollect)
            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onGuessClick(item.goods_id)
            }
        })
    }

    /**
     * Scans every item. If several share the goods id, all of them get the new flag, but only the
     * last match is notified. The row index is shifted by one when a header view exists, because
     * adapter positions count the header; with a header, a match at data index 3 refreshes
     * position 4. If nothing matches, the whole list is refreshed.
     */
    fun setFavoriteStatus(target: String, isFavorite: Boolean) {
        var index = -1
        var temp = 0
        data.forEach {
            if (it.goods_id == target) {
                it.collect = if (isFavorite) "1" else "0"
                index = temp
            }
            temp++
        }
        if (index != -1) {
            if (hasHeaderLayout()) {
                notifyItemChanged(index + 1)
            } else {
                notifyItemChanged(index)
            }
        } else {
            notifyDataSetChanged()
        }
    }
}
