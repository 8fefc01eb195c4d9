/*
 * Binds each shipping address into a list row: the first character of the name as a cover, the
 * name, the phone, and the province, city, area, street and address joined into one text. A
 * default address gets a rounded 默认 badge in front. Taps on the edit area and on the whole row go
 * to the optional listener with the row's position.
 */
package com.belrivel.kemai.ui.adapter

import android.text.SpannableString
import android.text.Spanned

import androidx.appcompat.widget.LinearLayoutCompat

import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.widget.common.RoundBackgroundSpan

/**
 * 收货地址列表Adapter
 */
class AddressListAdapter(val result : MutableList<AddressListEntity>?) : BaseQuickAdapter<AddressListEntity, RViewHolder>(R.layout.item_order_list, result) {

    private var mListener: OnClickListener? = null

    interface OnClickListener {
        fun onEditClick(pos :Int)
        fun onItemClick(pos :Int)
    }

    fun setClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun convert(holder: RViewHolder, item: AddressListEntity) {
        holder.setText(R.id.tv_address_cover, item.name.first().toString())
        holder.setText(R.id.tv_address_name, item.name)
        holder.setText(R.id.tv_address_phone, item.phone)

        val mBuilder = StringBuilder()
        // For a default address a leading space is added, and the round background span covers
        // only that one character, index 0 to 1, ahead of the joined address.
        if (item.is_default == 1) {
            mBuilder.append(" ")
            val mRoundSpan = RoundBackgroundSpan(context, R.color.colorD8D8D8, "默认")
            mBuilder.append(item.province).append(item.city).append(item.area).append(item.street).append(item.address)
            val span = SpannableString(mBuilder)
            span.setSpan(mRoundSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            holder.setText(R.id.tv_address_content, span)
        } else {
            holder.setText(R.id.tv_address_content, mBuilder.append(item.province).append(item.city).append(item.area).append(item.street).append(item.address).toString())
        }

        // The position is read when the tap happens, not at bind time, so it matches the row's
        // current place in the list.
        holder.getView<LinearLayoutCompat>(R.id.ll_order_edit).setOnClickListener { mListener?.onEditClick(holder.adapterPosition) }
        holder.itemView.setOnClickListener { mListener?.onItemClick(holder.adapterPosition) }
    }
}
