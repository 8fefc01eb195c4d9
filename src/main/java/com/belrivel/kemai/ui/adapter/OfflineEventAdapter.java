/*
 * Binds offline event rows with a cover, title, keyword and sign-up count, and can raise that
 * count locally for a single row.
 */
package com.belrivel.kemai.ui.adapter;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.event.EventListChild;

import java.util.List;

public class OfflineEventAdapter extends BaseQuickAdapter<EventListChild, RViewHolder> {

    public OfflineEventAdapter(List<EventListChild> data) {
        super(R.layout.item_offline_event, data);
    }

    @Override
    protected void convert(RViewHolder helper, EventListChild item) {
        // The last argument is 8dp converted to pixels for the current screen.
        helper.setImageResource(getContext(), R.id.iv_event_cover, item.getFile(), DesignUtils.dp2px(getContext(), 8));
        helper.setText(R.id.tv_event_title, item.getTitle());
        helper.setText(R.id.tv_event_keyword, item.getKeyword());
        helper.setText(R.id.tv_event_number, item.getNumber() + " 人已报名参加");
    }

    public void refreshNumber(int position) {
        EventListChild bean = getData().get(position);
        // The count is kept as text, so it is parsed, incremented and stored back, turning "12"
        // into "13". Text that is not an integer throws NumberFormatException.
        bean.setNumber(String.valueOf(Integer.parseInt(bean.getNumber()) + 1));
        notifyItemChanged(position);
    }
}
