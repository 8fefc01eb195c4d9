/*
 * Shows a share card for a product received through the intent, with a QR code for the product
 * page URL, and opens a share popup at the bottom at once. The share URL is built before the popup
 * is bound, so the popup receives it. A long press on the QR code saves the QR bitmap. The popup's
 * save option renders the whole card layout into a bitmap and saves that. Closing the popup in any
 * way schedules finish 500 ms later, and back first closes the popup. If no product arrives, the
 * popup is still shown, with null texts and an empty URL.
 */
package com.belrivel.kemai.ui.activity.order

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cc.runa.rsupport.base.activity.BaseActivity
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.GoodsDataBean
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.utils.PhotoUtils
import com.belrivel.kemai.widget.window.ShareWindow

/**
 * 页面名称: ShareProductActivity
 * 页面功能: 商品分享页面
 */
class ShareProductActivity : BaseActivity() {
    /**
     * 分享弹窗
     */
    private val mShareWindow by lazy {
        // Created on first use in initResView, once the layout holding ll_parent_share is in
        // place.
        ShareWindow(
            this,
            findViewById(R.id.ll_parent_share),
            1
        )
    }

    /**
     * 延迟执行Handler
     */
    private val mHandler : Handler by lazy {  Handler() }

    /**
     * 延迟关闭任务
     */
    private val mRunnable : Runnable by lazy {
        // Posted from the popup's dismiss listener to close the page after the delay.
        Runnable {
            finish()
        }
    }

    /**
     * 商品信息
     */
    private var mGoodsInfo: GoodsDataBean? = null

    /**
     * 二维码
     */
    private var mQRCodeBmp : Bitmap? = null

    /**
     * 分享链接
     */
    private var mShareUrl = ""

    /**
     * 初始化界面
     */
    override fun initResView() {
        // 接收商品信息
        mGoodsInfo = intent.getSerializableExtra(CacheKey.GOODS_DETAILS) as GoodsDataBean?
        mGoodsInfo?.let {
            // 商品封面图片
            if (it.multiple_file.isNotEmpty()) {
                // The cover is only loaded when the image list is non-empty, so index 0 always
                // exists.
                Glide.with(mContext)
                    .load(it.multiple_file[0])
                    .into(findViewById<ImageView>(R.id.iv_share_cover))
            }

            // 商品信息
            findViewById<TextView>(R.id.tv_share_title).text = it.goods_name
            findViewById<TextView>(R.id.tv_share_subtitle).text = it.keyword
            // The price is shown prefixed with "¥ ".
            findViewById<TextView>(R.id.tv_share_price).text = "¥ ${it.shop_price}"

            // 二维码
            this.mShareUrl = String.format("https://shop.example/pc2.0/goods/view.html?goods_id=%s", mGoodsInfo?.goods_id)
            // Encoding is deferred to a posted task. Until it runs, mQRCodeBmp stays null and a
            // long press reports "保存失败".
            findViewById<ImageView>(R.id.iv_share_qr).post {
                // Encodes the share URL into a 300-pixel square QR bitmap, kept for saveQRCode.
                mQRCodeBmp = QRCodeEncoder.syncEncodeQRCode(this.mShareUrl, 300)
                findViewById<ImageView>(R.id.iv_share_qr).setImageBitmap(mQRCodeBmp)
            }
            findViewById<ImageView>(R.id.iv_share_qr)
                .setOnLongClickListener {
                    saveQRCode()
                    // Returning true consumes the long press.
                    return@setOnLongClickListener true
                }
        }

        // 默认显示分享dialog
        mShareWindow.bindShareInfo(
            mGoodsInfo?.goods_name,
            mGoodsInfo?.keyword,
            mShareUrl,
            mGoodsInfo?.multiple_file?.getOrNull(0)
        )
        // Only the save option does anything; the other share targets are empty handlers.
        mShareWindow.setShareListener(object : ShareWindow.OnItemClickListener{
            override fun onWeChatClick(v: View) {
            }

            override fun onMomentClick(v: View) {
            }

            override fun onSinaClick(v: View) {
            }

            override fun onCopyClick(v: View) {
            }

            override fun onSaveClick(v: View) {
                saveSharePicture(findViewById<LinearLayout>(R.id.ll_parent_share))
            }
        })
        // Any dismissal, whether by back or otherwise, schedules finish after 500 ms.
        mShareWindow.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                mHandler.postDelayed(mRunnable, 500L)
            }

        })
        // Anchored to the bottom of the card's parent with no offset.
        mShareWindow.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent_share), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 保存二维码
     */
    private fun saveQRCode(){
        // The loading dialog is shown first, and every path ends by dismissing it with success or
        // failure text.
        mLoadingDialog.show()
        mQRCodeBmp?.let {
            if(PhotoUtils.saveBitmap2Gallery2(mContext, it)){
                mLoadingDialog.dismissWithSuccess("保存成功")
            }else{
                mLoadingDialog.dismissWithFailure("保存失败")
            }
        }

        // Covers the case where the QR code has not been encoded yet and the let block above was
        // skipped.
        if(mQRCodeBmp == null){
            mLoadingDialog.dismissWithFailure("保存失败")
        }
    }

    /**
     * 保存分享图片
     */
    private fun saveSharePicture(view: View) {
        mLoadingDialog.show()
        // The bitmap takes the current size of ll_parent_share, which is the same view the save
        // handler passes in, so the whole card fits.
        val bitmap =
            Bitmap.createBitmap(
                findViewById<LinearLayout>(R.id.ll_parent_share).width,
                findViewById<LinearLayout>(R.id.ll_parent_share).height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(bitmap!!)

        // The view's background is painted first, then the view itself on top of it.
        val bgDrawable = view.background
        bgDrawable.draw(canvas)
        view.draw(canvas)

        bitmap.let {
            if(PhotoUtils.saveBitmap2Gallery2(mContext, it)){
                mLoadingDialog.dismissWithSuccess("保存成功")
            }else{
                mLoadingDialog.dismissWithFailure("保存失败")
            }
        }

        if(bitmap == null){
            mLoadingDialog.dismissWithFailure("保存失败")
        }
    }

    override fun onBackPressed() {
        // While the popup is open, back only dismisses it. The dismiss listener then closes the
        // page after the delay.
        if(mShareWindow.isShowing){
            mShareWindow.dismiss()
        }else{
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // Applied on every finish, including the delayed one, so the page always leaves with the
        // share fade animations.
        overridePendingTransition(R.anim.share_alpha_show, R.anim.share_alpha_hide)
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_share_product
    }

}
