/*
 * Adapter that renders a mixed list of exclusive-area entries, choosing a layout for each item by
 * the type registered in the constructor and filling it in convert. Banner items rotate images and
 * open a goods detail or store screen on tap. Coupon items show claimed or unclaimed styling and
 * report taps through OnTicketListener. Product items open goods detail tagged with the area flag,
 * and rank items drive a progress bar. After a claim succeeds, the caller calls redeemTicket so
 * only that row is redrawn as claimed.
 */
package com.belrivel.kemai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.runa.rsupport.utils.DesignUtils;
import cc.runa.rsupport.utils.RViewHolder;
import cc.runa.rsupport.widget.banner.RBanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.order.ExclusiveResult;
import com.belrivel.kemai.cons.CacheKey;
import com.belrivel.kemai.cons.style.ExclusiveStyle;
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity;
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity;

import java.util.List;

public class ExclusiveAdapter extends BaseMultiItemQuickAdapter<ExclusiveResult, RViewHolder> {
    private OnTicketListener mListener;
    /**
     * Set once in the constructor; it picks the GOODS_TYPE extra sent by both product item kinds:
     * "is_newcomer" when true, otherwise "is_vipdiscounts".
     */
    private boolean mIsNewcomerArea;
    public ExclusiveAdapter(List<ExclusiveResult> data,boolean isNewcomerArea) {
        super(data);
        mIsNewcomerArea=isNewcomerArea;
        // item types: 1 banner, 2 title, 3 coupon, 4 discounted product, 5 product, 6 rank
        addItemType(ExclusiveStyle.BANNER, R.layout.item_exclusive_banner);
        addItemType(ExclusiveStyle.TITLE, R.layout.item_exclusive_title);
        addItemType(ExclusiveStyle.TICKET, R.layout.item_exclusive_ticket);
        addItemType(ExclusiveStyle.DISCOUNT, R.layout.item_exclusive_discount);
        addItemType(ExclusiveStyle.PRODUCT, R.layout.item_exclusive_product);
        addItemType(ExclusiveStyle.EXP, R.layout.item_exclusive_exp);
    }

