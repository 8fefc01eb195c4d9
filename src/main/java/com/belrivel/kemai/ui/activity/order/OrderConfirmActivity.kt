/*
 * Drives the order confirmation screen for a single item (channel "1") and for a cart (channel
 * "2"). requestOrderInfo reads the intent extras and asks the presenter for a preview.
 * confirmSuccess fills the address, freight, member discount, coupon, points and totals, and wires
 * the quantity counters. Address, coupon and invoice are picked in child activities and come back
 * through onActivityResult, which updates the shared fields and the total. The pay button calls
 * submitOrder. submitSuccess stores the order data and opens payWindow, which leads to balance
 * payment screens, WeChat or Alipay. Totals are recomputed in several handlers, partly by parsing
 * the text already shown.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.utils.StringUtils
import cc.runa.rsupport.widget.recycler.AutoMeasureListView

import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.LogisticsResult
import com.belrivel.kemai.bean.mine.order.OrderGoodsBean
import com.belrivel.kemai.bean.mine.order.OrderResult
import com.belrivel.kemai.bean.mine.order.OrderSubmitResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.OrderContract
import com.belrivel.kemai.presenter.OrderPresenter
import com.belrivel.kemai.ui.activity.mine.InputPaymentActivity
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity
import com.belrivel.kemai.utils.AliPayHelper
import com.belrivel.kemai.utils.Arith
import com.belrivel.kemai.utils.SolveEditTextScrollClash
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.DeliveryWindow
import com.belrivel.kemai.widget.window.PaymentWindow
import com.tencent.mm.opensdk.modelpay.PayReq

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 确认订单：包括立即购买和购物车订单
 */
class OrderConfirmActivity : BaseRxActivity<OrderPresenter>(), OrderContract.View {

    /**
     * Request codes for the child screens. Each one is matched by exactly one branch of
     * onActivityResult, so the values must stay distinct.
     */
    companion object {
        /**
         * 地址列表请求码
         */
        const val REQUEST_ADDRESS = 100

        /**
         * 选择优惠券请求码
         */
        const val REQUEST_TICKET = 101

        /**
         * 设置支付密码请求码
         */
        const val REQUEST_PAY_SET = 102

        /**
         * 密码输入框请求码
         */
        const val REQUEST_PAY_INPUT = 103

        /**
         * 发票列表请求码
         */
        const val REQUEST_CHECK_INVOICE = 104
    }

    /**
     * The presenter reached through mPresenter for confirmOrder, submitOrder and the two pay-info
     * requests. Its answers arrive in the OrderContract.View overrides below.
     */
    override fun createPresenter(): OrderPresenter = OrderPresenter()

    override fun bindLayoutID(): Int = R.layout.activity_order_confirm

    /**
     * 商品适配器
     */
    private var mGoodsAdapter: GoodsAdapter? = null

    /**
     * 购物车 ID
     */
    private var mCartID = ""

    /**
     * 商品 ID
     */
    private var mGoodsID = ""

    /**
     * 店铺标识
     */
    private var mStoreTag = ""

    /**
     * 商品规格 ID
     */
    private var mPropertyID = ""

    /**
     * 地址 ID
     */
    private var mAddressID = ""

    /**
     * 商品属性
     */
    private var mGoodsAttr = ""

    /**
     * 商品件数
     */
    private var mGoodsNum = 1

    /**
     * 优惠券 ID
     */
    private var mCouponID = ""

    /**
     * 发票 ID
     */
    private var mInvoiceID = ""

