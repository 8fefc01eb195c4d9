/*
 * Shows one refund for the goods id passed in the intent and lets the user revoke it or send
 * return-shipping details. initResView sets up the title bar, the support button and the revoke
 * dialog, then asks RefundPresenter for the refund detail. The presenter answers through the
 * RefundContract.View callbacks. getDetailFinish uses status, return_type and type to decide which
 * parts of the layout to show, then fills in the order and refund fields. The company picker
 * reports back through onActivityResult into mCompanyID, which the commit button needs before it
 * calls confirmRefund. After a confirm, the screen posts a refund-status event and reloads. After
 * a revoke, it posts the event and closes.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.PhoneUtil
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.agent.RoundRectLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.LogisticsResult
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
import com.belrivel.kemai.widget.decoration.ExpressItemDecoration
import com.belrivel.kemai.widget.dialog.ConfirmDialog

/**
 * @descripe：退款详情
 */
class RefundDetailActivity : BaseRxActivity<RefundPresenter>(), RefundContract.View {

    /**
     * Read lazily from the intent extra, so it can be null if the caller sent no goods id. It is
     * passed as it is to both getRefundDetail and revokeRefund.
     */
    private val mGoodsID by lazy { intent.getStringExtra(CacheKey.GOODS_ID) }
    /**
     * Created once and reused. Its confirm listener is set in initResView, before the revoke
     * button that shows it can be made visible.
     */
    private val mConfirmDialog by lazy { ConfirmDialog("是否确认撤销？") }

    /**
     * Stays empty until the company picker returns RESULT_OK. The commit handler refuses to submit
     * while it is empty.
     */
    private var mCompanyID: String = ""
    /**
     * Set from each detail response. It is the id that confirmRefund sends, so a commit made
     * before the first detail loads would send an empty id.
     */
    private var mRefundID: String = ""

    override fun bindLayoutID(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_refund_detail)
            .setTitle("退款详情")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {}

