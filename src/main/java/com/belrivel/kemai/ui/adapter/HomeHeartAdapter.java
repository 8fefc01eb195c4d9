/*
 * Binds the cards in the home screen's horizontal heart row and reports favorite taps as an
 * adapter position to an OnHeartListener; HomeAdapter uses that position to flip the bean and
 * notify its own listener. When a card has no new or hot flag, the type icon is shrunk to 1 px
 * wide with no end margin, and its first size is saved in the view's tag. Every bind first
 * restores that saved size, so a recycled card regains the space for its icon.
 */
package com.belrivel.kemai.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.home.HeartBean;

import java.util.List;

public class HomeHeartAdapter extends BaseQuickAdapter<HeartBean, RViewHolder> {

    /**
     * Package-private, so only adapters in this package can set it; the position it passes is the
     * holder's adapter position at the moment of the tap.
     */
    interface OnHeartListener {

        void onHeartClick(int position);
    }

    private OnHeartListener mListener;

    public HomeHeartAdapter(List<HeartBean> data) {
        super(R.layout.item_home_heart, data);
    }

    public void setOnHeartListener(OnHeartListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void convert(RViewHolder holder, HeartBean item) {

        holder.setImageResource(getContext(), R.id.iv_heart_cover, item.getFile(), DesignUtils.dp2px(getContext(), 5));
        // Must run before the flag checks below; otherwise a card recycled from a no-label card
        // would keep the 1 px icon width.
        restoreTypeIcon(holder.getView(R.id.iv_heart_type));

        // These flags are compared as strings here, while the goods beans in HomeAdapter compare
        // theirs as ints.
        if (item.is_preference().equals("1")) {
            holder.setImageResource(R.id.iv_heart_type, R.mipmap.ic_heart_new);
            holder.setTextColorRes(R.id.tv_heart_unit, R.color.color269EFD);
            holder.setTextColorRes(R.id.tv_heart_price, R.color.color269EFD);
        } else if (item.is_popularity().equals("1")) {
            holder.setImageResource(R.id.iv_heart_type, R.mipmap.ic_heart_hot);
            holder.setTextColorRes(R.id.tv_heart_unit, R.color.colorECBCBA);
            holder.setTextColorRes(R.id.tv_heart_price, R.color.colorECBCBA);
        } else {

            View visibility = holder.getView(R.id.iv_heart_type);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) visibility.getLayoutParams();
            // The size is saved only once, so a later bind cannot overwrite it with the shrunken 1
            // px values.
            if (visibility.getTag(R.id.iv_heart_type) == null) {
                visibility.setTag(R.id.iv_heart_type, new int[]{layoutParams.width, layoutParams.getMarginEnd()});
            }
            layoutParams.width = 1;
            layoutParams.setMarginEnd(0);
            visibility.setLayoutParams(layoutParams);
            holder.setTextColorRes(R.id.tv_heart_unit, R.color.color353B50);
            holder.setTextColorRes(R.id.tv_heart_price, R.color.color353B50);
        }

        if (item.getCollect().equals("0")) {
            holder.setImageResource(R.id.iv_header_favorite, R.mipmap.ic_like_empty);
        } else {
            holder.setImageResource(R.id.iv_header_favorite, R.mipmap.ic_like_full);
        }


        holder.getView(R.id.iv_header_favorite).setOnClickListener(v -> {
            // The position is read at click time, not at bind time, so it stays right after items
            // move.
            if (mListener != null)
                mListener.onHeartClick(holder.getAdapterPosition());
        });

        holder.setText(R.id.tv_heart_title, item.getGoods_name());
        holder.setText(R.id.tv_heart_info, item.getKeyword());
        // The price text has no yuan sign; the unit has its own view, whose colour is set together
        // with the price.
        holder.setText(R.id.tv_heart_price, item.getShop_price());
    }

    /**
     * Puts back the width and end margin saved by convert; an icon that was never shrunk has no
     * tag and is left unchanged.
     */
    private static void restoreTypeIcon(View icon) {
        int[] original = (int[]) icon.getTag(R.id.iv_heart_type);
        if (original == null) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        lp.width = original[0];
        lp.setMarginEnd(original[1]);
        icon.setLayoutParams(lp);
    }
}
