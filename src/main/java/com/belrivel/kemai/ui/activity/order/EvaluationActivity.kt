/*
 * Shows a review form for one order. It reads the order ID from the launching intent, asks the
 * presenter for the order detail, and builds one form row for each ordered goods entry plus a
 * two-column recommendation grid from the reply. Each row collects four star ratings, a note,
 * pictures and a video. Media picked through PictureSelector is uploaded right away through the
 * presenter, and the presenter's upload callbacks either store the returned URL in that row's
 * EvaluationResult or remove the pending local item. The shared pickers know which row they serve
 * only through mExecuteIndex, so it must be set before a picker opens, and it is reset to -1 when
 * an upload ends or a pick is cancelled. The release button on the last row turns every row into
 * an EvaluationParam and posts them together; on success the activity broadcasts a refresh event
 * and closes.
 */
package com.belrivel.kemai.ui.activity.order

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.AutoMeasureListView
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.order.EvaluationParam
import com.belrivel.kemai.bean.mine.order.EvaluationResult
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.EvaluationContract
import com.belrivel.kemai.presenter.EvaluationPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.ImagePickerAdapter
import com.belrivel.kemai.utils.Arith
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.picker.GlideEngine
import com.belrivel.kemai.widget.picker.PickerDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils

import per.wsj.library.AndRatingBar

/**
 * Implements EvaluationContract.View so that the presenter made in createPresenter can report
 * detail, upload, collect and release results back into this screen.
 */
