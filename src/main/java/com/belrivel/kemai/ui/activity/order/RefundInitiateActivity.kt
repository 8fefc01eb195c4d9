/*
 * Shows the order summary for one purchased item before a refund is started, and lets the user
 * choose between two refund paths. The goods id comes from the launching Intent. initResView sets
 * up the title bar and the support hotline, then asks the presenter for refund data, which arrives
 * in initiateSuccess. That callback fills the views and only then attaches click handlers to the
 * two choice rows. The other contract callbacks do nothing on this screen.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.widget.agent.RoundRectLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.RefundContract
import com.belrivel.kemai.presenter.RefundPresenter
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.OrderButton

class RefundInitiateActivity : BaseRxActivity<RefundPresenter>(), RefundContract.View {

	/**
	 * Read lazily on first access, after the activity's intent exists; it is null if the extra is
	 * missing, and the !! in initResView then throws.
	 */
	private val mGoodsID by lazy { intent.getStringExtra(CacheKey.GOODS_ID) }

	override fun bindLayoutID(): Int = R.layout.activity_refund_initiate

	override fun createPresenter(): RefundPresenter = RefundPresenter()

	override fun initResView() {
		findViewById<CommonTitleBar>(R.id.ctb_refund_initiate).setTitle("选择服务类型")
			.setButtonVisible(true, false).setOnTitleListener(object : CommonTitleBar.OnClickListener {
				override fun onDeputyClick() {
				}

				override fun onBackClick() {
					finish()
				}

				override fun onOtherClick() {
				}

			})
		findViewById<TextView>(R.id.tv_title_label).text = "订单信息"
		findViewById<LinearLayoutCompat>(R.id.ll_mall_title).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite))
		findViewById<LinearLayoutCompat>(R.id.ll_title_more).visibility = View.INVISIBLE
		// Support opens only for a logged-in user; otherwise the login screen is launched instead.
		findViewById<RoundRectLayout>(R.id.ll_refund_hotline).setOnClickListener {
			if (UserInfoUtils.isLogged()) {
				SupportHelper.launchSupport(mContext)
			} else {
				startActivity(Intent(mContext, LoginActivity::class.java))
			}
		}
		// The request is sent last, after every view is set up, so the result callback can write
		// into them.
		mPresenter.initiateRefund(mGoodsID!!)
	}

	/**
	 * If result or result.result is null, the screen stays unchanged and no message is shown.
	 */
	override fun initiateSuccess(result: RefundInitiateResult?) {
		result?.result?.let {
			// Type 0 here and type 1 below pass the same order payload to RefundTypeActivity; only
			// the type value tells the two paths apart.
			findViewById<LinearLayout>(R.id.ll_refund_money).setOnClickListener { _ ->
				val intent = Intent(mContext, RefundTypeActivity::class.java)
				intent.putExtra(CacheKey.REFUND_TYPE, 0)
				intent.putExtra(CacheKey.REFUND_INFO, it)
				startActivity(intent)
			}
			findViewById<LinearLayout>(R.id.ll_refund_goods).setOnClickListener { _ ->
				val intent = Intent(mContext, RefundTypeActivity::class.java)
				intent.putExtra(CacheKey.REFUND_TYPE, 1)
				intent.putExtra(CacheKey.REFUND_INFO, it)
				startActivity(intent)
			}
			// Scales the cover to fit, then rounds its corners by 2 dp converted to pixels for the
			// device density.
			Glide.with(mContext).load(it.file)
				.apply(RequestOptions().transform(FitCenter(), RoundedCorners(DesignUtils.dp2px(mContext, 2F)))).into(findViewById<ImageView>(R.id.iv_goods_cover))
			findViewById<TextView>(R.id.tv_refund_update).text = it.update_time_format
			findViewById<TextView>(R.id.tv_goods_title).text = it.goods_name
			findViewById<TextView>(R.id.tv_goods_price).text = "¥${it.single_price}"
			findViewById<TextView>(R.id.tv_goods_num).text = "x${it.quantity}"
			findViewById<TextView>(R.id.tv_total_num).text = "共${it.quantity}件 总金额"
			findViewById<TextView>(R.id.tv_total_price).text = "¥${it.subtotal_price}"
			// The right-hand button only closes this screen.
			findViewById<OrderButton>(R.id.tv_operation_right).setTips("查看详情").switchButton(1).setOnClickListener {
				finish()
			}
			// Each optional field below follows one rule: an empty string hides its row with GONE
			// so it takes no space, and a non-empty value shows the row with a label prefix.
			if (it.order_attach_number.isEmpty()) {
				findViewById<TextView>(R.id.tv_order_number).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_order_number).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_order_number).text = "订单编号：${it.order_attach_number}"
			}
			if (it.create_time_format.isEmpty()) {
				findViewById<TextView>(R.id.tv_time_create).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_time_create).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_time_create).text = "创建时间：${it.create_time_format}"
			}
			if (it.pay_time.isEmpty()) {
				findViewById<TextView>(R.id.tv_time_payment).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_time_payment).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_time_payment).text = "付款时间：${it.pay_time}"
			}
			if (it.deliver_time.isEmpty()) {
				findViewById<TextView>(R.id.tv_time_ship).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_time_ship).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_time_ship).text = "发货时间：${it.deliver_time}"
			}
			if (it.pay_channel.isEmpty()) {
				findViewById<TextView>(R.id.tv_pay_channel).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_pay_channel).visibility = View.VISIBLE
				// Only the codes "0" to "3" set text; any other non-empty code leaves the row
				// visible with whatever text it already holds.
				when (it.pay_channel) {
					"0" -> findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：未支付"
					"1" -> findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：微信"
					"2" -> findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：支付宝"
					"3" -> findViewById<TextView>(R.id.tv_pay_channel).text = "支付方式：余额"
				}
			}
			// Shows the integral value followed by a points suffix, e.g. a value of 20 displays as
			// 积分信息：20积分.
			if (it.total_back_integral.isEmpty()) {
				findViewById<TextView>(R.id.tv_points_info).visibility = View.GONE
			} else {
				findViewById<TextView>(R.id.tv_points_info).visibility = View.VISIBLE
				findViewById<TextView>(R.id.tv_points_info).text = "积分信息：${it.total_back_integral}积分"
			}
		}
	}

	/**
	 * This and the following callbacks belong to the shared refund contract; they are empty here
	 * because this screen only issues the initiate request.
	 */
	override fun uploadFailure(errorMsg: String) {
	}

	override fun uploadSuccess(result: UploadResult?) {
	}

	override fun getCompanyFinish(result: CompanyResult?) {
	}

	override fun onApplySuccess(result: BaseResult?) {
	}

	override fun onConfirmSuccess(result: BaseResult?) {
	}

	override fun onRevokeSuccess(result: BaseResult?) {
	}

	override fun getRefundList(result: RefundResult?) {
	}

	override fun getDetailFinish(result: RefundDetailResult?) {
	}
}