                override fun onOtherClick() {}
            })

        findViewById<RoundRectLayout>(R.id.ll_refund_support).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserInfoUtils.isLogged()) {
                    SupportHelper.launchSupport(mContext)
                } else {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
        })

        // The dialog's confirm revokes by goods id, not by mRefundID. Cancel does nothing, and the
        // dialog simply closes.
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.revokeRefund(mGoodsID)
            }

            override fun onCancel() {}
        })

        // The first load comes last, so the dialog listener already exists when getDetailFinish
        // makes the revoke button visible.
        mPresenter.getRefundDetail(mGoodsID)
    }

    /**
     * Each non-null touch goes to KeyboardUtil.hideSoftInput before normal dispatch, so taps
     * outside the tracking-number field can close the keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            KeyboardUtil.hideSoftInput(this, ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun createPresenter(): RefundPresenter {
        return RefundPresenter()
    }

    /**
     * Contract callbacks that this screen does not act on have empty bodies, here and in the group
     * further down.
     */
    override fun getRefundList(result: RefundResult?) {}

    /**
     * A null result means the request failed and only a toast appears. Otherwise the when block
     * switches views for the current state, and the shared fields below are filled for every
     * status.
     */
    override fun getDetailFinish(result: RefundDetailResult?) {
        if (result != null) {
            mRefundID = result.result.order_goods_refund_id
            when (result.result.status) {
                "0" -> {
                    // Status "0" with return_type "0" and type "1" or "2" only changes the tip
                    // text. Status "0" combinations not listed here leave the layout unchanged.
                    if (result.result.return_type == "0" && (result.result.type == "1" || result.result.type == "2")) {
                        findViewById<TextView>(R.id.tv_refund_tips).text = "待客服确认"
                    } else if (result.result.return_type == "1" && result.result.type == "3") {
                        findViewById<TextView>(R.id.tv_refund_revoke).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_return_input).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_commit).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_refund_logistics).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_refund_tips).text = "等待货物退还"
                        findViewById<TextView>(R.id.tv_express_name).text = result.result.express_name
                        findViewById<TextView>(R.id.tv_express_number).text = result.result.express_number
                        findViewById<RecyclerView>(R.id.rv_logistics_detail).isNestedScrollingEnabled = false
                        findViewById<RecyclerView>(R.id.rv_logistics_detail).layoutManager = LinearLayoutManager(mContext)
                        // Old decorations are removed first because this method runs again after
                        // every confirm. Otherwise an ExpressItemDecoration would pile up on each
                        // reload.
                        while (findViewById<RecyclerView>(R.id.rv_logistics_detail).itemDecorationCount > 0) {
                            findViewById<RecyclerView>(R.id.rv_logistics_detail).removeItemDecorationAt(0)
                        }
                        findViewById<RecyclerView>(R.id.rv_logistics_detail).addItemDecoration(ExpressItemDecoration(mContext, result.express))
                        findViewById<RecyclerView>(R.id.rv_logistics_detail).adapter = ExpressAdapter(result.express)
                    }
                }
                "1" -> {
                    if (result.result.return_type == "1" && result.result.type == "3") {
                        findViewById<TextView>(R.id.tv_refund_tips).text = "退款成功"
                    } else if (result.result.return_type == "0" && result.result.type == "1") {
                        findViewById<TextView>(R.id.tv_refund_tips).text = "退款成功"
                    } else if (result.result.return_type == "0" && result.result.type == "2") {
                        // This is the only branch that shows the input area and commit. It sets
                        // its click listeners again on each load, which replaces the previous
                        // ones.
                        findViewById<TextView>(R.id.tv_refund_revoke).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.cl_return_input).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_commit).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_refund_tips).text = "填写退换货物流信息"
                        findViewById<TextView>(R.id.tv_refund_revoke)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mConfirmDialog.show(supportFragmentManager, "revoke")
                                }
                            })
                        findViewById<TextView>(R.id.tv_logistics_name)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Request code 100 opens the company picker. onActivityResult
                                    // reacts to RESULT_OK without checking this code.
                                    startActivityForResult(
                                        Intent(mContext, ChooseCompanyActivity::class.java),
                                        100
                                    )
                                }
                            })
                        findViewById<TextView>(R.id.tv_commit)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The number is trimmed. It must be non-empty and pass either
                                    // PhoneUtil.isNumber or PhoneUtil.isAlphaNumeric. Checks run
                                    // in order (company, then empty number, then format), and only
                                    // the first failure is shown as a toast.
                                    val number: String = findViewById<EditText>(R.id.et_logistics_number).text.toString().trim()
                                    if (mCompanyID.isEmpty()) {
                                        showToast("请选择物流公司名称")
                                    } else if (number.isEmpty()) {
                                        showToast("请输入物流单号")
                                    } else if (!PhoneUtil.isNumber(number) && !PhoneUtil.isAlphaNumeric(number)) {
                                        showToast("请输入合法单号")
                                    } else {
                                        // The arguments are the refund id, the fixed "1" and "",
                                        // the company name as shown on screen, the chosen company
                                        // id, and the trimmed number read again from the field.
                                        mPresenter.confirmRefund(
                                            mRefundID,
                                            "1",
                                            "",
                                            findViewById<TextView>(R.id.tv_logistics_name).text.toString(),
                                            mCompanyID,
                                            findViewById<EditText>(R.id.et_logistics_number).text.toString().trim()
                                        )
                                    }
                                }
                            })
                    }
                }
                "2" -> {
                    // The failed state hides revoke and shows refuse_reason in the failure block.
                    // No other branch hides that block again.
                    findViewById<TextView>(R.id.tv_refund_revoke).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.cl_failed_reason).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_refund_tips).text = "退款失败"
                    findViewById<TextView>(R.id.tv_failed_reason).text = result.result.refuse_reason
                }
            }
            findViewById<TextView>(R.id.tv_refund_time).text = result.result.update_time_format
            Glide.with(mContext).load(result.result.file).into(findViewById<ImageView>(R.id.iv_order_cover))
            findViewById<TextView>(R.id.tv_order_name).text = result.result.goods_name
            // Values from the server are joined without formatting. For example, single_price
            // "9.90" and quantity "3" show as "¥9.90", "x3" and "共3件 总金额 ".
            findViewById<TextView>(R.id.tv_order_price).text = "¥" + result.result.single_price
            findViewById<TextView>(R.id.tv_order_num).text = "x" + result.result.quantity
            findViewById<TextView>(R.id.tv_total_num).text = "共" + result.result.quantity + "件" + " 总金额 "
            findViewById<TextView>(R.id.tv_total_price).text = "¥"+result.result.subtotal_price
            // The operation bar is hidden whatever the status.
            findViewById<LinearLayout>(R.id.ll_operation_bar).visibility = View.GONE
            findViewById<TextView>(R.id.tv_refund_number).text = "退款编号：" + result.result.order_goods_refund_number
            findViewById<TextView>(R.id.tv_refund_price).text = "退款金额：¥ " + result.result.refund_amount
            // pay_channel "1", "2" and "3" each get their own label. Any other value, including an
            // empty one, falls back to the last label.
            findViewById<TextView>(R.id.tv_refund_way).text = "退款路径：" + when(result.result.pay_channel) {
                "1" -> "微信"
                "2" -> "支付宝"
                "3" -> "余额"
                else -> "未支付"
            }
            findViewById<TextView>(R.id.tv_refund_integral).text = "扣除积分：" + result.result.total_used_integral + "积分"
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    /**
     * An inner class, so it can use the activity. Each ExpressBean's status and context fill one
     * row of the tracking list.
     */
    inner class ExpressAdapter(data: MutableList<LogisticsResult.ExpressBean>) :
        BaseQuickAdapter<LogisticsResult.ExpressBean, RViewHolder>(R.layout.item_logistics_express, data) {
        override fun convert(holder: RViewHolder, item: LogisticsResult.ExpressBean) {
            holder.setText(R.id.tv_express_status, item.status)
            holder.setText(R.id.tv_express_detail, item.context)
        }
    }

    /**
     * On success, shows the server message, posts a DefaultEvent tagged EVENT_REFUND_STATUS
     * through EventBusUtils, and closes the screen. A null result keeps the screen open and shows
     * the network-busy toast.
     */
    override fun onRevokeSuccess(result: BaseResult?) {
        if (result != null) {
            showToast(result.msg)
            EventBusUtils.sendEvent(DefaultEvent("EVENT_REFUND_STATUS"))
            finish()
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    override fun initiateSuccess(result: RefundInitiateResult?) {}

    override fun onApplySuccess(result: BaseResult?) {}

    override fun uploadSuccess(result: UploadResult?) {}

    override fun uploadFailure(errorMsg: String) {}

    override fun getCompanyFinish(result: CompanyResult?) {}

    /**
     * Unlike a revoke, a confirm keeps the screen open and requests the detail again, so
     * getDetailFinish redraws it for the new status before the event is posted.
     */
    override fun onConfirmSuccess(result: BaseResult?) {
        if (result != null) {
            showToast(result.msg)
            mPresenter.getRefundDetail(mGoodsID)
            EventBusUtils.sendEvent(DefaultEvent("EVENT_REFUND_STATUS"))
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. If the returned data lacks the name extra, the label is set
        // to null text, and a missing id resets mCompanyID to empty, which blocks commit.
        when (resultCode) {
            Activity.RESULT_OK -> {
                findViewById<TextView>(R.id.tv_logistics_name)
                    .text = data?.getStringExtra(CacheKey.COMPANY_NAME)
                mCompanyID = data?.getStringExtra(CacheKey.COMPANY_ID) ?: ""
            }
        }
    }
}