class EvaluationActivity : BaseRxActivity<EvaluationPresenter>(),
    EvaluationContract.View {

    /**
     * Filled from the intent in initResView and used for the detail request and as the payload of
     * the refresh event sent after a release; it stays empty if the extra is missing.
     */
    private var mOrderID = ""

    /**
     * Stays null until getDetailSuccess runs, which is why the upload callbacks reach it only
     * through safe calls.
     */
    private var mAdapter: GoodsAdapter? = null

    /**
     * Stays null until the order detail arrives; onActivityResult skips favourite updates while it
     * is null.
     */
    private var mGuessAdapter: GuessAdapter? = null

    override fun bindLayoutID(): Int {
        // The status bar is set to white and the window is kept out of full screen before the
        // layout ID is handed back.
        mImmersionBar.statusBarColorInt(Color.WHITE).fullScreen(false).fitsSystemWindows(true).init()
        return R.layout.activity_evaluation
    }

    /**
     * Wires the title bar, relabels the shared header and hides its "more" area, then reads the
     * order ID. It asks for storage permission with request code 1, which
     * onRequestPermissionsResult matches, and then starts the detail request whatever the
     * permission answer turns out to be.
     */
    override fun initResView() {
        val ctb = findViewById<CommonTitleBar>(R.id.ctb_evaluation).setTitle("评价")
            .setButtonVisible(true, false)
        ctb.setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onDeputyClick() {}

            override fun onOtherClick() {}
        })
        val title = findViewById<TextView>(R.id.tv_title_label).apply {
            this.text = "订单信息"
        }
        val more = findViewById<LinearLayoutCompat>(R.id.ll_title_more)
        more.visibility = View.INVISIBLE

        // A missing extra falls back to the empty string, so the detail request below is still
        // issued, with an empty ID.
        mOrderID = intent.getStringExtra(CacheKey.ORDER_ID) ?: ""

        // 动态申请权限--写入手机内存权限
        if (!PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val ps = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            PermissionChecker.requestPermissions(this, ps, 1)
        }

        // The reply comes back through getDetailSuccess, which builds both adapters; until then
        // neither list has an adapter.
        mPresenter.getOrderDetail(mOrderID)
    }

    override fun createPresenter(): EvaluationPresenter {
        return EvaluationPresenter()
    }
    /**
     * Deletes PictureSelector's cache directory when the screen goes away, which removes the
     * compressed and temporary files made while picking.
     */
    override fun onDestroy() {
        super.onDestroy()
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    /**
     * The base class handles the failure first; then the loading state is closed with a failure
     * message. This path is reached after a release attempt.
     */
    override fun onFailure(msg: String) {
        super.onFailure(msg)
        hideLoading(true, "发布失败")
    }

    /**
     * A null result leaves the page without lists. deal_time must hold at least ten characters;
     * for a value such as yyyy-MM-dd HH:mm:ss, only the yyyy-MM-dd part is shown.
     */
    override fun getDetailSuccess(result: OrderDetailResult?) {
        result?.let {
            val date = findViewById<TextView>(R.id.tv_order_date)
            date.text = it.result.deal_time.subSequence(0, 10)

            // A new GoodsAdapter creates one EvaluationResult per goods entry, so a repeated
            // detail reply replaces all ratings, notes and media entered so far.
            mAdapter = GoodsAdapter(it.result.order_goods_details)
            val goods = findViewById<AutoMeasureListView>(R.id.lv_order_goods) // 订单商品列表
            goods.adapter = mAdapter

            // 底部猜你喜欢
            mGuessAdapter = GuessAdapter(it.recommend)
            // A tapped recommendation opens the goods detail with REQUEST_CODE_COLLECT so that
            // onActivityResult can sync its favourite flag. A collect toggle is sent to the
            // presenter and also shown in the grid at once, without waiting for the server.
            mGuessAdapter?.setOnClickListener(object :
                GuessAdapter.OnClickListener {
                override fun onGuessClick(goodsID: String) {
                    val i = Intent(mContext, GoodsDetailActivity::class.java)
                    i.putExtra(CacheKey.GOODS_ID, goodsID)
                    startActivityForResult(i, REQUEST_CODE_COLLECT)
                }

                override fun onCollect(goodsID: String, isCollect: Boolean) {
                    mPresenter.collectGoods(goodsID, isCollect)
                    mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                }

            })
            val guess = findViewById<RecyclerView>(R.id.rv_guess)
            guess.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
            // The decoration is added only when none exists, so a repeated detail reply does not
            // stack extra spacing on the same RecyclerView.
            if (guess.itemDecorationCount == 0) {
                val size = DesignUtils.dp2px(mContext, 10f)
                guess.addItemDecoration(GridItemDecoration(2, size, false))
            }
            guess.adapter = mGuessAdapter
            // With the item animator removed, favourite updates redraw grid items without change
            // animations.
            guess.itemAnimator = null
        }

    }

    /**
     * optIndex is the row index that was passed when the upload started. A non-null result stores
     * its URL through confirmUpload. A null result is handled like a failure: backUpload removes
     * the media that was added locally before the upload.
     */
    override fun uploadSuccess(optIndex: Int, result: UploadResult?, isVideo: Boolean) {
        result?.let { mAdapter?.confirmUpload(optIndex, it.url, isVideo); hideLoading(false, "上传成功") }
        if (result == null) { mAdapter?.backUpload(optIndex, isVideo); hideLoading(true, "上传失败") }
    }
    /**
     * Drops the last picked picture or video of that row; backUpload also clears mExecuteIndex and
     * redraws the list.
     */
    override fun uploadFailure(optIndex: Int, errorMsg: String, isVideo: Boolean) {
        mAdapter?.backUpload(optIndex, isVideo)
        hideLoading(true, "上传失败")
    }

    /**
     * The refresh event carries the order ID. Both it and finish run 500 ms later, posted to a
     * Handler on the thread that received the success.
     */
    override fun onReleaseSuccess(msg: String) {
        hideLoading(false, "发布成功")
        Handler().postDelayed({
            EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_EVALUATION", mOrderID))
            finish()
        }, 500)
    }



    /* **************
     * 内部类
     * ***************/
    inner class GoodsAdapter(private val goods: MutableList<OrderDetailResult.OrderDetailBean.OrderGoodsEntity>) : BaseAdapter() {

        /**
         * Inflates the row layout for every goods entry, using the activity context.
         */
        private val mInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Holds one entry per goods entry, in the same order, so a list position indexes both
         * goods and mData. Each entry keeps local media (eImages, eVideo), uploaded URLs (pImages,
         * pVideo), the four ratings as strings, and the note.
         */
        internal val mData: MutableList<EvaluationResult> = ArrayList()

        /**执行上传动作的索引*/
        internal var mExecuteIndex: Int = -1

        /****************
         * 懒加载的图片、视频选择 Dialog
         * ********************/
        private val mPicturePicker: PickerDialog by lazy {
            // Because init calls setClickListener on it, this lazy dialog is actually created when
            // the adapter is constructed.
            PickerDialog(mContext, true)
        }
        private val mVideoPicker: PickerDialog by lazy {
            // Created during init for the same reason as the picture picker. All rows share it, so
            // only mExecuteIndex tells which row a picked video belongs to.
            PickerDialog(mContext, true)
        }

        /**
         * Fills mData first, one entry per goods entry, and then attaches the picker listeners.
         * All four pick paths append to the row at mExecuteIndex and start an upload tagged with
         * that same index.
         */
        init {
            for (ge in goods) {
                mData.add(EvaluationResult(goodsInfo = ge))
            }

            // 图片dialog
            mPicturePicker.setClickListener(object :
                PickerDialog.OnClickListener {
                // Takes one photo and compresses it at quality 80, leaving images under 100 KB as
                // they are. Only the first result is used.
                override fun chooseCamera() {
                    PictureSelector.create(this@EvaluationActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .theme(R.style.picture_WeChat_style)
                        .isWeChatStyle(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCompress(true)
                        .isAndroidQTransform(true)
                        .minimumCompressSize(100)//小于多少kb的图片不压缩
                        .compressQuality(80)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object :
                            OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: MutableList<LocalMedia?>) {
                                result[0]?.let {
                                    // Ignores the photo when no row is currently targeted.
                                    if (mExecuteIndex == -1) return@let
                                    // The media is added before the upload starts. confirmUpload
                                    // later appends the URL to pImages, and on failure backUpload
                                    // removes this item as the last element of eImages.
                                    mData[mExecuteIndex].eImages.add(it)
                                    showLoading("上传中")
                                    // Uploads the compressed file; the answer arrives in
                                    // uploadSuccess or uploadFailure carrying the same index.
                                    mPresenter.uploadPicture(mExecuteIndex, it.compressPath)
                                }
                            }

                            // Cancelling the camera releases the target row, so a later result
                            // with no new add tap is ignored.
                            override fun onCancel() {
                                mExecuteIndex = -1
                            }

                        })
                }

                // Picks one image from the gallery and returns as soon as it is selected. No
                // camera tile is shown, GIFs are excluded, and the same compression settings as
                // the camera path apply.
                override fun chooseGallery() {
                    PictureSelector.create(this@EvaluationActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_WeChat_style)
                        .isWeChatStyle(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)//如果是单选，可以开启单选并返回
                        .isCamera(false)//不显示拍照按钮
                        .isCompress(true)
                        .maxSelectNum(1)//最多张数
                        .isAndroidQTransform(true)
                        .minimumCompressSize(100)//小于多少kb的图片不压缩
                        .compressQuality(80)
                        .isGif(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(object :
                            OnResultCallbackListener<LocalMedia?> {
                            // Handles the result the same way as the camera path: append to
                            // eImages, show the loading state, and upload compressPath for the
                            // targeted row.
                            override fun onResult(result: MutableList<LocalMedia?>) {
                                result[0]?.let {
                                    if (mExecuteIndex == -1) return@let
                                    mData[mExecuteIndex].eImages.add(it)
                                    showLoading("上传中")
                                    mPresenter.uploadPicture(mExecuteIndex, it.compressPath)
                                }
                            }

                            // Cancelling the gallery also releases the target row.
                            override fun onCancel() {
                                mExecuteIndex = -1
                            }

                        })
                }

            })
            // 视频dialog
            mVideoPicker.setClickListener(object :
                PickerDialog.OnClickListener {
                // Records one video of at most 30 seconds; videos longer than 31 seconds are not
                // accepted for selection.
                override fun chooseCamera() {
                    //启动视频拍摄
                    PictureSelector.create(this@EvaluationActivity)
                        .openCamera(PictureMimeType.ofVideo())
                        .theme(R.style.picture_WeChat_style) //主题样式设置
                        .isWeChatStyle(true)//微信风格
                        .isMaxSelectEnabledMask(true) //是否开启最大选择限制蒙层
                        .selectionMode(PictureConfig.SINGLE) //单选 or 多选
                        .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                        .isSingleDirectReturn(true)//如果是单选，可以开启单选并返回
                        .isAndroidQTransform(true)
                        .synOrAsy(false)
                        .videoMaxSecond(31)//视频最大时长
                        .recordVideoSecond(30)//录制最大时长
                        .maxVideoSelectNum(1)//视频最大选择个数
                        .hideBottomControls(true)//是否显示底部uCrop工具栏
                        .isPreviewVideo(false)//是否打开预览视频功能
                        .forResult(object :
                            OnResultCallbackListener<LocalMedia> {
                            // Each returned video is added to the row's eVideo before its upload.
                            // If no row is targeted, the whole callback returns without adding
                            // anything.
                            override fun onResult(result: MutableList<LocalMedia>) {
                                for (lm in result) {
                                    if (mExecuteIndex == -1) return
                                    mData[mExecuteIndex].eVideo.add(lm)
                                    showLoading("上传中")
                                    // On Android Q and above, lm.path holds a content URI, so it
                                    // is resolved to a file path through MediaStore. If no path is
                                    // found, the added item is removed again.
                                    if (SdkVersionUtils.isQ()) {
                                        // 适配 Android Q
                                        val u = Uri.parse(lm.path)
                                        // Looks up the MediaStore DATA column for the content URI;
                                        // a null answer goes to the rollback branch below.
                                        val path = getRealPathFromURI(u)
                                        if (path != null) {
                                            RLog.d("video", "Q 地址为 ==> $path")
                                            mPresenter.uploadVideo(mExecuteIndex, path)
                                        } else {
                                            // Takes back the video that was just added. This also
                                            // resets mExecuteIndex and redraws the list, and the
                                            // loading state closes with a failure message.
                                            backUpload(mExecuteIndex, true)
                                            hideLoading(true, "上传失败")
                                        }
                                    } else {
                                        // Before Android Q, the path is used directly as a file
                                        // path for the upload.
                                        RLog.d("video", "地址为 ==> ${lm.path}")
                                        mPresenter.uploadVideo(mExecuteIndex, lm.path)
                                    }
                                }
                            }

                            override fun onCancel() {
                                mExecuteIndex = -1
                            }

                        })
                }

                // Selects one video from the gallery with the same duration limit and display
                // settings as the camera path, but without a camera tile or a recording limit.
                override fun chooseGallery() {
                    PictureSelector.create(this@EvaluationActivity)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_WeChat_style) //主题样式设置
                        .isWeChatStyle(true)//微信风格
                        .isCamera(false)//不显示拍照按钮
                        .isMaxSelectEnabledMask(true) //是否开启最大选择限制蒙层
                        .selectionMode(PictureConfig.SINGLE) //单选 or 多选
                        .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                        .isSingleDirectReturn(true)//如果是单选，可以开启单选并返回
                        .synOrAsy(false)
                        .videoMaxSecond(31)//视频最大时长
                        .maxVideoSelectNum(1)//视频最大选择个数
                        .isAndroidQTransform(true)
                        .hideBottomControls(true)//是否显示底部uCrop工具栏
                        .isPreviewVideo(false)//是否打开预览视频功能
                        .forResult(object :
                            OnResultCallbackListener<LocalMedia> {
                            // Handles the result the same way as the video camera callback:
                            // append, show the loading state, resolve the path on Android Q, then
                            // upload or roll back.
                            override fun onResult(result: MutableList<LocalMedia>) {
                                for (lm in result) {
                                    if (mExecuteIndex == -1) return
                                    mData[mExecuteIndex].eVideo.add(lm)
                                    showLoading("上传中")
                                    if (SdkVersionUtils.isQ()) {
                                        // 适配 Android Q
                                        val u = Uri.parse(lm.path)
                                        // On Android Q and later, the content URI is resolved to a
                                        // file path just as in the camera path.
                                        val path = getRealPathFromURI(u)
                                        if (path != null) {
                                            RLog.d("video", "Q 地址为 ==> $path")
                                            mPresenter.uploadVideo(mExecuteIndex, path)
                                        } else {
                                            backUpload(mExecuteIndex, true)
                                            hideLoading(true, "上传失败")
                                        }
                                    } else {
                                        RLog.d("video", "地址为 ==> ${lm.path}")
                                        mPresenter.uploadVideo(mExecuteIndex, lm.path)
                                    }
                                }
                            }

                            override fun onCancel() {
                                mExecuteIndex = -1
                            }

                        })
                }

            })

        }

        /**
         * Gives access to the goods list the adapter was built from; mData keeps the same order.
         */
        fun getGoods() = goods

        /**
         * The row count follows mData, which holds exactly one entry per goods entry.
         */
        override fun getCount(): Int = mData.size

        override fun getItem(position: Int): Any = mData[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Reuses convertView through an RViewHolder kept in its tag and rebinds every field and
         * listener on each call, because a recycled view may have shown another position. Every
         * listener captures position and writes into mData[position].
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val holder: RViewHolder
            if (view == null) {
                view = mInflater.inflate(R.layout.item_evaluation_goods, parent, false)
                holder = RViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as RViewHolder
            }
            val data = mData[position]

            // The goods image and text come from the order detail entry of this row.
            holder.setImageResource(context, R.id.iv_goods_icon, data.goodsInfo.file, DesignUtils.dp2px(mContext, 2f))
            holder.setText(R.id.tv_goods_name, data.goodsInfo.goods_name) // 商品名称
            holder.setText(R.id.tv_goods_price, "¥${data.goodsInfo.single_price}") // 单价
            holder.setText(R.id.tv_goods_count, "x${data.goodsInfo.quantity}") // 数量
            holder.setText(R.id.rc_evaluation_goods_quantity, "共${data.goodsInfo.quantity}件 总金额")
            // The line total comes from Arith.mul of unit price and quantity, both converted to
            // Double, and is shown behind a currency sign.
            holder.setText(R.id.rc_evaluation_goods_amount, "¥${(Arith.mul(data.goodsInfo.single_price.toDouble(), data.goodsInfo.quantity.toDouble()).toString())}")

            // 描述
            val desc = holder.getView<AndRatingBar>(R.id.rating_description)
            // The listener is replaced on each bind and stores the rating as the text of the
            // float, e.g. 4.0 becomes "4.0".
            desc.setOnRatingChangeListener(
                AndRatingBar.OnRatingChangeListener { _, rating ->
                    mData[position].ratingDescription = rating.toString()
                })
            // 文字
            val note = holder.getView<EditText>(R.id.et_evaluation_note)
            // The EditText may belong to a recycled row, so its focus and previous watcher are
            // cleared before the new text goes in.
            note.clearFocus() // 每次都clear一下
            (note.getTag(R.id.et_evaluation_note) as? TextWatcher)?.let { note.removeTextChangedListener(it) }
            // The old watcher was removed above, so this setText does not fire it and copy this
            // row's note into the previous row's entry.
            note.setText(data.reviewNote)
            // Keeps the trimmed text in mData. The watcher is also stored in the view tag under
            // R.id.et_evaluation_note, so the next bind can remove it.
            note.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mData[position].reviewNote = s.toString().trim()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            }.also { note.setTag(R.id.et_evaluation_note, it) })
            // 图片
            val rv1 = holder.getView<RecyclerView>(R.id.rv_evaluation_picture)
            // Shows the row's pictures in four columns.
            rv1.layoutManager = GridLayoutManager(mContext, 4)
            // A recycled row keeps its decorations, so spacing is added only once per
            // RecyclerView.
            if (rv1.itemDecorationCount == 0) {
                val size = DesignUtils.dp2px(mContext, 10f)
                rv1.addItemDecoration(GridItemDecoration(4, size, false))
            }
            // A new adapter is made on each bind and filled from the row's local media paths, so
            // after notifyDataSetChanged the grid shows the current eImages.
            val picture = ImagePickerAdapter(mContext, 4, false)
            picture.setClickListener(object :
                ImagePickerAdapter.OnClickListener {
                // Targets this row and opens the shared picture picker; the pick callbacks read
                // the index back from mExecuteIndex.
                override fun addImage(index: Int) {
                    mExecuteIndex = position
                    mPicturePicker.show()
                }

                // Removes the local picture and the uploaded URL at the same index, so both lists
                // shrink together.
                override fun deleteImage(index: Int) {
                    mData[position].eImages.removeAt(index)
                    mData[position].pImages.removeAt(index)
                }

                // Opens a preview of the row's pictures, starting at the tapped one.
                override fun onItemClick(view: View, pos: Int) {
                    PictureSelector.create(this@EvaluationActivity)
                        .themeStyle(R.style.picture_WeChat_style) // 这里可以自己设置主题
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(pos, mData[position].eImages)
                }

            })
            rv1.adapter = picture
            // parseMediaPath chooses the Android Q path or the plain path for each item.
            picture.setImages(parseMediaPath(data.eImages))

            // 视频
            val rv2 = holder.getView<RecyclerView>(R.id.rv_evaluation_video)
            rv2.layoutManager = GridLayoutManager(mContext, 4)
            if (rv2.itemDecorationCount == 0) {
                val size = DesignUtils.dp2px(mContext, 10f)
                rv2.addItemDecoration(GridItemDecoration(4, size, false))
            }
            // Created with 1 and the video flag set, which is unlike the picture grid's 4 and
            // false.
            val video = ImagePickerAdapter(mContext, 1, true)
            video.setClickListener(object :
                ImagePickerAdapter.OnClickListener {
                override fun addImage(index: Int) {
                    mExecuteIndex = position
                    mVideoPicker.show()
                }

                // Removing the video clears both the local entry and the uploaded URL that would
                // be sent with the review.
                override fun deleteImage(index: Int) {
                    mData[position].eVideo.removeAt(index)
                    mData[position].pVideo = ""
                }

                // Plays the row's first video from its local path.
                override fun onItemClick(view: View, pos: Int) {
                    // 预览视频
                    PictureSelector.create(this@EvaluationActivity)
                        .themeStyle(R.style.picture_WeChat_style) // xml设置主题
                        .isNotPreviewDownload(true)//预览图片长按是否可以下载
                        .externalPictureVideo(parseMediaPath(mData[position].eVideo)[0])
                }

            })
            rv2.adapter = video
            // Filled from eVideo, so after confirmUpload or backUpload the redraw shows the
            // current video.
            video.setImages(parseMediaPath(data.eVideo))

            // 物流
            val logistics = holder.getView<AndRatingBar>(R.id.rating_logistics)
            // Logistics, service and product ratings follow the same pattern as the description
            // rating and are stored as strings in mData.
            logistics.setOnRatingChangeListener(
                AndRatingBar.OnRatingChangeListener { _, rating ->
                    mData[position].ratingLogistics = rating.toString()
                })
            // 服务
            val service = holder.getView<AndRatingBar>(R.id.rating_service)
            service.setOnRatingChangeListener(
                AndRatingBar.OnRatingChangeListener { _, rating ->
                    mData[position].ratingService = rating.toString()
                })
            // 商品
            val product = holder.getView<AndRatingBar>(R.id.rating_product)
            product.setOnRatingChangeListener(
                AndRatingBar.OnRatingChangeListener { _, rating ->
                    mData[position].ratingProduct = rating.toString()
                })

            // 如果是最后一个
            if (position == goods.size - 1) {
                holder.setGone(R.id.rc_evaluation_release_ok, false)
                holder.getView<TextView>(R.id.rc_evaluation_release_ok)
                    .setOnClickListener(object :
                        View.OnClickListener {
                        // Builds one EvaluationParam per mData entry, in list order. An empty note
                        // is replaced with a fixed placeholder text, the picture URLs are joined
                        // by stitchingImages, and pVideo is sent as it stands. The presenter's
                        // answer arrives in onReleaseSuccess or onFailure.
                        override fun onClick(v: View?) {
                            val list: MutableList<EvaluationParam> = ArrayList()
                            for (sd in mData) {
                                list.add(
                                    EvaluationParam(
                                        sd.goodsInfo.order_goods_id,
                                        sd.ratingDescription,
                                        if (sd.reviewNote.isEmpty()) "此用户没有填写评价。" else sd.reviewNote,
                                        stitchingImages(sd.pImages),
                                        sd.pVideo,
                                        sd.ratingLogistics,
                                        sd.ratingService,
                                        sd.ratingProduct
                                    )
                                )
                            }
                            showLoading("发布中")
                            mPresenter.postReview(list)
                        }
                    })
            } else {
                // Hides the release button on every other row, which is needed because recycled
                // rows may have shown it before.
                holder.setGone(R.id.rc_evaluation_release_ok, true)
            }
            // The view cannot be null here, since it was inflated whenever convertView was null.
            return view!!
        }

        /**
         * 将 imageList 合成字符串链接
         */
        internal fun stitchingImages(data: MutableList<String>): String {
            // Joins the URLs with commas, e.g. ["a", "b"] becomes "a,b" and an empty list becomes
            // "".
            val sb = StringBuilder()
            for (url in data) {
                sb.append(url)
                sb.append(",")
            }
            // Drops the trailing comma that the loop appended after the last URL.
            return if (sb.isEmpty()) "" else sb.deleteCharAt(sb.length - 1).toString()
        }

        // public 方法，供外部调用
        fun confirmUpload(index: Int, url: String, isVideo: Boolean) {
            // A video URL replaces pVideo, so a row holds a single video URL, while picture URLs
            // are appended to pImages. The target row is then released and the list is redrawn, so
            // fresh grid adapters show the media.
            RLog.d("upload", "upload success ==> url:$url")
            if (isVideo) {
                mData[index].pVideo = url
            } else {
                mData[index].pImages.add(url)
            }
            mExecuteIndex = -1
            this.notifyDataSetChanged()
        }

        /**
         * Removes the last element of eVideo or eImages, which is the item appended just before
         * the upload began, so the list must not be empty. It is called from uploadSuccess with a
         * null result, from uploadFailure, and from the Android Q branch when no path is found.
         */
        fun backUpload(index: Int, isVideo: Boolean) {
            if (isVideo) {
                val eVideo = mData[index].eVideo
                eVideo.removeAt(eVideo.size - 1) // 删除上传错误的数据
                RLog.d("upload", "upload failure, eVideo size is ${eVideo.size}")
            } else {
                val eImages = mData[index].eImages
                eImages.removeAt(eImages.size - 1) // 删除上传错误的数据
                RLog.d("upload", "upload failure, eImages size is ${eImages.size}")
            }
            // Releases the target row and redraws the list so the grid no longer shows the removed
            // media.
            mExecuteIndex = -1
            this.notifyDataSetChanged()
        }
    }

    /*****
     * 获取视频真实路径
     */
    fun getRealPathFromURI(contentURI: Uri): String? {
        // If the query returns no cursor, the URI's own path is used. Otherwise the DATA column of
        // the first row is read and the cursor is closed.
        val res: String?
        val cursor = contentResolver.query(contentURI, arrayOf(MediaStore.Video.Media.DATA), null, null, null)
        if (cursor == null) {
            res = contentURI.path
        } else {
            cursor.moveToFirst()
            val index = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)
            res = cursor.getString(index)
            cursor.close()
        }
        return res
    }

    /**
     * Keeps the input order and takes androidQToPath on Android Q and later, or path on earlier
     * versions.
     */
    private fun parseMediaPath(data: MutableList<LocalMedia>): MutableList<String> {
        val paths: MutableList<String> = ArrayList()
        for (m in data) {
            val path: String
            if (SdkVersionUtils.isQ()) {
                path = m.androidQToPath
                paths.add(path)
            } else {
                path = m.path
                paths.add(path)
            }
        }
        return paths
    }

    /**
     * Reads the goods ID and favourite flag from any returned Intent and applies them to the
     * recommendation grid. A missing ID becomes "" and a missing flag counts as not favourite.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (mGuessAdapter == null) return@let
            val goodsID = it.getStringExtra(CacheKey.GOODS_ID)
            val isFavorite = it.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            mGuessAdapter!!.setFavoriteStatus(goodsID ?: "", isFavorite)
        }
    }

    /**
     * Request code 1 matches the storage request made in initResView. For each result entry, a
     * grant clears the image cache directory and a denial shows a permission toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            for (i in grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    PictureFileUtils.deleteCacheDirFile(context, PictureMimeType.ofImage())
                } else {
                    showToast(getString(R.string.picture_jurisdiction))
                }
            }
        }
    }

    /**
     * REQUEST_CODE_COLLECT is the request code used when a recommendation opens the goods detail
     * screen.
     */
    companion object {
        /**
         * 商品详情 跳过来的
         */
        const val REQUEST_CODE_COLLECT = 110
    }

}
