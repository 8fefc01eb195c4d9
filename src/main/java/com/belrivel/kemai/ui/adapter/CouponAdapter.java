/*
 * Binds coupon entities to item_exclusive_ticket rows. The status string selects the styling: 0
 * gives the usable look, 1 the used look, 2 the expired look, and any other value an unusable
 * look. All four looks set the same views, so a reused row never keeps the previous coupon's
 * colours or action text. After styling, the row shows the amount, the spend threshold, the title
 * and the validity period.
 */
package com.belrivel.kemai.ui.adapter;

import cc.runa.rsupport.utils.RViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivel.kemai.R;
import com.belrivel.kemai.bean.mine.CouponEntity;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponEntity, RViewHolder> {

    public CouponAdapter(List<CouponEntity> data) {
        super(R.layout.item_exclusive_ticket, data);
    }

    @Override
    protected void convert(RViewHolder helper, CouponEntity item) {
        // Each case sets both backgrounds, four text colours and the action text. Only status 0
        // uses the able backgrounds and darker colours; the other three cases differ only in their
        // action text.
        switch (item.getStatus()) {
            case "0": //可用
                helper.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_able);
                helper.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_able);
                helper.setTextColorRes(R.id.tv_ticket_unit, R.color.color666666);
                helper.setTextColorRes(R.id.tv_ticket_title, R.color.colorBlack);
                helper.setTextColorRes(R.id.tv_ticket_time, R.color.color8F8F8F);
                helper.setTextColorRes(R.id.tv_ticket_func, R.color.color4D4D4D);
                helper.setText(R.id.tv_ticket_func, "立即使用");
                break;
            case "1": //已用
                helper.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable);
                helper.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable);
                helper.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite);
                helper.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB);
                helper.setText(R.id.tv_ticket_func, "已使用");
                break;
            case "2": //过期
                helper.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable);
                helper.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable);
                helper.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite);
                helper.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB);
                helper.setText(R.id.tv_ticket_func, "已过期");
                break;
            // Any status outside 0, 1 and 2, including an empty one, gets the greyed-out look with
            // the label 不可使用.
            default:
                helper.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable);
                helper.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable);
                helper.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite);
                helper.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB);
                helper.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB);
                helper.setText(R.id.tv_ticket_func, "不可使用");
                break;
        }
        // String.valueOf accepts the amount whatever its type, so a number shows without a suffix.
        helper.setText(R.id.tv_discount_price, String.valueOf(item.getActual_price()));
        // For example, a full-subtraction price of 100 shows as 满100元可用.
        helper.setText(R.id.tv_discount_condition, "满" + item.getFull_subtraction_price() + "元可用");
        helper.setText(R.id.tv_ticket_title, item.getTitle());
        // The start and end times are joined with a tilde, such as start~end, and shown
        // unformatted.
        helper.setText(R.id.tv_ticket_time, item.getStart_time() + "~" + item.getEnd_time());
    }
}
