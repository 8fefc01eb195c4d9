/*
 * Lists interests with a name, cover and check mark, and lets the user toggle each one by tapping
 * it. The check state lives on the InterestBean objects of the list passed in, which the adapter
 * keeps as given rather than copying. getCheck turns the checked entries into a comma-separated
 * string of ids.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.runa.rsupport.utils.RViewHolder;

import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.InterestBean;

import java.util.List;

public class InterestAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<InterestBean> mData;

    public InterestAdapter(Context context, List<InterestBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == mData ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_interest, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is stored as the view's tag, so a recycled view reuses it instead of
            // building a new one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InterestBean bean = mData.get(position);
        holder.setText(R.id.tv_interest_name, bean.getInterest_name());
        holder.setImageResource(mContext, R.id.iv_interest_cover, bean.getFile());
        holder.setVisible(R.id.iv_interest_check, bean.isCheck());
        // Flipping the bean and then redrawing the whole list is what updates the check mark,
        // because the bean is the only place the state is kept.
        holder.itemView.setOnClickListener(v -> {
            bean.setCheck(!bean.isCheck());
            notifyDataSetChanged();
        });

        return convertView;
    }

    public String getCheck() {
        StringBuilder sb = new StringBuilder();
        for (InterestBean b : mData) {
            if (b.isCheck()) {
                sb.append(b.getInterest_id()).append(",");
            }
        }

        // Drops the trailing comma, so checked ids 3 and 7 give "3,7", and no checked item gives
        // an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private static class ViewHolder extends RViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
