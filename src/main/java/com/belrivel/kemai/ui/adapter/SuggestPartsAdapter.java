/*
 * Shows one image per URL string in the layout's part image view, as used for the part strip
 * inside each SuggestMergeAdapter card.
 */
package com.belrivel.kemai.ui.adapter;

import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;

import java.util.List;

public class SuggestPartsAdapter extends BaseQuickAdapter<String, RViewHolder> {

    public SuggestPartsAdapter(List<String> urls) {
        super(R.layout.item_sugget_parts, urls);
    }

    @Override
    protected void convert(RViewHolder holder, String item) {
        holder.setImageResource(getContext(), R.id.iv_suggest_part, item);
    }
}
