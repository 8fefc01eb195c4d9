/*
 * Shows one order's details, fetched through MyOrderPresenter from the order ID in the launching
 * Intent and rendered when getDetailSuccess is called back. The order status and delivery type
 * decide the status text, the address or pickup block and the bottom action buttons. A payment
 * window offers a payment-password flow, WeChat or Alipay, and the presenter's pay-info callbacks
 * hand the parameters to the matching SDK. getDetailSuccess fills mFinallyOrder, mFinallyPrice and
 * mNotSetPayCode, and the payment flow reads them later. Activity results and event-bus messages
 * reload the detail after cancelling, paying or evaluating.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.bumptech.glide.Glide
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.MyOrderResult
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.MyOrderContract
import com.belrivel.kemai.presenter.MyOrderPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.mine.InputPaymentActivity
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.utils.AliPayHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.OrderButton
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.belrivel.kemai.widget.window.PaymentWindow
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.android.synthetic.main.activity_order_detail.*

/*
    订单详情
 */
class OrderDetailActivity : BaseRxActivity<MyOrderPresenter>(), MyOrderContract.View{

    // The presenter built here is what mPresenter refers to for every detail, cancel, collect and
    // pay-info call in this class.
    override fun createPresenter(): MyOrderPresenter {
        return MyOrderPresenter()
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_order_detail
    }

    override fun registerEvent(): Boolean {
        return true
    }

    // Stays empty when the Intent has no order ID. The WeChat and Alipay branches check for that
    // and show a toast instead of requesting pay info.
    var mOrderID: String = ""
    private var mGuessAdapter : GuessAdapter? = null
    // Holds total_price from the last detail load. It is passed to the pay result screen after the
    // password payment succeeds.
    private var mFinallyPrice: String = ""
    // Holds order_attach_number from the last detail load and stays "-1" until then. The password
    // input screen receives this value, not mOrderID.
    var mFinallyOrder: String = "-1"
    // Defaults to true, so choosing the password channel before any detail arrives goes to the
    // set-password screen. Each detail load resets it, and so does the set-password result.
    var mNotSetPayCode: Boolean = true