    /**
     * The listener may stay null, in which case coupon button taps do nothing.
     */
    public void setOnTicketListener(OnTicketListener listener) {
        mListener = listener;
    }
    @Override
    protected void convert(RViewHolder helper, ExclusiveResult item) {
        // Each case reads only the field that belongs to its type (banners, title, coupon, product
        // or rank), so that field must be non-null for items of that type.
        switch (item.getItemType()) {
            case ExclusiveStyle.BANNER:
                RBanner rBanner = helper.getView(R.id.banner_exclusive);
                // Pages are rebuilt on every bind: each page is a fresh center-cropped ImageView
                // that Glide fills from the banner's file, and pages turn automatically every 2000
                // ms.
                rBanner.setPages(new RBanner.ViewCreator<ExclusiveResult.BannerBean>() {
                    @Override
                    public View createView(Context context, int position) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void updateUI(Context context, View view, int i, ExclusiveResult.BannerBean bannerBean) {
                        Glide.with(context).load(bannerBean.file).into((ImageView) view);
                    }
                }, item.banners).startTurning(2000);
                // Banner type "1" opens goods detail with content as the goods id, and "3" opens
                // the store screen; any other type does nothing on tap.
                rBanner.setOnPageClickListener((RBanner.OnPageClickListener<ExclusiveResult.BannerBean>) (i, bannerBean) -> {
                    switch (bannerBean.type) {
                        case "1":
                            getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra(CacheKey.GOODS_ID, bannerBean.content));
                            break;
                        case "3":
                            getContext().startActivity(new Intent(getContext(), MysteryStoreActivity.class));
                            break;
                    }
                });
                break;
            case ExclusiveStyle.TITLE:
                helper.setText(R.id.tv_exclusive_title, item.title);
                break;
            case ExclusiveStyle.TICKET:
                helper.setText(R.id.tv_discount_price, String.valueOf(item.coupon.actual_price));
                helper.setText(R.id.tv_discount_condition, "满" + item.coupon.full_subtraction_price + "元可用");
                helper.setText(R.id.tv_ticket_title, item.coupon.title);
                helper.setText(R.id.tv_ticket_time, item.coupon.start_time + "~" + item.coupon.end_time);
                TextView tvFunction = helper.getView(R.id.tv_ticket_func);
                // Flag "0" means the coupon is unclaimed; any other value gets the claimed text,
                // background and white unit color. The flag must be non-null for equals to be
                // called.
                if (item.coupon.flag.equals("0")) {
                    tvFunction.setText("立即领取");
                    helper.getView(R.id.fl_ticket).setBackgroundResource(R.mipmap.bg_ticket_able);
                    helper.setTextColor(R.id.tv_ticket_unit, ContextCompat.getColor(getContext(), R.color.color666666));
                } else {
                    tvFunction.setText("已领取");
                    helper.getView(R.id.fl_ticket).setBackgroundResource(R.mipmap.bg_ticket_unable);
                    helper.setTextColor(R.id.tv_ticket_unit, ContextCompat.getColor(getContext(), R.color.colorWhite));
                }
                // The position is read when the tap happens rather than when the row is bound, so
                // it follows rows that have moved since binding.
                tvFunction.setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onTicketClick(helper.getAdapterPosition(), item.coupon.coupon_id);
                });
                break;
            case ExclusiveStyle.DISCOUNT:
                helper.setImageResource(getContext(), R.id.iv_cover, item.product.file, DesignUtils.dp2px(getContext(), 2));
                helper.setText(R.id.tv_title_main, item.product.goods_name);
                helper.setText(R.id.tv_title_sub, item.product.keyword);
                // Discount rows show shop_price as the original price beside discount_price, while
                // plain product rows put shop_price in this same view as their only price.
                helper.setTextLine(R.id.tv_discount, "¥" + item.product.shop_price, true);        //原价
                helper.setText(R.id.tv_origin, "产地：" + item.product.goods_origin_name);
                helper.setText(R.id.tv_price, "¥" + item.product.discount_price);
                helper.itemView.setOnClickListener(v -> {
                    getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class)
                            .putExtra(CacheKey.GOODS_ID, item.product.goods_id).putExtra(CacheKey.GOODS_TYPE,mIsNewcomerArea?"is_newcomer":"is_vipdiscounts"));
                });
                break;
            case ExclusiveStyle.PRODUCT:
                helper.setImageResource(getContext(), R.id.iv_cover, item.product.file, DesignUtils.dp2px(getContext(), 2));
                helper.setText(R.id.tv_title_main, item.product.goods_name);
                helper.setText(R.id.tv_title_sub, item.product.keyword);
                helper.setText(R.id.tv_origin, "产地：" + item.product.goods_origin_name);
                helper.setText(R.id.tv_discount, "¥" + item.product.shop_price);
                helper.itemView.setOnClickListener(v -> {
                    getContext().startActivity(new Intent(getContext(), GoodsDetailActivity.class)
                            .putExtra(CacheKey.GOODS_ID, item.product.goods_id).putExtra(CacheKey.GOODS_TYPE,mIsNewcomerArea?"is_newcomer":"is_vipdiscounts"));
                });
                break;
            case ExclusiveStyle.EXP:
                helper.setText(R.id.tv_level_start, item.rank.now_mark);
                helper.setText(R.id.tv_level_end, item.rank.next_mark);
                ProgressBar progressBar = helper.getView(R.id.progress_bar_exp);
                // The rank values are strings parsed to ints, and any non-numeric value throws
                // NumberFormatException. For example, next_point "500" and growth_value "120" fill
                // the bar 120/500, or 24%.
                progressBar.setMax(Integer.parseInt(item.rank.next_point));
                progressBar.setProgress(Integer.parseInt(item.rank.growth_value));
                break;
        }
    }

    /**
     * 成功领取优惠券
     */

    public void redeemTicket(int position) {
        // The position must be inside the data list, or get throws; rows that are not coupons are
        // left as they are.
        ExclusiveResult bean = getData().get(position);
        if (bean.getItemType() == ExclusiveStyle.TICKET) {
            // Setting the flag to "1" makes the next bind in convert show the claimed state, and
            // notifyItemChanged triggers that bind for this row only.
            bean.coupon.flag = "1";
            notifyItemChanged(position);
        }
    }

    public interface OnTicketListener {
        /**
         * Gets the adapter position at tap time and the coupon's coupon_id, which the caller needs
         * to pass back to redeemTicket on success.
         */
        void onTicketClick(int position, String id);
    }
}