    /**
     * Wires every click target first and calls requestOrderInfo last. The pay button reads fields
     * such as mAddressID, mDeliveryType and the deduction values, which are filled in later by
     * requestOrderInfo, confirmSuccess and the result handlers.
     */
    override fun initResView() {
        /* 导航栏 */
        find<CommonTitleBar>(R.id.ctb_order_confirm).setTitle("确认订单")
                .setButtonVisible(true, false)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                    override fun onBackClick() {
                        finish()
                    }

                    // The title bar's second and third buttons are given no action.
                    override fun onDeputyClick() {}

                    override fun onOtherClick() {}
                })

        /* 编辑框滑动冲突 */
        find<EditText>(R.id.et_order_note).setOnTouchListener(SolveEditTextScrollClash(find<EditText>(R.id.et_order_note)))

        /* 选择地址 */
        find<TextView>(R.id.tv_select_address).setOnClickListener {
            // The hint text and the address block both open the address list with REQUEST_ADDRESS.
            // The chosen address comes back in onActivityResult.
            startActivityForResult(Intent(mContext, AddressListActivity::class.java), REQUEST_ADDRESS)
        }

        /* 地址选择 */
        find<RelativeLayout>(R.id.rl_order_address).setOnClickListener {
            startActivityForResult(Intent(mContext, AddressListActivity::class.java), REQUEST_ADDRESS)
        }

        /* 配送方式 */
        find<LinearLayoutCompat>(R.id.ll_delivery_method).setOnClickListener {
            // Reading deliveryWindow builds the lazy window on first use. Its onSubmit is what
            // changes mDeliveryType.
            deliveryWindow.show()
        }

        /* 优惠券 */
        find<LinearLayoutCompat>(R.id.ll_order_ticket).setOnClickListener {
            // Drops only the first character of the trimmed goods total, so "¥ 12.50" becomes "
            // 12.50" with its space kept. That string goes to the coupon screen as the amount
            // coupons are checked against.
            val goodsPrice = find<TextView>(R.id.tv_total_goods).text.trim().subSequence(1, find<TextView>(R.id.tv_total_goods).text.trim().length).toString()
            startActivityForResult(Intent(mContext, SelectTicketActivity::class.java)
                    .putExtra(CacheKey.CALCULATION_PRICE, goodsPrice), REQUEST_TICKET)
        }

        /* 发票 */
        find<LinearLayoutCompat>(R.id.ll_order_invoice).setOnClickListener {
            // The invoice screen's result sets mInvoiceID and the invoice type label.
            startActivityForResult(Intent(mContext, InvoiceInputActivity::class.java), REQUEST_CHECK_INVOICE)
        }

        /* 立即支付 */
        find<TextView>(R.id.tv_pay).setOnClickListener {
            // Only channels "1" and "2" submit; any other mChannelType makes the button do
            // nothing. mDeliveryType starts as "3", so the empty check only trips if a delivery
            // choice has set it to an empty string.
            when (mChannelType) {
                //立即购买
                "1" -> {
                    if (StringUtils.isEmpty(mDeliveryType)) {
                        showToast("请选择配送方式")
                    } else {
                        // Single-item submit. It sends the goods ID, property ID, attribute, the
                        // current mGoodsNum, and "5" instead of "1" when a store tag is present.
                        // The note text is read at this moment. The points deduction price and
                        // points are sent only while the checkbox is ticked, otherwise empty
                        // strings.
                        mPresenter.submitOrder(
                                UserInfoUtils.getUserID(),
                                mAddressID,
                                "1",
                                if (mStoreTag.isNotEmpty()) "5" else "1",
                                mGoodsID, "", mCouponID, "1", "1",
                                mPropertyID, mGoodsAttr, mGoodsNum.toString(),
                                mDeliveryType, "", find<EditText>(R.id.et_order_note).text.toString(),
                                if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) mDeductionPrice
                                        ?: "" else "",
                                if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) mDeductionPoints
                                        ?: "" else "",
                                mInvoiceID,mStoreTag,mDiscountMember,mDiscountPrice
                        )
                    }
                }
                //购物车
                "2" -> {
                    if (StringUtils.isEmpty(mDeliveryType)) {
                        showToast("请选择配送方式")
                    } else {
                        // Cart submit. The cart ID takes the slot the goods ID uses above, and
                        // property, attribute and quantity are sent empty because the cart
                        // identifies the items.
                        mPresenter.submitOrder(
                                UserInfoUtils.getUserID(),
                                mAddressID,
                                "2",
                                if (mStoreTag.isNotEmpty()) "5" else "1",
                                mCartID, "", mCouponID, "1", "1",
                                "", "", "", mDeliveryType,
                                "", find<EditText>(R.id.et_order_note).text.toString(),
                                if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) mDeductionPrice
                                        ?: "" else "",
                                if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) mDeductionPoints
                                        ?: "" else "",
                                mInvoiceID,mStoreTag,mDiscountMember,mDiscountPrice
                        )
                    }
                }
            }
        }

        // 获取订单信息
        requestOrderInfo()
    }

    /**
     * 配送方式
     */
    private val deliveryWindow by lazy {
        // The popup is attached to this activity's window and the root layout.
        val deliveryWindow = DeliveryWindow(mContext, window, find<LinearLayoutCompat>(R.id.ll_parent_order))
        deliveryWindow.setDeliveryListener(object : DeliveryWindow.OnDeliveryListener {
            override fun onSubmit(name: String, type: String) {
                // Type "2" hides the freight row and every other type shows it. The amounts
                // themselves are not recomputed here.
                if (type != "2") {
                    find<LinearLayoutCompat>(R.id.ll_total_express).visibility = View.VISIBLE
                } else {
                    find<LinearLayoutCompat>(R.id.ll_total_express).visibility = View.GONE
                }
                find<TextView>(R.id.tv_delivery).text = name
                // Kept only for submitOrder; the pay button's empty check reads it.
                mDeliveryType = type
            }
        })
        deliveryWindow
    }

    /**
     * 支付渠道
     */
    private val payWindow by lazy {
        // Shown after a successful submit, after returning from the pay password setup screen, and
        // after a password entry that did not return RESULT_OK.
        val payWindow = PaymentWindow(mContext, window, find<LinearLayoutCompat>(R.id.ll_parent_order))
        payWindow.setPayListener(object : PaymentWindow.OnPayListener {
            override fun onPayNow(channel: Int) {
                // For balance payment (0), mNotSetPayCode comes from submitSuccess. With no
                // password set, the setup screen opens and its result reopens this window;
                // otherwise the password screen opens with the order number. WeChat and Alipay
                // need mOrderID.
                when (channel) {
                    0 -> {
                        // 余额支付
                        if (mNotSetPayCode) {
                            startActivityForResult(Intent(mContext, SetPaymentActivity::class.java), REQUEST_PAY_SET)
                        } else {
                            startActivityForResult(Intent(mContext, InputPaymentActivity::class.java)
                                    .putExtra(CacheKey.ORDER_ID, mFinallyOrder), REQUEST_PAY_INPUT)
                            overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out)
                        }
                    }
                    1 -> {
                        // 微信支付
                        if (mOrderID.isEmpty()) {
                            showToast("订单号异常")
                        } else {
                            // The WeChat sign request is only made when the client is installed.
                            // Its answer comes back in getWxPayInfo.
                            if (KMApplication.getWXManager().isWXAppInstalled) {
                                mPresenter.getWxPayInfo(mOrderID)
                            } else {
                                showToast("请先安装微信客户端")
                            }
                        }
                    }
                    2 -> {
                        // 支付宝支付
                        if (mOrderID.isEmpty()) {
                            showToast("订单号异常")
                        } else {
                            mPresenter.getAliPayInfo(mOrderID)
                        }
                    }
                }
            }

            // Cancelling leaves the already submitted order, opens the order list with ORDER_TYPE
            // 0 and closes this screen.
            override fun onCancel() {
                startActivity(Intent(mContext, MyOrderActivity::class.java).putExtra(CacheKey.ORDER_TYPE, 0))
                finish()
            }
        })
        payWindow
    }

    /**
     * 渠道类型
     */
    private var mChannelType = ""

    /**
     * 单件运费
     */
    private var mExpressPrice = 0.00

    /**
     * 优惠券金额
     */
    private var mCouponPrice = 0.00

    /**
     * 请求订单信息
     */
    private fun requestOrderInfo() {
        // Price and quantity stay nullable and are passed on as they are. The ID extras fall back
        // to empty strings.
        val goodsPrice = intent.getStringExtra(CacheKey.GOODS_PRICE)
        val goodsNum = intent.getStringExtra(CacheKey.GOODS_NUM)
        mGoodsID = intent.getStringExtra(CacheKey.GOODS_ID) ?: ""
        mStoreTag = intent.getStringExtra(CacheKey.STORE_TAG) ?: ""
        mCartID = intent.getStringExtra(CacheKey.CART_ID) ?: ""
        mPropertyID = intent.getStringExtra(CacheKey.PRODUCT_ID) ?: ""
        // 订单渠道
        mChannelType = intent.getStringExtra(CacheKey.ORDER_CHANNEL) ?: ""
        // Channel "1" requests a preview for one goods item, "2" for a cart, and any other channel
        // sends no request. Afterwards the quantity extra is parsed, for example "3" becomes 3 and
        // a missing extra becomes 1; a non-numeric extra would throw.
        when (mChannelType) {
            "1" -> mPresenter.confirmOrder(goodsPrice, goodsNum, mGoodsID, "", mPropertyID)
            "2" -> mPresenter.confirmOrder(mCartID, "")
        }
        // 商品数量
        mGoodsNum = goodsNum?.toInt() ?: 1
    }

    /**
     * 积分抵扣金额
     */
    private var mDeductionPrice: String? = ""

    /**
     * 可抵扣积分
     */
    private var mDeductionPoints: String? = ""

    /**
     * 获取订单信息成功
     */
    override fun confirmSuccess(result: OrderResult?) {
        // Prefills the default address the same way the REQUEST_ADDRESS branch does. Without an
        // address the "select address" hint stays visible and mAddressID stays empty.
        result?.address?.let {
            find<TextView>(R.id.tv_select_address).visibility = View.GONE
            find<TextView>(R.id.tv_address_name).text = it.name
            find<TextView>(R.id.tv_address_phone).text = it.phone
            find<TextView>(R.id.tv_address_detail).text = "${it.province} ${it.city} ${it.area} ${it.street} ${it.address}"
            mAddressID = it.member_address_id.toString()
        }
        //商品的总金额
        val goodsTotalFormatPrice = result?.freight?.sub_price?.toDouble() ?: 0.0
        // This count comes from the freight block and feeds the per-item freight just below. For
        // non-cart orders it is replaced further down by the first goods row's number whenever the
        // goods list is present.
        mGoodsNum = result?.freight?.quantity?.toInt() ?: 1
        // Both values are stored for submitOrder. The shown member price falls back to 0.00 when
        // mDiscountPrice does not parse.
        mDiscountMember = result?.discount ?: ""
        mDiscountPrice = result?.discount_price ?: ""
        find<TextView>(R.id.tv_member_price).text = "- ¥ ${formatDouble(mDiscountPrice.toDoubleOrNull() ?: 0.0)}"
        // 运费
        mExpressPrice = (result?.freight?.express_freight_price
                ?: "0").toDouble() / mGoodsNum.toDouble()
        // mExpressPrice is freight per item: the freight total divided by the freight quantity.
        // With freight 10 over 4 items it is 2.5 and this shows 10.00. Later code multiplies it by
        // the current mGoodsNum, so 5 items would show 12.50.
        find<TextView>(R.id.tv_express_price).text = "¥ ${formatDouble((mExpressPrice * mGoodsNum.toDouble()))}"
        // 优惠券金额
        find<TextView>(R.id.tv_coupon_price).text = "- ¥ ${formatDouble((result?.coupon_price
                ?: "0").toDouble())}"
        // Kept nullable. They feed the label, the submit arguments and the checkbox listener.
        mDeductionPrice = result?.pay_price
        mDeductionPoints = result?.pay_points
        // 积分抵扣
        find<LinearLayoutCompat>(R.id.ll_order_deduction).visibility = View.VISIBLE
        find<TextView>(R.id.tv_deduction).text = "可用${mDeductionPoints}积分抵用${mDeductionPrice}元"
        // The deduction amount is shown whatever the checkbox state is at this point; only
        // toggling the box switches it to 0.00.
        find<TextView>(R.id.tv_deduction_price).text = "- ¥ ${formatDouble((mDeductionPrice ?: "0").toDouble())}"
        // 附加抵扣金额
        val deductionPrice = result?.pay_price?.toDouble() ?: 0.0
        // 原价合计
        var originalPrice = goodsTotalFormatPrice
        // 商品合计
        if (goodsTotalFormatPrice == 0.0) {
            // When the goods total is zero, only the goods sum is written; tv_total_goods and
            // tv_total keep their earlier text.
            find<TextView>(R.id.tv_goods_sum).text = "¥ 0.00"
        } else {
            find<TextView>(R.id.tv_goods_sum).text = "¥ ${formatDouble(goodsTotalFormatPrice)}"
            find<TextView>(R.id.tv_total_goods).text = "¥ ${formatDouble(goodsTotalFormatPrice)}"
            if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) {
                // Example: goods 100, freight 2.5 × 4, coupon 5, deduction 3 gives 102.00 when
                // ticked and 105.00 when not. mCouponPrice is whatever it holds now, which is 0.00
                // until a coupon is picked.
                find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(goodsTotalFormatPrice + mExpressPrice * mGoodsNum.toDouble() - mCouponPrice - deductionPrice)}"
            } else {
                find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(goodsTotalFormatPrice + mExpressPrice * mGoodsNum.toDouble() - mCouponPrice)}"
            }
        }
        // 积分抵扣
        find<AppCompatCheckBox>(R.id.cb_deduction).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Toggling the box recomputes from originalPrice, which the counters overwrite.
                // deductionPrice stays the value captured from this result.
                find<TextView>(R.id.tv_deduction_price).text = "- ¥ ${formatDouble((mDeductionPrice
                        ?: "0").toDouble())}"
                find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(originalPrice + mExpressPrice * mGoodsNum.toDouble() - mCouponPrice - deductionPrice)}"
            } else {
                // Unticked shows a zero deduction and leaves it out of the total.
                find<TextView>(R.id.tv_deduction_price).text = "- ¥ ${formatDouble(0.00)}"
                find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(originalPrice + mExpressPrice * mGoodsNum.toDouble() - mCouponPrice)}"
            }
        }


        // Reading index 0 requires at least one goods row. For non-cart orders the first row's
        // number replaces the freight quantity as mGoodsNum, and its attribute is what submitOrder
        // sends.
        if (result?.result != null) {
            if (mChannelType != "2") mGoodsNum = result.result!![0].number.toInt()
            mGoodsAttr = result.result!![0].goods_attr
            // The adapter keeps this same list. The counters write the new count back into these
            // beans.
            mGoodsAdapter = GoodsAdapter(result.result!!)
            // 配置数量选择器
            mGoodsAdapter?.setCounterListener(object : OnCounterListener {
                // total is the row's unit price times the new count, for that row only. Example:
                // price 12.5, num 3, freight 2.5 per item, coupon 5, box unticked gives 37.5 + 7.5
                // − 5 = 40.00.
                override fun onSub(price: String, num: Int, total: String) {
                    find<TextView>(R.id.tv_goods_sum).text = "¥ ${formatDouble(total.toDouble())}"
                    mGoodsNum = num

                    //切换后
                    originalPrice = total.toDouble()
                    val realPrice = if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) {
                        mExpressPrice * mGoodsNum.toDouble() - mCouponPrice - deductionPrice
                    } else {
                        mExpressPrice * mGoodsNum.toDouble() - mCouponPrice
                    }
                    find<TextView>(R.id.tv_total_goods).text = "¥ ${formatDouble(total.toDouble())}"
                    find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(Arith.add(total.toDouble(), realPrice))}"
                    // Freight is rescaled to the new count with the per-item rate from
                    // confirmSuccess.
                    find<TextView>(R.id.tv_express_price).text = "¥ ${formatDouble(mExpressPrice * mGoodsNum.toDouble())}"
                }

                // Same recomputation as onSub; the upper limit on the count is enforced by the
                // adapter before this is called.
                override fun onAdd(price: String, num: Int, total: String) {
                    find<TextView>(R.id.tv_goods_sum).text = "¥ ${formatDouble(total.toDouble())}"
                    mGoodsNum = num

                    //切换后
                    originalPrice = total.toDouble()
                    val realPrice = if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) {
                        mExpressPrice * mGoodsNum.toDouble() - mCouponPrice - deductionPrice
                    } else {
                        mExpressPrice * mGoodsNum.toDouble() - mCouponPrice
                    }
                    find<TextView>(R.id.tv_total_goods).text = "¥ ${formatDouble(total.toDouble())}"
                    find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(Arith.add(total.toDouble(), realPrice))}"
                    find<TextView>(R.id.tv_express_price).text = "¥ ${formatDouble(mExpressPrice * mGoodsNum.toDouble())}"
                }
            })
            // The adapter is attached only when the result carries a goods list.
            find<AutoMeasureListView>(R.id.lv_order_goods).adapter = mGoodsAdapter
        }
    }

    /**
     * 订单号
     */
    internal var mOrderID = ""

    /**
     * 最终支付价格
     */
    private var mFinallyPrice = ""

    /**
     * 最终支付订单编号
     */
    internal var mFinallyOrder = "-1"

    /**
     * 提交订单成功
     */
    override fun submitSuccess(result: OrderSubmitResult?) {
        // Stores the submitted order's ID, final price and order number, then opens payWindow.
        // has_pay_password 0 marks the password as not set, so balance payment starts with the
        // setup screen.
        if (result != null) {
            mOrderID = result.result.order_id
            mFinallyPrice = result.result.total_price
            mFinallyOrder = result.result.order_number
            mNotSetPayCode = result.result.has_pay_password == 0
            payWindow.show()
        }
        if (result == null) {
            showToast("订单信息提交失败，请稍后重试")
        }
    }

    /**
     * 获取支付宝签名
     */
    override fun getAliPayInfo(result: AlipayInfoEntity?) {
        // Passes this activity, the sign string and the amount on. A null result passes nulls.
        AliPayHelper.getInstance().startPayment(this, result?.result, result?.total_amount)
    }

    /**
     * 获取微信签名
     */
    override fun getWxPayInfo(result: WxPayInfoEntity?) {
        if (result != null) {
            // Copies the prepay fields into a WeChat request; extData carries the total amount. A
            // null result sends nothing.
            val req = PayReq().apply {
                appId = "YOUR_WECHAT_APP_ID"
                partnerId = result.result?.partnerid
                prepayId = result.result?.prepayid
                packageValue = result.result?.packageX
                nonceStr = result.result?.noncestr
                timeStamp = result.result?.timestamp.toString()
                sign = result.result?.sign
                extData = result.total_amount
            }
            KMApplication.getWXManager().sendReq(req)
        }
    }

    /**
     * Branches by request code. Any other code only reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ADDRESS -> {
                // 获取地址结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    (data.getSerializableExtra(CacheKey.ADDRESS_INFO) as AddressListEntity?)?.let {
                        // Same fields as the address part of confirmSuccess. A missing or null
                        // address extra changes nothing.
                        find<TextView>(R.id.tv_select_address).visibility = View.GONE
                        find<TextView>(R.id.tv_address_name).text = it.name
                        find<TextView>(R.id.tv_address_phone).text = it.phone
                        find<TextView>(R.id.tv_address_detail).text = "${it.province} ${it.city} ${it.area} ${it.street} ${it.address}"
                        mAddressID = it.member_address_id.toString()
                    }
                }
            }
            REQUEST_TICKET -> {
                // 获取优惠券结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing ticket price counts as 0, which hides the amount text and shows
                    // the icon again.
                    val ticketID = data.getStringExtra(CacheKey.TICKET_ID) ?: ""
                    mCouponPrice = (data.getStringExtra(CacheKey.TICKET_PRICE) ?: "0").toDouble()
                    find<TextView>(R.id.tv_coupon_tips).text = "¥${formatDouble(mCouponPrice)}"
                    find<TextView>(R.id.tv_coupon_price).text = "- ¥ ${formatDouble(mCouponPrice)}"
                    if (mCouponPrice > 0) {
                        find<TextView>(R.id.tv_coupon_tips).visibility = View.VISIBLE
                        find<ImageView>(R.id.iv_coupon_tips).visibility = View.GONE
                    } else {
                        find<TextView>(R.id.tv_coupon_tips).visibility = View.GONE
                        find<ImageView>(R.id.iv_coupon_tips).visibility = View.VISIBLE
                    }
                    // Same sign-stripping as the coupon click handler. From the goods total this
                    // takes off the points deduction when the box is checked, then the coupon. The
                    // freight amount is then added.
                    val goodsPrice = find<TextView>(R.id.tv_total_goods).text.trim().subSequence(1, find<TextView>(R.id.tv_total_goods).text.trim().length).toString()
                    val realPrice = if (find<AppCompatCheckBox>(R.id.cb_deduction).isChecked) {
                        Arith.sub(goodsPrice.toDouble(), (mDeductionPrice ?: "0").toDouble())
                    } else {
                        goodsPrice.toDouble()
                    }
                    // Example: goods 100, box ticked with deduction 3, coupon 5, freight 2.5 × 4
                    // gives 100 − 3 − 5 + 10 = 102.00.
                    val afterCalcPrice = Arith.add(Arith.sub(realPrice, mCouponPrice), mExpressPrice * mGoodsNum.toDouble())
                    find<TextView>(R.id.tv_total).text = "¥ ${formatDouble(afterCalcPrice)}"
                    // Stored for submitOrder. mCouponPrice stays set, so later counter and
                    // checkbox changes also subtract it.
                    mCouponID = ticketID
                }
            }
            REQUEST_PAY_SET -> {
                // 获取支付密码设置结果
                mNotSetPayCode = resultCode != Activity.RESULT_OK
                payWindow.show()
            }
            REQUEST_PAY_INPUT -> {
                // 密码输入结果
                if (resultCode == Activity.RESULT_OK) {
                    // A successful password entry opens the result screen with PAY_RESULT 0 and
                    // the final price. This activity is not finished here.
                    startActivity(Intent(mContext, PayResultActivity::class.java)
                            .putExtras(Bundle().apply {
                                putInt(CacheKey.PAY_RESULT, 0)
                                putString(CacheKey.PAY_PRICE, mFinallyPrice)
                            }))
                } else {
                    payWindow.show()
                }
            }
            REQUEST_CHECK_INVOICE -> {
                // 获取发票结果
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The ID is stored for submitOrder and the type text is shown as it is
                    // returned.
                    mInvoiceID = data.getStringExtra(CacheKey.INVOICE_ID) ?: ""
                    find<TextView>(R.id.tv_invoice_type).text = data.getStringExtra(CacheKey.INVOICE_TYPE)
                }
            }
        }
    }

    /**
     * 隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is passed to KeyboardUtil before normal dispatch, which lets taps outside
        // the inputs hide the keyboard.
        if (ev != null) {
            KeyboardUtil.hideSoftInput(this, ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 价格转换（2 位小数）
     */
    fun formatDouble(price: Double): String {
        // BigDecimal(double) rounds the exact binary value of the double, not its decimal
        // spelling, to 2 places with HALF_UP. For example 37.5 gives "37.50". NaN or infinite
        // input makes the constructor throw.
        val bigDecimal = BigDecimal(price)
        return bigDecimal.setScale(2, RoundingMode.HALF_UP).run {
            // Negative results show as "0.00", so -3.2 gives "0.00".
            if (this.compareTo(BigDecimal.ZERO) == -1) {
                "0.00"
            } else {
                toString()
            }
        }
    }

    /**
     * 查看物流信息
     */
    override fun viewLogistics(result: LogisticsResult?) {}

    /**
     * 是否设置支付密码
     */
    internal var mNotSetPayCode = true

    /**
     * 数量改变监听
     */
    interface OnCounterListener {
        /**
         * price is the row's unit price, num its new count, and total is price × num as a string.
         */
        fun onSub(price: String, num: Int, total: String)
        fun onAdd(price: String, num: Int, total: String)
    }

    /**
     * 配送方式
     */
    internal var mDeliveryType = "3"

    /**
     * 商品适配器
     */
    inner class GoodsAdapter(val goods: List<OrderGoodsBean>) : BaseAdapter() {

        /**
         * 数量监听
         */
        private var mListener: OnCounterListener? = null

        /**
         * 布局填充器
         */
        private val mInflater = LayoutInflater.from(context)

        /**
         * 设置数量监听
         */
        fun setCounterListener(listener: OnCounterListener) {
            // Holds one listener; a second call replaces the first.
            this.mListener = listener
        }

        /**
         * One row per bean in the list passed to the constructor.
         */
        override fun getCount(): Int = goods.size

        override fun getItem(position: Int): Any = goods[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Inflates a row only when there is nothing to recycle. The holder is kept in the view's
         * tag and read back when a row is reused.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: RViewHolder
            val inView: View
            if (convertView == null) {
                inView = mInflater.inflate(R.layout.item_order_goods, parent, false)
                holder = RViewHolder(inView)
                inView.tag = holder
            } else {
                inView = convertView
                holder = convertView.tag as RViewHolder
            }
            // Cart rows call setGone with true for both counter buttons and show the count with an
            // "x" prefix. Other channels pass false and show the plain count.
            if (mChannelType == "2") {
                holder.setGone(R.id.iv_counter_sub, true)
                holder.setGone(R.id.iv_counter_add, true)
                holder.setText(R.id.tv_goods_number, "x" + goods[position].number)
            } else {
                holder.setGone(R.id.iv_counter_sub, false)
                holder.setGone(R.id.iv_counter_add, false)
                holder.setText(R.id.tv_goods_number, goods[position].number)
            }
            // Cover, name, price, attribute and origin come straight from the bean for this
            // position.
            holder.setImageResource(context, R.id.iv_goods_cover, goods[position].file)
            holder.setText(R.id.tv_goods_name, goods[position].goods_name)
            holder.setText(R.id.tv_goods_price, "¥ ${goods[position].original_price}")
            holder.setText(R.id.tv_goods_sub, goods[position].goods_attr)
            holder.setText(R.id.tv_goods_origin, "产地：" + goods[position].goods_origin_name)
            // Lowers the count but never below 1: 3 becomes 2, and 1 stays 1. The count is written
            // back to the bean so a recycled row shows it again. The listener gets the total for
            // this row only.
            holder.getView<ImageView>(R.id.iv_counter_sub).setOnClickListener {
                var mNumber = goods[position].number.toInt()
                mNumber = if (mNumber == 1) mNumber else (mNumber - 1)
                holder.setText(R.id.tv_goods_number, mNumber.toString())
                goods[position].number = mNumber.toString()
                mListener?.onSub(goods[position].original_price, mNumber, (goods[position].original_price.toDouble() * mNumber.toDouble()).toString())
            }
            // Raises the count until it equals goods_number; at that value it stays put. For
            // example, with goods_number 5, a count of 5 remains 5.
            holder.getView<ImageView>(R.id.iv_counter_add).setOnClickListener {
                var mNumber = goods[position].number.toInt()
                mNumber = if (mNumber == goods[position].goods_number) mNumber else (mNumber + 1)
                holder.setText(R.id.tv_goods_number, mNumber.toString())
                goods[position].number = mNumber.toString()
                mListener?.onAdd(goods[position].original_price, mNumber, (goods[position].original_price.toDouble() * mNumber.toDouble()).toString())
            }
            return inView
        }
    }

    /**
     * 会员折扣
     */
    private var mDiscountMember = ""

    /**
     * 会员折扣金额
     */
    private var mDiscountPrice = "0.00"
}
