/*
 * Lets the user file a refund request for one order item, either money only or return and refund,
 * chosen by an intent extra. The item is shown from a serialized RefundInitiateResult.ResultBean
 * extra. Each picked proof image is uploaded right away through the presenter. eImages holds the
 * picked local media and pImages the server URLs, and the upload callbacks keep the two lists
 * index-aligned. Submitting joins pImages with commas and passes them to applyRefund. On success,
 * both earlier refund-flow screens are handed to the application monitor and this screen finishes.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Intent
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.widget.agent.RoundRectLayout
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.RefundContract
import com.belrivel.kemai.presenter.RefundPresenter
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.ui.adapter.ImagePickerAdapter
import com.belrivel.kemai.utils.MoneyValueFilter
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.common.OrderButton
import com.belrivel.kemai.widget.picker.GlideEngine
import com.belrivel.kemai.widget.picker.PickerDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils

import java.util.ArrayList

/**
 * 仅退款 & 退货退款
 */
class RefundTypeActivity : BaseRxActivity<RefundPresenter>(), RefundContract.View {

    /**
     * Values for the CacheKey.REFUND_TYPE extra. When the extra is absent, the screen falls back
     * to REFUND_MONEY.
     */
    companion object {
        const val REFUND_MONEY = 0 // 仅退款
        const val REFUND_GOODS = 1 // 退货退款
    }

    private var mCertificateAdapter: ImagePickerAdapter? = null

    /**
     * Read once, on first access, from the launching intent. Only 0 counts as money-only; any
     * other value, such as 1, gives the return-and-refund form.
     */
    private val mOnlyRefundMoney by lazy { intent.getIntExtra(CacheKey.REFUND_TYPE, REFUND_MONEY) == REFUND_MONEY }

    /**
     * Local media, appended before its upload starts so that backUpload can drop it again. It also
     * feeds the thumbnails and the full-screen preview.
     */
    val eImages = ArrayList<LocalMedia>()  // 拿等会上传的
    /**
     * Server URLs, added only when an upload succeeds. This keeps index i aligned with eImages[i]
     * so that deleteImage can remove the same position from both lists.
     */
    private val pImages = ArrayList<String>()  // 只存地址也是为了传给服务端

