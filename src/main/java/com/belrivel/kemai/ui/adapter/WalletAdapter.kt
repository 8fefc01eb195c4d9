/*
 * Binds wallet history rows. A status of "1" selects the up icon and any other value selects the
 * down icon. The price, type, enType and creation time are shown as given.
 */
package com.belrivel.kemai.ui.adapter

import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.WalletRecord

class WalletAdapter(data: MutableList<WalletRecord>?) :
    BaseQuickAdapter<WalletRecord, RViewHolder>(R.layout.item_wallet_details, data) {

    override fun convert(holder: RViewHolder, item: WalletRecord) {
        if (item.status == "1") {
            holder.setImageResource(R.id.iv_wallet_type, R.mipmap.ic_wallet_up)
            holder.setText(R.id.tv_wallet_price, item.price)
        } else {
            holder.setImageResource(R.id.iv_wallet_type, R.mipmap.ic_wallet_down)
            holder.setText(R.id.tv_wallet_price, item.price)
        }
        holder.setText(R.id.tv_wallet_title, item.type)
        holder.setText(R.id.tv_wallet_use, item.enType)
        holder.setText(R.id.tv_wallet_date, item.create_time)
    }
}
