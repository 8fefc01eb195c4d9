/*
 * Binds offline store cards with a type, name, cover, area, opening hours and like icon. It also
 * lets the caller set one row's like state after a change.
 */
package com.belrivel.kemai.ui.adapter;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RLog;
import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.StoreInfoEntity;

import java.util.List;

public class OfflineStoreAdapter extends BaseQuickAdapter<StoreInfoEntity, RViewHolder> {

    public OfflineStoreAdapter(List<StoreInfoEntity> data) {
        super(R.layout.item_offline_store, data);
    }

    @Override
    protected void convert(RViewHolder helper, StoreInfoEntity item) {
        helper.setText(R.id.tv_store_type, item.getTitle());
        helper.setText(R.id.tv_store_title, item.getShop_name());
        helper.setImageResource(getContext(), R.id.iv_store_cover, item.getFile(), DesignUtils.dp2px(getContext(), 12));
        helper.setText(R.id.tv_store_address, item.getArea_name());
        // Opening hours are shown as the start and end times joined by a hyphen, for example
        // "09:00-21:00".
        helper.setText(R.id.tv_store_business, item.getStart_time() + "-" + item.getEnd_time());
        // Only "1" shows the full heart, so any other value, including "0", shows the empty one.
        helper.setImageResource(R.id.iv_store_like, item.getCollect().equals("1") ? R.mipmap.ic_like_full : R.mipmap.ic_like_empty);
    }

    public void refreshFavorite(int position, boolean isFavorite) {
        RLog.d("store", "current is favorite " + isFavorite);
        StoreInfoEntity bean = getData().get(position);
        // Stores the flag in the same "1"/"0" form that convert reads, then rebinds just that row.
        bean.setCollect(isFavorite ? "1" : "0");
        notifyItemChanged(position);
    }
}