    /**
     * Created lazily on first use, after mContext exists.
     */
    private val mPicturePicker: PickerDialog by lazy { PickerDialog(mContext, true) }

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_refund_type)
            .setTitle(if (mOnlyRefundMoney) "仅退款" else "退货退款")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() {}
                override fun onOtherClick() {}
            })
        // The camera and gallery choices both pick one compressed image and follow the same upload
        // path.
        mPicturePicker.setClickListener(object : PickerDialog.OnClickListener {
            override fun chooseCamera() {
                PictureSelector.create(this@RefundTypeActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(1)
                    .isCompress(true)
                    .isAndroidQTransform(true)
                    .minimumCompressSize(100)
                    .compressQuality(80)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // The media is added to eImages before uploading. uploadSuccess or
                            // uploadFailure then either keeps it by adding its URL, or pops it
                            // again.
                            result[0]?.also {
                                eImages.add(it)
                                showLoading("上传中")
                                // The compressed file is what gets uploaded, not the original
                                // path.
                                mPresenter.uploadPicture(it.compressPath)
                            }
                        }

                        override fun onCancel() {}
                    })
            }

            override fun chooseGallery() {
                PictureSelector.create(this@RefundTypeActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(1)
                    .isSingleDirectReturn(true) // 仅单选时有效
                    .isCamera(false) // 是否显示 相机入口
                    .isCompress(true)
                    .maxSelectNum(1)
                    .isAndroidQTransform(true)
                    .minimumCompressSize(100)
                    .compressQuality(80)
                    .isGif(false)
                    .imageEngine(GlideEngine.createGlideEngine()) // 图片选择器
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>) {
                            // Same as the camera branch: append the media locally, show the
                            // loader, then upload the compressed file.
                            result[0]?.also {
                                eImages.add(it)
                                showLoading("上传中")
                                mPresenter.uploadPicture(it.compressPath)
                            }
                        }

                        override fun onCancel() {}
                    })
            }
        })

        // 货物状态选择
        if (mOnlyRefundMoney) findViewById<LinearLayout>(R.id.ll_goods_status).visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.ll_goods_status).visibility = View.GONE

        // refund info
        val refundInfo = intent.getSerializableExtra(CacheKey.REFUND_INFO) as RefundInitiateResult.ResultBean
        // The cover is fit-centered with 2dp rounded corners.
        Glide.with(mContext).load(refundInfo.file).apply(
            RequestOptions()
                .transform(FitCenter(), RoundedCorners(DesignUtils.dp2px(mContext, 2f)))
        ).into(findViewById<ImageView>(R.id.iv_goods_cover))
        // 修改时间
        findViewById<TextView>(R.id.tv_refund_update).text = refundInfo.update_time_format
        // 商品名称
        findViewById<TextView>(R.id.tv_goods_title).text = refundInfo.goods_name
        // 商品单价
        findViewById<TextView>(R.id.tv_goods_price).text = "¥${refundInfo.single_price}"
        // 商品数量
        findViewById<TextView>(R.id.tv_goods_num).text = "x${refundInfo.quantity}"
        // 共？件 总金额
        findViewById<TextView>(R.id.tv_total_num).text = "共${refundInfo.quantity}件 总金额"
        // 商品价格
        findViewById<TextView>(R.id.tv_total_price).text = "¥${refundInfo.subtotal_price}"
        // 最多？
        findViewById<TextView>(R.id.tv_refund_max).text = "最多¥${refundInfo.subtotal_price}"

        // 查看详情
        findViewById<OrderButton>(R.id.tv_operation_right)
            .setTips("查看详情")
            .switchButton(1)
            .setOnClickListener { finish() }

        // 联系客服
        findViewById<RoundRectLayout>(R.id.ll_refund_hotline).setOnClickListener {
            // Support is only opened for a logged-in user; otherwise the login screen is started
            // instead.
            if (UserInfoUtils.isLogged()) {
                SupportHelper.launchSupport(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }

        // 上传凭证
        findViewById<RecyclerView>(R.id.rv_refund_certificate).layoutManager = GridLayoutManager(mContext, 4)
        // This guard keeps the 10dp grid decoration from being added a second time if this setup
        // runs again on the same view.
        if (findViewById<RecyclerView>(R.id.rv_refund_certificate).itemDecorationCount == 0) {
            val space = DesignUtils.dp2px(mContext, 10f)
            findViewById<RecyclerView>(R.id.rv_refund_certificate)
                .addItemDecoration(GridItemDecoration(4, space, false))
        }
        // The adapter only shows thumbnails. Its image list is rebuilt from eImages through
        // parseMediaPath after every upload result.
        mCertificateAdapter = ImagePickerAdapter(mContext, 4)
        mCertificateAdapter?.setAddResID(R.drawable.ic_upload_only4, 0)
        mCertificateAdapter?.setClickListener(object : ImagePickerAdapter.OnClickListener {
            override fun addImage(index: Int) {
                mPicturePicker.show()
            }

            // Removes the same index from both lists, which relies on them staying aligned.
            override fun deleteImage(index: Int) {
                eImages.removeAt(index)
                pImages.removeAt(index)
            }

            // The preview opens on eImages starting at the tapped position.
            override fun onItemClick(view: View?, pos: Int) {
                PictureSelector.create(this@RefundTypeActivity)
                    .themeStyle(R.style.picture_WeChat_style)// xml设置主题
                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(pos, eImages) // 外部预览
            }
        })
        findViewById<RecyclerView>(R.id.rv_refund_certificate).adapter = mCertificateAdapter

        // Typed amounts pass through MoneyValueFilter. The amount is sent as trimmed text with no
        // other check here.
        findViewById<EditText>(R.id.et_refund_amount).filters = arrayOf<InputFilter>(
            object : MoneyValueFilter() {})

        // 提交申请
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Money-only sends type "1" and takes the goods status from the radio group. Status is
            // "1" only when the unreceived button is checked, so any other state, including none
            // checked, sends "2".
            if (mOnlyRefundMoney) {
                mPresenter.applyRefund(
                    refundInfo.order_goods_id, "1",
                    // 货物状态 (1:未收到货 2:已收到货)
                    if (findViewById<RadioGroup>(R.id.rg_goods_status).checkedRadioButtonId == R.id.rb_refund_unreceived)
                        "1" else "2",
                    // 退款金额
                    findViewById<EditText>(R.id.et_refund_amount).text.toString().trim(),
                    // 退款说明
                    findViewById<EditText>(R.id.et_refund_note).text.toString().trim(),
                    // 证明图片 半角逗号
                    stitchingImages(pImages))
            } else {
                // Return-and-refund sends type "2" with the goods status fixed at "2", because the
                // status row is hidden in this mode.
                mPresenter.applyRefund(
                    refundInfo.order_goods_id, "2", "2",
                    // 退款金额
                    findViewById<EditText>(R.id.et_refund_amount).text.toString().trim(),
                    // 退款说明
                    findViewById<EditText>(R.id.et_refund_note).text.toString().trim(),
                    // 证明图片 半角逗号
                    stitchingImages(pImages))
            }
        }
    }

    override fun bindLayoutID(): Int = R.layout.activity_refund_type

    override fun createPresenter(): RefundPresenter = RefundPresenter()

    /**
     * A non-null result stores its URL and redraws the grid from eImages. A null result is treated
     * like a failed upload.
     */
    override fun uploadSuccess(result: UploadResult?) {
        if (result != null) {
            pImages.add(result.url)
            mCertificateAdapter?.setImages(parseMediaPath(eImages))
            mCertificateAdapter?.notifyDataSetChanged()
            hideLoading(false, "上传成功")
        }
        // backUpload pops the media that was just appended, so a null result does not leave
        // eImages one item longer than pImages.
        if (result == null) backUpload()
    }

    override fun uploadFailure(errorMsg: String) {
        backUpload()
    }

    /**
     * A null result means the request did not come back with a body, so a busy-network warning is
     * shown and the screen stays open.
     */
    override fun onApplySuccess(result: BaseResult?) {
        if (result != null) {
            showToast(result.msg)
            // Both earlier screens of the refund flow are passed to the application monitor's
            // drainActivity before this screen finishes.
            KMApplication.getMonitor().drainActivity(RefundInitiateActivity::class.java)
            KMApplication.getMonitor().drainActivity(OrderDetailActivity::class.java)
            finish()
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    /**
     * Undoes the append made before the upload. The last element of eImages is the image that
     * failed, and pImages is left untouched because nothing was added to it. This assumes eImages
     * is not empty, which holds because every upload starts with an append.
     */
    private fun backUpload() {
        eImages.removeAt(eImages.size - 1)
        mCertificateAdapter?.setImages(parseMediaPath(eImages))
        mCertificateAdapter?.notifyDataSetChanged()
        hideLoading(true, "上传失败")
    }

    /**
     * Every touch first asks KeyboardUtil to hide the soft keyboard, then dispatches normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run { KeyboardUtil.hideSoftInput(this@RefundTypeActivity, this) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Joins URLs with half-width commas and drops the trailing one. For example, ["a", "b"] builds
     * "a,b," and returns "a,b"; an empty list returns "".
     */
    private fun stitchingImages(data: MutableList<String>) =
        StringBuilder().apply {
            for (imgUrl in data) {
                append(imgUrl)
                append(",")
            }
        }.let {
            if (it.isEmpty()) ""
            else it.deleteCharAt(it.length - 1).toString()
        }

    /**
     * Maps picked media to displayable paths in the same order, so adapter positions match
     * eImages. On Android Q it uses androidQToPath, and on other versions it uses path.
     */
    private fun parseMediaPath(data: MutableList<LocalMedia>) =
        mutableListOf<String>().apply {
            for (media in data) {
                if (SdkVersionUtils.isQ()) add(media.androidQToPath)
                else add(media.path)
            }
        }

    /**
     * The remaining RefundContract.View callbacks do nothing on this screen.
     */
    override fun getCompanyFinish(result: CompanyResult?) {}

    override fun getDetailFinish(result: RefundDetailResult?) {}

    override fun getRefundList(result: RefundResult?) {}

    override fun initiateSuccess(result: RefundInitiateResult?) {}

    override fun onConfirmSuccess(result: BaseResult?) {}

    override fun onRevokeSuccess(result: BaseResult?) {}
}
