/*
 * Shows the signed-in user's membership card as a panel pinned to the bottom of the screen, filled
 * from a member-info request that is sent with the stored token each time the view is created. The
 * coupon row opens CouponActivity, the two pay rows forward to the host's listener, and the close
 * icon dismisses. Each subscription's disposable is collected in mDisposables, which both cancel
 * and dismiss clear before telling the listener through onHide.
 */
package com.belrivel.kemai.widget.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.bumptech.glide.Glide
import com.belrivel.kemai.R
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.MemberResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.ui.activity.mine.CouponActivity
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import android.content.DialogInterface

/**
 * 自定义对话框 可支持全屏，自定义回调
 */
class MemberDialog : DialogFragment() {

    /**
     * Optional host callback set through setMemberListener; while it is null the pay rows and
     * hiding notify nobody.
     */
    private var mListener: OnMemberListener? = null
    /**
     * Built on first use, which is either onHandlePrepare or a cancel or dismiss that comes before
     * any request.
     */
    private val mDisposables by lazy { CompositeDisposable() }

    fun setMemberListener(listener: OnMemberListener) {
        mListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.let {
            // Requested before super.onActivityCreated because that call puts the content view
            // into the dialog, and a window feature can only be requested before content is added.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            super.onActivityCreated(savedInstanceState)
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F8F8F8")))
            // apply changes the existing attributes object; assigning it back below makes the
            // window use the new values.
            val window = it.attributes.apply {
                // Zero means the screen behind the panel is not darkened.
                dimAmount = 0.0f
                gravity = Gravity.BOTTOM
            }
            it.attributes = window
            it.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
            it.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is already in place when the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_member, container, false)
        view.findViewById<LinearLayout>(R.id.ll_member_coupon).setOnClickListener {
            // Opens the coupon screen over the dialog without closing it.
            startActivity(Intent(context, CouponActivity::class.java))
        }
        view.findViewById<ImageView>(R.id.iv_member_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_pay_wechat).setOnClickListener {
            mListener?.onWeChatClick()
        }
        view.findViewById<LinearLayout>(R.id.ll_pay_ali).setOnClickListener {
            mListener?.onAliPayClick()
        }

        val avatarIv = view.findViewById<ImageView>(R.id.iv_member_avatar)
        val barCodeIv = view.findViewById<ImageView>(R.id.iv_member_barcode)
        val qrCodeIv = view.findViewById<ImageView>(R.id.iv_member_qr)
        val greetTv = view.findViewById<TextView>(R.id.tv_member_greet)
        val cardTv = view.findViewById<TextView>(R.id.tv_member_card)
        val couponTv = view.findViewById<TextView>(R.id.tv_member_coupon)

        // The response is written into the views found above, so a recreated view sends a new
        // request.
        RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
            .create(ApiManifest::class.java)
            .getMemberInfo(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<MemberResult>() {
                override fun onHandleSuccess(memberResult: MemberResult?) {
                    // A null response or a null result leaves every view as the layout defines it.
                    memberResult?.result?.let {
                        // Context is null once the fragment is detached, so the images are skipped
                        // but the texts below are still set.
                        context?.let { ctx ->
                            Glide.with(ctx).load(it.avatar).circleCrop().into(avatarIv)
                            Glide.with(ctx).load(it.barcode).into(barCodeIv)
                            Glide.with(ctx).load(it.qrcode).into(qrCodeIv)
                        }
                        greetTv.text = "Hi ${it.nickname}"
                        cardTv.text = it.card_number
                        // For example, a coupon_count of 3 reads "您有 3 张优惠券可用".
                        couponTv.text = "您有 ${it.coupon_count} 张优惠券可用"
                    }
                }

                override fun onHandleError(code: Int, msg: String?) {
                }

                override fun onHandleComplete() {
                }

                override fun onHandlePrepare(disposable: Disposable?) {
                    // Tracked here so that a cancel or dismiss stops a request that is still
                    // running.
                    disposable?.let { mDisposables.add(it) }
                }

            })

        return view
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key, and does the same cleanup
     * and onHide call as dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        mDisposables.clear()
        mListener?.onHide()
        super.onCancel(dialog)
    }

    override fun dismiss() {
        // Cleared, not disposed, so the request of the next show is still tracked.
        mDisposables.clear()
        mListener?.onHide()
        super.dismiss()
    }
    /**
     * Implemented by the host to handle the two payment choices and to learn when the panel
     * closes.
     */
    interface OnMemberListener {
        fun onWeChatClick()
        fun onAliPayClick()
        fun onHide()
    }
}
