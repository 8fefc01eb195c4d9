/*
 * Shows the coupons that can be used for an order price and hands the chosen one back to the
 * caller. initResView sets up the title bar, reads the price from the launch intent and asks the
 * presenter for usable coupons. The presenter answers through getAvailable, which builds the
 * adapter and the list. Tapping a row writes that coupon's id and price into the launch intent,
 * returns it with RESULT_OK and closes the page. The other two view callbacks are left empty here.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.LinearItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.CouponResult
import com.belrivel.kemai.bean.mine.TicketResult
import com.belrivel.kemai.bean.mine.order.AvailableCouponResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.CouponContract
import com.belrivel.kemai.presenter.CouponPresenter
import com.belrivel.kemai.widget.common.CommonTitleBar
import kotlinx.android.synthetic.main.activity_select_ticket.*

/**
 * 页面名称: SelectTicketActivity
 * 页面功能: 选择优惠券页面
 */
class SelectTicketActivity : BaseRxActivity<CouponPresenter>(), CouponContract.View {
    /**
     * RecyclerView适配器
     */
    private var mAdapter: CouponAdapter? = null

    /**
     * 初始化视图
     */
    override fun initResView() {
        val mTitleBar = findViewById<CommonTitleBar>(R.id.ctb_select_ticket)
        mTitleBar.setTitle("选择优惠券")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener{
                // Closing by the back button never calls setResult, so the caller gets Android's
                // default cancelled result and no coupon extras.
                override fun onBackClick() {
                    finish()
                }

                // No-op handlers that exist only to satisfy the listener interface.
                override fun onDeputyClick() {
                }

                override fun onOtherClick() {
                }
            })

        // A missing price extra becomes an empty string, which is still sent to the presenter.
        val priceStr = intent.getStringExtra(CacheKey.CALCULATION_PRICE) ?: ""
        // The coupon list arrives later through getAvailable; until then the list has no adapter
        // and shows nothing.
        mPresenter.getAvailableCoupons(priceStr)
    }

    /**
     * P层实体类
     */
    override fun createPresenter(): CouponPresenter {
        return CouponPresenter()
    }

    /**
     * 可以使用的优惠券列表回调
     */
    override fun getAvailable(result: AvailableCouponResult?) {
        // A null result leaves the list without an adapter, so the page stays blank.
        result?.let {
            val couponList = it.result

            // 优惠券适配器
            mAdapter = CouponAdapter(couponList)
            // The position indexes couponList, the same list handed to the adapter, so row
            // positions and list indexes match while the list is unchanged.
            mAdapter?.setOnItemClickListener(OnItemClickListener{ _, _, position->
                val couponBean = couponList[position]
                // The activity's own launch intent is reused as the result, so the caller gets
                // back its original extras plus the coupon id and price.
                intent.putExtra(CacheKey.TICKET_ID, couponBean.member_coupon_id)
                intent.putExtra(CacheKey.TICKET_PRICE, couponBean.actual_price)
                // setResult must run before finish so the result reaches the caller.
                setResult(Activity.RESULT_OK, intent)
                finish()
            })

            // 优惠券列表控件
            rv_select_ticket.layoutManager = LinearLayoutManager(mContext)
            // Rows are separated by a 7dp gap in colorF8F8F8, converted to pixels for the screen
            // density.
            rv_select_ticket.addItemDecoration(LinearItemDecoration(
                mContext,
                RecyclerView.VERTICAL,
                DesignUtils.dp2px(mContext, 7f),
                ContextCompat.getColor(mContext, R.color.colorF8F8F8)
            ))
            rv_select_ticket.adapter = mAdapter
        }
    }

    /**
     * 加载布局ID
     */
    override fun bindLayoutID(): Int {
        return R.layout.activity_select_ticket
    }

    // Binds each coupon to item_exclusive_ticket; the look of a row depends on its status string.
    inner class CouponAdapter(data : MutableList<AvailableCouponResult.ResultBean>)
        : BaseQuickAdapter<AvailableCouponResult.ResultBean, RViewHolder>( R.layout.item_exclusive_ticket, data) {
        override fun convert(holder: RViewHolder, bean: AvailableCouponResult.ResultBean) {
            // Status is matched as a string. "0" gets the usable style with "立即使用". "1" and "2"
            // get the greyed style with "已使用" or "已过期". Any other value falls to the greyed "不可使用"
            // branch.
            when(bean.status){
                "0" -> {
                    holder.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_able)
                    holder.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_able)
                    holder.setTextColorRes(R.id.tv_ticket_unit, R.color.color666666)
                    holder.setTextColorRes(R.id.tv_ticket_title, R.color.colorBlack)
                    holder.setTextColorRes(R.id.tv_ticket_time, R.color.color8F8F8F)
                    holder.setTextColorRes(R.id.tv_ticket_func, R.color.color4D4D4D)
                    holder.setText(R.id.tv_ticket_func, "立即使用")
                }

                "1" -> {
                    // The three non-usable branches set the same backgrounds and colours and
                    // differ only in the label text.
                    holder.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable)
                    holder.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable)
                    holder.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite)
                    holder.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB)
                    holder.setText(R.id.tv_ticket_func, "已使用")
                }

                "2" -> {
                    holder.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable)
                    holder.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable)
                    holder.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite)
                    holder.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB)
                    holder.setText(R.id.tv_ticket_func, "已过期")
                }

                else -> {
                    holder.setBackgroundResource(R.id.fl_ticket, R.mipmap.bg_ticket_unable)
                    holder.setBackgroundResource(R.id.tv_ticket_func, R.drawable.shape_ticket_unable)
                    holder.setTextColorRes(R.id.tv_ticket_unit, R.color.colorWhite)
                    holder.setTextColorRes(R.id.tv_ticket_title, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_time, R.color.colorBBBBBB)
                    holder.setTextColorRes(R.id.tv_ticket_func, R.color.colorBBBBBB)
                    holder.setText(R.id.tv_ticket_func, "不可使用")
                }
            }

            // The amount fields are filled for every status after styling. For example, a
            // full_subtraction_price of 100 shows "满100元可用".
            holder.setText(R.id.tv_discount_price, bean.actual_price.toString())
            holder.setText(R.id.tv_discount_condition, "满${bean.full_subtraction_price}元可用")
            holder.setText(R.id.tv_ticket_title, bean.title)
            // The validity period is shown as start~end, exactly as the two fields arrive.
            holder.setText(R.id.tv_ticket_time, "${bean.start_time}~${bean.end_time}")
        }
    }

    /**
     * 优惠券列表回调
     */
    override fun getCouponList(result: CouponResult?) {}

    /**
     * 优惠券详情回调
     */
    override fun getTicketInfo(result: TicketResult?) {}
}
