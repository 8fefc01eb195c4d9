/*
 * Collects user feedback made of one or more reason types, a text note and optional images, and
 * sends them through the presenter. Each image is uploaded as soon as it is taken or picked. It is
 * appended to eImages first, then the presenter answers through uploadSuccess, which appends the
 * returned URL to pImages, or through uploadFailure, which removes that last media item again. On
 * start the presenter loads reason types, which also builds the image grid, and a goods list whose
 * favorite flags are kept in sync with the detail screen through onActivityResult.
 */
package com.belrivel.kemai.ui.activity.mine

import android.content.Intent
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.GuessResult
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.FeedbackReasonResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.FeedbackContract
import com.belrivel.kemai.presenter.FeedbackPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.ImagePickerAdapter
import com.belrivel.kemai.utils.SolveEditTextScrollClash
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.picker.GlideEngine
import com.belrivel.kemai.widget.picker.PickerDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.SdkVersionUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseRxActivity<FeedbackPresenter>(), FeedbackContract.View {

    // Created only in onGetReasonFinish, so it stays null until reasons load, and the ?. calls in
    // the upload callbacks do nothing before then.
    private var mFeedbackAdapter: ImagePickerAdapter? = null
    // Picked media in pick order, used for previews and for the grid's display paths; an item is
    // added before its upload finishes, so the last entry may still be pending.
    val eImages = mutableListOf<LocalMedia>()
    // Uploaded image URLs in pick order, joined with commas on submit.
    private val pImages = mutableListOf<String>()
    private var mGuessAdapter: GuessAdapter? = null

    companion object {

        /**
         * Request code passed when opening GoodsDetailActivity from the guess list.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

    // Built on first use, when initResView registers its listeners.
    private val mPicturePicker by lazy {
        PickerDialog(mContext, true)
    }

    // Wires the title bar, image picker, note field and submit button first, and only then asks
    // the presenter for guess and reason data, so the views and listeners exist before any result
    // arrives.
    override fun initResView() {
        ctb_feedback.setTitle("意见反馈")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onOtherClick() {}
                override fun onDeputyClick() {}
                override fun onBackClick() {
                    finish()
                }
            })

        mPicturePicker.setClickListener(object : PickerDialog.OnClickListener {
            override fun chooseCamera() {
                PictureSelector.create(this@FeedbackActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCompress(true)
                    .isAndroidQTransform(true)
                    .minimumCompressSize(100) // Minimum compression size
                    .compressQuality(80)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // Only the first result is read, matching SINGLE selection;
                            // compressPath is uploaded because isCompress(true) was requested, and
                            // the media goes into eImages before the upload so a failure can drop
                            // it as the last element.
                            result?.get(0)?.let { media ->
                                eImages.add(media)
                                showLoading("上传中")
                                mPresenter.uploadPicture(media.compressPath)
                            }
                        }

                        override fun onCancel() {}
                    })
            }

            override fun chooseGallery() {
                PictureSelector.create(this@FeedbackActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(true)
                    .isCamera(false)
                    .isCompress(true)
                    .maxSelectNum(1)
                    .isAndroidQTransform(true)
                    .minimumCompressSize(100) // Minimum compression size
                    .compressQuality(80)
                    .isGif(false)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // Same flow as the camera path; isSingleDirectReturn with maxSelectNum
                            // 1 returns right after one pick.
                            result?.get(0)?.let { media ->
                                eImages.add(media)
                                showLoading("上传中")
                                mPresenter.uploadPicture(media.compressPath)
                            }
                        }

                        override fun onCancel() {}
                    })
            }
        })

        et_feedback_note.setOnTouchListener(SolveEditTextScrollClash(et_feedback_note))
        
        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val types = rv_feedback_reason.getTipsID()
                val title = et_feedback_note.text.toString().trim()
                // Checks run in order: a reason type must be chosen, then a note that is non-empty
                // after trim, so whitespace alone fails. Images are optional; with none uploaded,
                // stitchingImages gives an empty string.
                when {
                    types.isNullOrEmpty() -> showToast("请选择意见类型")
                    title.isEmpty() -> showToast("请完善意见描述")
                    else -> mPresenter.submitFeedback(types, title, stitchingImages(pImages))
                }
            }
        })

        mPresenter.getFeedbackGuess()
        mPresenter.getFeedbackReason()
    }


    override fun bindLayoutID(): Int = R.layout.activity_feedback

    override fun createPresenter(): FeedbackPresenter = FeedbackPresenter()

    // A null result shows the network-busy warning and builds no image grid, so images cannot be
    // added.
    override fun onGetReasonFinish(result: FeedbackReasonResult?) {
        result?.let { data ->
            rv_feedback_reason.setItemsData(data.result)
            rv_feedback_media.layoutManager = GridLayoutManager(mContext, 3)
            // The count check keeps spacing from stacking if reasons load more than once; the
            // adapter itself is replaced on every load.
            if (rv_feedback_media.itemDecorationCount == 0) {
                val decoration =
                    GridItemDecoration(3, DesignUtils.dp2px(mContext, 10f), false)
                rv_feedback_media.addItemDecoration(decoration)
            }
            // The new adapter is given 9 and no images; it is not refilled from eImages here.
            mFeedbackAdapter = ImagePickerAdapter(mContext, 9) // 默认上传九张图片
            mFeedbackAdapter?.setClickListener(object : ImagePickerAdapter.OnClickListener {
                override fun addImage(index: Int) {
                    mPicturePicker.show()
                }

                // Removes the same position from both lists, which keeps each preview paired with
                // its URL only while the two lists line up index by index.
                override fun deleteImage(index: Int) {
                    eImages.removeAt(index)
                    pImages.removeAt(index)
                }

                // Opens a full-screen preview of all picked images, starting at the tapped one.
                override fun onItemClick(v: View?, pos: Int) {
                    PictureSelector.create(this@FeedbackActivity)
                        .themeStyle(R.style.picture_WeChat_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(pos, eImages)
                }
            })
            rv_feedback_media.adapter = mFeedbackAdapter
        } ?: run {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    // Unlike the reason load, a null result leaves the list empty with no message.
    override fun onGetGuessFinish(result: GuessResult?) {
        result?.let {
            mGuessAdapter = GuessAdapter(it.data.data)
            mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener {
                override fun onGuessClick(goodsID: String) {
                    val intent = Intent(mContext, GoodsDetailActivity::class.java)
                    intent.putExtra(CacheKey.GOODS_ID, goodsID)
                    // Opened for a result so the detail screen can send back a changed favorite
                    // state.
                    startActivityForResult(intent, REQUEST_CODE_COLLECT)
                }

                override fun onCollect(goodsID: String, isCollect: Boolean) {
                    mPresenter.collectGoods(goodsID, isCollect)
                    // The adapter shows the new state at once, without waiting for the presenter's
                    // reply.
                    mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                }
            })
            rv_guess.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
            if (rv_guess.itemDecorationCount == 0) {
                val decoration = GridItemDecoration(2, DesignUtils.dp2px(mContext, 10f), true)
                rv_guess.addItemDecoration(decoration)
            }
            rv_guess.adapter = mGuessAdapter
            // Removing the animator means favorite updates redraw items without RecyclerView's
            // default change animation.
            rv_guess.itemAnimator = null
        }
    }

    // Redraws the grid from every path in eImages, so the image just uploaded appears only after
    // the server returns its URL.
    override fun uploadSuccess(result: UploadResult?) {
        if (result != null) {
            pImages.add(result.url)
            mFeedbackAdapter?.setImages(parseMediaPath(eImages))
            mFeedbackAdapter?.notifyDataSetChanged()
            hideLoading(false, "上传成功")
        }
        // The elvis branch runs backUpload only for a null result, treating it like a failed
        // upload.
        result ?: backUpload()
    }

    override fun uploadFailure(errorMsg: String) {
        backUpload()
    }

    override fun onSubmitSuccess(msg: String?) {
        showToast(msg)
        finish()
    }

    // Removes the last picked media, the one whose upload just ended without a URL, and redraws.
    // pImages is left alone because nothing was added to it.
    private fun backUpload() {
        eImages.removeAt(eImages.size - 1)
        mFeedbackAdapter?.setImages(parseMediaPath(eImages))
        mFeedbackAdapter?.notifyDataSetChanged()
        hideLoading(true, "上传失败")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Passes every touch to KeyboardUtil before normal dispatch; the event still reaches the
        // views.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

    // Example: ["a", "b"] builds "a,b," and the trailing comma is deleted, giving "a,b"; an empty
    // list gives "" because the builder stays empty.
    private fun stitchingImages(data: MutableList<String>): String {
        val sb = StringBuilder()
        data.forEach {
            sb.append(it)
            sb.append(",")
        }
        return if (sb.isEmpty()) "" else sb.deleteCharAt(sb.length - 1).toString()
    }

    private fun parseMediaPath(data: MutableList<LocalMedia>): List<String> {
        val list = mutableListOf<String>()
        data.forEach {
            // On Android Q and later the transformed path is used, as requested by
            // isAndroidQTransform(true) when picking; older versions use the plain path.
            val path = if (SdkVersionUtils.isQ()) {
                it.androidQToPath
            } else {
                it.path
            }
            list.add(path)
        }
        return list
    }

    // Neither requestCode nor resultCode is checked, so any returned intent with data updates the
    // guess list. A missing id becomes "" and a missing state becomes false.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            mGuessAdapter?.let { adapter ->
                val id = it.getStringExtra(CacheKey.GOODS_ID) ?: ""
                val result = it.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
                adapter.setFavoriteStatus(id, result)
            }
        }
    }


}