    // Shows only the title bar's back button, starts the first detail request, and wires the
    // cancel dialog's confirm to the cancel request.
    override fun initResView() {
        ctb_order_detail.setTitle("")
                .setButtonVisible(true, false)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener{
                    override fun onBackClick() { finish() }
                    override fun onDeputyClick() {}
                    override fun onOtherClick() {}
                })
        val intent = intent
        if (intent != null) {
            // Without the extra, no request is made and mOrderID stays empty, so the views keep
            // their layout defaults.
            intent.getStringExtra(CacheKey.ORDER_ID)?.let {
                mOrderID = it
                mPresenter.getOrderDetail(it)
            }
        }
        // Reading mCancelDialog here creates the lazy dialog, so its listener is set once before
        // the pay-pending cancel button can show it.
        mCancelDialog.setOnClickListener(object : ConfirmDialog.OnClickListener{
            override fun onConfirm() {
                mPresenter.orderCancel(mOrderID)
            }
            override fun onCancel() {}
        })
    }

    private val mCancelDialog : ConfirmDialog by lazy { ConfirmDialog("是否确定取消？") }

    // Runs on the first load and again after each reload triggered by cancel, payment or
    // evaluation. Text is overwritten in place. A view that one branch makes VISIBLE keeps that
    // state on later loads unless the new branch sets it.
    override fun getDetailSuccess(result: OrderDetailResult?) {
        if (result != null){
            // Only the exact string "0" counts as no payment password; any other value, including
            // an empty one, counts as set.
            mNotSetPayCode = result.has_pay_password == "0"
            // These cached values feed the payment flow: the attach number goes to the password
            // screen and the total price to the result screen.
            mFinallyOrder = result.result.order_attach_number
            mFinallyPrice = result.result.total_price
            // An unrecognised status matches no branch, so the header, address and action bar keep
            // whatever they showed before.
            when (result.result?.status) {
                //待付款
                "0" -> {
                    tv_order_status.text = "待付款"
                    tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                    tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                    // The action bar is shown here and for completed orders. Left is hidden,
                    // center opens the cancel confirmation, and right opens the payment window.
                    ll_order_func.visibility = View.VISIBLE
                    tv_operation_left.hideButton()
                    tv_operation_center.setTips("取消订单").switchButton(1).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) { mCancelDialog.show(supportFragmentManager, "cancel") }
                    })
                    tv_operation_right.setTips("立即付款").switchButton(2).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) { payWindow.show() }
                    })
                }
                //待配送
                "1" -> {
                    // distribution_type picks the layout. "1" shows the delivery phone; "2" shows
                    // the pickup code and store address in place of the recipient location row;
                    // "3" shows recipient and address. Any other type sets no header or address
                    // text.
                    when (result.result.distribution_type) {
                        "1" -> {
                            tv_order_status.text = "待配送"
                            tv_consignee_info.text = "配送电话：${result.result.distribution_tel}"
                            tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                        }
                        "2" -> {
                            tv_order_status.text = "待自提"
                            ll_order_certificate.visibility = View.VISIBLE
                            tv_order_certificate.text = "提货凭证：${result.result.take_code}"
                            rl_order_self.visibility = View.VISIBLE
                            tv_self_organization.text = result.result.take_name
                            tv_self_location.text = "门店地址：${result.result.take_province} ${result.result.take_city} ${result.result.take_area} ${result.result.take_street} ${result.result.take_address}"
                            // Hides the recipient location row because the pickup store block
                            // takes its place.
                            rl_order_location.visibility = View.GONE
                        }
                        "3" -> {
                            tv_order_status.text = "买家已付款"
                            tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                            tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                        }
                    }
                    ll_order_func.visibility = View.GONE
                }
                //待收货
                "2" -> {
                    // Only types "1" and "3" are handled in this status; any other type leaves the
                    // header and address as they were.
                    when (result.result.distribution_type) {
                        "1" -> {
                            tv_order_status.text = "配送中"
                            tv_delivery_phone.visibility = View.VISIBLE
                            tv_delivery_phone.text = "配送电话：${result.result.distribution_tel}"
                            tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                            tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                        }
                        "3" -> {
                            tv_order_status.text = "卖家已发货"
                            ll_order_delivery.visibility = View.VISIBLE
                            // The listener reads mOrderID when clicked, not when it is bound.
                            ll_order_delivery.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(view: View) {
                                    startActivity(Intent(mContext, ViewLogisticsActivity::class.java).putExtra(CacheKey.ORDER_ID, mOrderID))
                                }
                            })
                            tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                            tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                        }
                    }
                    ll_order_func.visibility = View.GONE
                }
                //交易成功
                "3" -> {
                    // The evaluation screen is started without a result. This screen reloads
                    // through the EVENT_ORDER_REFRESH_EVALUATION event handled in onEventBus.
                    tv_order_status.text = "交易成功"
                    ll_order_delivery.visibility = View.VISIBLE
                    ll_order_delivery.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            startActivity(Intent(mContext, ViewLogisticsActivity::class.java).putExtra(CacheKey.ORDER_ID, mOrderID))
                        }
                    })
                    tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                    tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                    ll_order_func.visibility = View.VISIBLE
                    tv_operation_left.hideButton()
                    tv_operation_center.hideButton()
                    tv_operation_right.setTips("评价").switchButton(1).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            startActivity(Intent(mContext, EvaluationActivity::class.java).putExtra(CacheKey.ORDER_ID, mOrderID))
                        }
                    })
                }
                //交易关闭
                "4" -> {
                    // A closed order keeps the logistics entry but hides the action bar.
                    tv_order_status.text = "交易关闭"
                    ll_order_delivery.visibility = View.VISIBLE
                    ll_order_delivery.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            startActivity(Intent(mContext, ViewLogisticsActivity::class.java).putExtra(CacheKey.ORDER_ID, mOrderID))
                        }
                    })
                    tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                    tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                    ll_order_func.visibility = View.GONE
                }
                //退款退货中
                "5" -> {
                    tv_order_status.text = "退款退货中"
                    tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                    tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                    ll_order_func.visibility = View.GONE
                }
                //已取消
                "6" -> {
                    // After cancelSuccess reloads, this branch hides the action bar that the
                    // pending-payment branch had shown.
                    tv_order_status.text = "已取消"
                    tv_consignee_info.text = "${result.result.consignee_name}：${result.result.consignee_phone}"
                    tv_consignee_address.text = "地址：${result.result.address_province} ${result.result.address_city} ${result.result.address_area} ${result.result.address_street} ${result.result.address_details}"
                    ll_order_func.visibility = View.GONE
                }
            }

            //1.0 商品
            lv_order_goods.adapter = GoodsAdapter(result.result.order_goods_details)
            // Server strings are inserted without formatting; for example, number "3" and subtotal
            // "59.00" give "共3件 总金额 ¥59.00".
            tv_goods_total_price.text = "共${result.result.number}件 总金额 ¥${result.result.subtotal_original_price}"
            tv_goods_freight.text = "¥${result.result.total_freight}"
            tv_goods_coupon.text = "¥${result.result.total_coupon_price}"
            tv_goods_integral_price.text = "¥${result.result.total_used_integral_price}"
            tv_actual_payment.text = "¥${result.result.total_price}"
            //2.0 详情
            if (result.result.order_attach_number.isEmpty()) {
                tv_order_number.visibility = View.GONE
            } else {
                tv_order_number.visibility = View.VISIBLE
                tv_order_number.text = "订单编号：${result.result.order_attach_number}"
            }
            if (result.result.create_time.isEmpty()) {
                tv_order_create_time.visibility = View.GONE
            } else {
                tv_order_create_time.visibility = View.VISIBLE
                tv_order_create_time.text = "创建时间：${result.result.create_time}"
            }
            if (result.result.pay_time.isEmpty()) {
                tv_order_pay_time.visibility = View.GONE
            } else {
                tv_order_pay_time.visibility = View.VISIBLE
                tv_order_pay_time.text = "付款时间：${result.result.pay_time}"
            }
            if (result.result.deliver_time.isEmpty()) {
                tv_order_delivery_time.visibility = View.GONE
            } else {
                tv_order_delivery_time.visibility = View.VISIBLE
                tv_order_delivery_time.text = "发货时间：${result.result.deliver_time}"
            }
            if (result.result.pay_channel.isEmpty()) {
                tv_order_pay_channel.visibility = View.GONE
            } else {
                tv_order_pay_channel.visibility = View.VISIBLE
                // A non-empty channel other than "0" to "3" keeps the row visible with whatever
                // text it showed before.
                when (result.result.pay_channel) {
                    "0" -> tv_order_pay_channel.text = "支付方式：未支付"
                    "1" -> tv_order_pay_channel.text = "支付方式：微信"
                    "2" -> tv_order_pay_channel.text = "支付方式：支付宝"
                    "3" -> tv_order_pay_channel.text = "支付方式：余额"
                }
            }
            if (result.result.total_back_integral.isEmpty()) {
                tv_order_integral.visibility = View.GONE
            } else {
                tv_order_integral.visibility = View.VISIBLE
                tv_order_integral.text = "积分信息：${result.result.total_back_integral}积分"
            }

            // The banner image is loaded from adv.file with Glide and hidden when that string is
            // empty.
            if (result.adv.file.isEmpty()) {
                iv_fans_group.visibility = View.GONE
            } else {
                iv_fans_group.visibility = View.VISIBLE
                Glide.with(mContext).load(result.adv.file).into(iv_fans_group)
            }

            //猜你喜欢
            mGuessAdapter = GuessAdapter(result.recommend)
            // A new adapter is built on every detail load and replaces the previous one, together
            // with any favorite states it held locally.
            mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener{
                override fun onGuessClick(goodsID: String) {
                    val intent = Intent(mContext, GoodsDetailActivity::class.java)
                    intent.putExtra(CacheKey.GOODS_ID, goodsID)
                    // Started for a result so that a favorite change made on the goods detail
                    // screen can be copied back in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_COLLECT)
                }

                override fun onCollect(goodsID: String, isCollect: Boolean) {
                    mPresenter.collectGoods(goodsID, isCollect)
                    // Updates the card at once, without waiting for the collect request to finish.
                    mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                }
            })
            rv_guess.layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
            // Detail reloads run this code again. RecyclerView adds up the offsets of all its
            // decorations, so without this check every reload would widen the spacing.
            if (rv_guess.itemDecorationCount == 0) {
                val spaceY = DesignUtils.dp2px(mContext, 10f)
                rv_guess.addItemDecoration(GridItemDecoration(2, spaceY, false))
            }
            rv_guess.adapter = mGuessAdapter
            // With no item animator, item changes are applied without the default change
            // animation.
            rv_guess.itemAnimator = null
        }
    }

    // Created on first show. Its listener reads mNotSetPayCode, mFinallyOrder and mOrderID at
    // click time, so later reloads are reflected. Channel 0 goes through the payment-password
    // screens, 1 requests WeChat pay info and 2 requests Alipay pay info; any other value does
    // nothing.
    private val payWindow : PaymentWindow by lazy {
        val paymentWindow = PaymentWindow(mContext, this.window, ll_order_detail)
        paymentWindow.setPayListener(object : PaymentWindow.OnPayListener{
            override fun onPayNow(channel: Int) {
                when (channel) {
                    0 -> {
                        if (mNotSetPayCode) {
                            // Request code 102 opens the set-password screen first;
                            // onActivityResult then reopens this window, whatever the outcome.
                            startActivityForResult(Intent(mContext, SetPaymentActivity::class.java), 102)
                        } else {
                            // Request code 103 sends the attach number. The result decides between
                            // the success flow and reopening the window.
                            startActivityForResult(Intent(mContext, InputPaymentActivity::class.java).putExtra(CacheKey.ORDER_ID, mFinallyOrder), 103)
                            overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out)
                        }
                    }
                    1 -> {
                        if (mOrderID.isEmpty()) showToast("订单号异常") else {
                            val wxManager = KMApplication.getWXManager()
                            // WeChat pay info is requested only when the WeChat app is installed;
                            // otherwise a toast asks the user to install it.
                            if (wxManager.isWXAppInstalled) {
                                mPresenter.getWxPayInfo(mOrderID)
                            } else showToast("请先安装微信客户端")
                        }
                    }
                    2 -> {
                        if (mOrderID.isEmpty()) showToast("订单号异常") else {
                            mPresenter.getAliPayInfo(mOrderID)
                        }
                    }
                }
            }

            override fun onCancel() {  }
        })
        paymentWindow
    }

    // Reloads the detail, which then takes the cancelled branch, and posts
    // EVENT_ORDER_REFRESH_CANCEL with the order ID on the event bus.
    override fun cancelSuccess() {
        mPresenter.getOrderDetail(mOrderID)
        EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_CANCEL", mOrderID))
    }

    override fun getOrderList(result: MyOrderResult?) {}
    override fun getAliPayInfo(result: AlipayInfoEntity?) {
        // Passes the order string and amount to AliPayHelper; if the result is null, both
        // arguments are null.
        AliPayHelper.getInstance().startPayment(this, result?.result, result?.total_amount)
    }
    // Builds a WeChat PayReq from the server's prepay fields and sends it through the shared WX
    // API; a null result sends nothing.
    override fun getWxPayInfo(result: WxPayInfoEntity?) {
        if (result != null) {
            val req = PayReq()
            req.appId = "WX_APP_ID_PLACEHOLDER"
            req.partnerId = result.result?.partnerid
            req.prepayId = result.result?.prepayid
            req.packageValue = result.result?.packageX
            req.nonceStr = result.result?.noncestr
            // PayReq takes the timestamp as a String, and a null timestamp becomes the text "null"
            // here.
            req.timeStamp = result.result?.timestamp.toString()
            req.sign = result.result?.sign
            // extData is returned with the SDK's pay response, so the amount is available wherever
            // that response is handled.
            req.extData = result.total_amount
            KMApplication.getWXManager().sendReq(req)
        }
    }
    override fun confirmSuccess() {}
    override fun deleteSuccess() {}

    /** 事件分发 */
    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            when (event.action) {
                "EVENT_ORDER_REFRESH_EVALUATION" -> mPresenter.getOrderDetail(mOrderID)
                else -> RLog.d("order","事件还未开放")
            }
        }
    }

    // Three request codes are handled: 110 copies back favorite state, 102 follows password setup,
    // and 103 follows password payment. Other codes are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_COLLECT -> {
                // Nothing changes when no data comes back. A missing goods ID is passed as an
                // empty string and a missing favorite flag as false.
                if (data != null) mGuessAdapter?.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID) ?: "", data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))
            }
            //设置支付密码返回
            102 -> {
                // Any result other than RESULT_OK, including backing out, keeps the no-password
                // path for the next attempt; the window reopens in both cases.
                mNotSetPayCode = resultCode != Activity.RESULT_OK
                payWindow.show()
            }
            //输入支付密码返回
            103 -> {
                // On success it reloads the detail, posts EVENT_ORDER_REFRESH_PAYMENT and opens
                // PayResultActivity with PAY_RESULT 0 and the cached total price. Any other result
                // reopens the payment window.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.getOrderDetail(mOrderID)
                    EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_PAYMENT", mOrderID))
                    val bundle = Bundle()
                    bundle.putInt(CacheKey.PAY_RESULT, 0)
                    bundle.putString(CacheKey.PAY_PRICE, mFinallyPrice)
                    startActivity(Intent(mContext, PayResultActivity::class.java).putExtras(bundle))
                } else payWindow.show()
            }
        }
    }

    // ListView adapter for the order's goods, indexed directly by position into the list it was
    // given.
    inner class GoodsAdapter(val goods: MutableList<OrderDetailResult.OrderDetailBean.OrderGoodsEntity>) : BaseAdapter() {
        private val mInflater: LayoutInflater = LayoutInflater.from(context)
        override fun getItem(position: Int): Any = goods[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getCount(): Int = goods.size
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView: View
            val holder: RViewHolder
            // Only a fresh inflation creates a holder; recycled rows read it back from the tag, so
            // the tag has to be an RViewHolder.
            if (convertView == null) {
                itemView = mInflater.inflate(R.layout.item_order_detail_goods, parent, false)
                holder = RViewHolder(itemView)
                itemView.tag = holder
            } else {
                itemView = convertView
                holder = itemView.tag as RViewHolder
            }
            // The last argument is 5dp converted to pixels for the current screen.
            holder.setImageResource(context, R.id.iv_order_image, goods[position].file, DesignUtils.dp2px(mContext, 5f))
            holder.setText(R.id.tv_order_title, goods[position].goods_name)
            holder.setText(R.id.tv_order_price, goods[position].single_price)
            // Shows the quantity with an "x" prefix, for example "x2".
            holder.setText(R.id.tv_order_attr, "x${goods[position].quantity}")
            // Each branch sets the button's state on every bind, because rows are recycled.
            // After-sale codes open refund initiation, refund states show a label and clear the
            // listener, and any other status hides the button.
            when (goods[position].status) {
                "1.1", "2.1", "2.2", "3.1", "4.1" -> {
                    holder.getView<OrderButton>(R.id.tv_goods_func).setTips("售后").setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            // Reads goods[position] at click time, using the position captured
                            // when this row was bound, and passes that item's order_goods_id.
                            startActivity(Intent(mContext, RefundInitiateActivity::class.java).putExtra(CacheKey.GOODS_ID, goods[position].order_goods_id))
                        }
                    })
                }
                "5.1", "5.2", "5.3", "5.4" -> { holder.getView<OrderButton>(R.id.tv_goods_func).setTips("退款中").setOnClickListener(null) }
                "5.5", "5.6", "5.7" -> { holder.getView<OrderButton>(R.id.tv_goods_func).setTips("退款失败").setOnClickListener(null) }
                "4.2", "4.3" -> { holder.getView<OrderButton>(R.id.tv_goods_func).setTips("退款成功").setOnClickListener(null) }
                else -> { holder.getView<OrderButton>(R.id.tv_goods_func).hideButton() }
            }
            return itemView
        }
    }

    companion object {
        /**
         * The goods detail request code is kept apart from 102 and 103, which onActivityResult
         * treats as the password flows.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

}
