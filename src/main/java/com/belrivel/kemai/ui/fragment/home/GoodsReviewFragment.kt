/*
 * Shows the paged reviews of one product, whose ID comes from the fragment arguments, in a list
 * topped by a header of three filter tabs. initResView attaches an end-of-list scroll listener and
 * makes the first request through switchReviewsType, and the presenter answers through getReviews.
 * getReviews builds the adapter on the first result, then appends pages or replaces the list, and
 * adds a recommendation footer once the last page arrives. mCurrentType and mCurrentPage are
 * shared by these methods, and a page of -1 means no more pages. Favorite changes are broadcast as
 * events and applied back to the recommendation list in onEventBus.
 */
package com.belrivel.kemai.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseRxFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.GoodsFavoriteData
import com.belrivel.kemai.bean.goods.GoodsDataResult
import com.belrivel.kemai.bean.goods.GoodsPriceBean
import com.belrivel.kemai.bean.goods.MallDataResult
import com.belrivel.kemai.bean.goods.ReviewBean
import com.belrivel.kemai.bean.goods.ReviewResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.GoodsContract
import com.belrivel.kemai.presenter.GoodsPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.widget.goods.RvScrollListener
import com.belrivel.kemai.widget.picker.GlideEngine
import com.belrivel.kemai.widget.preview.VideoPlayerActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

/**
 * 功能介绍：查看商品评价
 */
class GoodsReviewFragment : BaseRxFragment<GoodsPresenter>(), GoodsContract.View {
    /**
     * switchReviewsType maps the REVIEW_* values to request filters, and REQUEST_CODE_COLLECT is
     * used when opening a recommended product.
     */
    companion object {
        const val REQUEST_CODE_COLLECT = 110
        /**
         * REVIEW_ALL is the starting type, and no header tab sets it again once another tab is
         * chosen.
         */
        const val REVIEW_ALL = -1
        const val REVIEW_MEDIA = 0
        const val REVIEW_NEWEST = 1
        const val REVIEW_PRAISE = 2
    }

    /**
     * 商品ID
     */
    private var mGoodsID = ""

    /**
     * 当前类型
     */
    var mCurrentType = REVIEW_ALL

    /**
     * 评价适配器
     */
    private var mAdapter: ReviewAdapter? = null

    /**
     * 猜你喜欢
     */
    private var mGuessAdapter: GuessAdapter? = null

    /**
     * 当前页码
     */
    private var mCurrentPage = 1

    /**
     * These contract callbacks do nothing here; getReviews is the only presenter result this
     * fragment acts on.
     */
    override fun getMallSuccess(result: MallDataResult?) {}

    override fun loadSuccess(result: GoodsDataResult?) {}

    override fun getPriceSuccess(result: GoodsPriceBean?) {}

    override fun onFavoriteSuccess(result: BaseResult?) {}

    override fun onUnFavoriteSuccess(result: BaseResult?) {}

    override fun addCartResult() {}

    override fun registerEvent(): Boolean = true

    /**
     * The layout must contain rv_goods_detail and ll_goods_parent, which are looked up below.
     */
    override fun bindLayoutID(): Int = R.layout.fragment_goods_detail

    override fun initResView(view: View) {
        // A missing argument gives an empty ID, which is still sent with every review request.
        mGoodsID = arguments?.getString(CacheKey.GOODS_ID) ?: ""
        requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).addOnScrollListener(object : RvScrollListener() {
            override fun onScrollToBottom() {
                super.onScrollToBottom()
                // getReviews sets -1 after the last page, so scrolling further makes no request
                // until a tab resets paging.
                if (mCurrentPage == -1)
                    return
                // Loading is shown only for pages above 1, so this stops a second page request
                // while one is still pending.
                if (isLoading())
                    return
                // The page is raised before the request, e.g. from 2 to 3, and getReviews reads it
                // to decide whether to append.
                mCurrentPage++
                switchReviewsType()
            }
        })
        // The first request is page 1 of REVIEW_ALL, with no loading indicator.
        switchReviewsType()
    }

    override fun createPresenter(): GoodsPresenter = GoodsPresenter()

    override fun getReviews(result: ReviewResult?) {
        // Mirrors switchReviewsType, which shows loading only for pages above 1.
        if (mCurrentPage > 1 && isLoading())
            hideLoading()
        // A null result leaves the list and footer as they are.
        if (result == null)
            return
        // The header and adapter are built only on the first result, so the tab counts come from
        // that first response and are not refreshed when filters change.
        if (mAdapter == null) {
            val headerView = LayoutInflater.from(mContext).inflate(R.layout.item_review_header, requireView().findViewById<LinearLayoutCompat>(R.id.ll_goods_parent), false)
            val mediaTextView = headerView.findViewById<TextView>(R.id.tv_is_media)
            val newestTextView = headerView.findViewById<TextView>(R.id.tv_is_newest)
            val praiseTextView = headerView.findViewById<TextView>(R.id.tv_is_praise)
            // Each tab shows its count from statistics, e.g. file = 3 gives a label ending in (3).
            mediaTextView.text = "有图（" + result.statistics.file + "）"
            // Each tab sets its type, restarts at page 1 and colors itself white on the primary
            // shape while graying the other two.
            mediaTextView.setOnClickListener {
                mCurrentType = REVIEW_MEDIA
                switchReviewsType(true)
                mediaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                mediaTextView.setBackgroundResource(R.drawable.shape_primary_3)
                newestTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                newestTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
                praiseTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                praiseTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
            }
            newestTextView.text = "最新（" + result.statistics.newest + "）"
            newestTextView.setOnClickListener {
                mCurrentType = REVIEW_NEWEST
                switchReviewsType(true)
                mediaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                mediaTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
                newestTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                newestTextView.setBackgroundResource(R.drawable.shape_primary_3)
                praiseTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                praiseTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
            }
            praiseTextView.text = "好评（" + result.statistics.good + "）"
            praiseTextView.setOnClickListener {
                mCurrentType = REVIEW_PRAISE
                switchReviewsType(true)
                mediaTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                mediaTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
                newestTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color808080))
                newestTextView.setBackgroundResource(R.drawable.shape_f2f2f2_3)
                praiseTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                praiseTextView.setBackgroundResource(R.drawable.shape_primary_3)
            }
            val goodsView = requireView().findViewById<RecyclerView>(R.id.rv_goods_detail)
            goodsView.layoutManager = LinearLayoutManager(mContext)
            mAdapter = ReviewAdapter(result.result.data)
            requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).adapter = mAdapter
            // The header is added after the adapter is attached, so it sits above the review
            // items.
            mAdapter?.addHeaderView(headerView)
        } else {
            // Later results append when paging forward; page 1 here means a tab was clicked and
            // the list is replaced.
            if (mCurrentPage > 1) {
                mAdapter?.addData(result.result.data)
            } else if (mCurrentPage == 1) {
                // The footer is dropped so the new filter's list does not end in recommendations
                // before its own last page is reached.
                mAdapter?.removeAllFooterView()
                mAdapter?.setList(result.result.data)
                requireView().findViewById<RecyclerView>(R.id.rv_goods_detail).scrollToPosition(0)
            }
        }
        // Reaching the last page, e.g. current_page 3 of last_page 3, adds the footer and ends
        // paging.
        if (result.result.current_page == result.result.last_page) {
            // The check passes when recommend_list is null as well as when it has items; only an
            // empty list skips the footer.
            if (result.recommend_list?.isEmpty() != true) {
                val guessView = LayoutInflater.from(mContext).inflate(R.layout.item_cart_guess, requireView().findViewById<LinearLayoutCompat>(R.id.ll_goods_parent), false)
                // Each new footer gets a fresh GuessAdapter, and onEventBus updates the one stored
                // last.
                mGuessAdapter = GuessAdapter(result.recommend_list)
                mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener {
                    override fun onGuessClick(goodsID: String) {
                        val intent = Intent(mContext, GoodsDetailActivity::class.java)
                        intent.putExtra(CacheKey.GOODS_ID, goodsID)
                        // The result of the detail page comes back to onActivityResult, which
                        // rebroadcasts its favorite state.
                        startActivityForResult(intent, REQUEST_CODE_COLLECT)
                    }

                    override fun onCollect(goodsID: String, isCollect: Boolean) {
                        mPresenter.collectGoods(goodsID, isCollect)
                        // This event also reaches this fragment's own onEventBus, which updates
                        // the heart in the recommendation grid.
                        EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE", GoodsFavoriteData(goodsID, isCollect)))
                    }
                })
                val favoriteView = guessView.findViewById<RecyclerView>(R.id.rv_guess)
                // Two columns, so the decoration below uses a span count of 2 to match.
                favoriteView.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                if (favoriteView.itemDecorationCount == 0) {
                    // guessView is freshly inflated each time, so this guard always finds zero
                    // decorations here.
                    favoriteView.addItemDecoration(GridItemDecoration(2, DesignUtils.dp2px(mContext, 10F), true))
                }
                favoriteView.adapter = mGuessAdapter
                // With no animator, favorite changes redraw items without the default change
                // animation.
                favoriteView.itemAnimator = null
                mAdapter?.addFooterView(guessView)
            }
            // -1 stops the scroll listener from loading more; a tab click sets the page back to 1.
            mCurrentPage = -1
        }
    }

    /**
     * 评价列表
     */
    inner class ReviewAdapter(data: MutableList<ReviewBean>?) : BaseQuickAdapter<ReviewBean, RViewHolder>(R.layout.item_review_content, data) {
        /**
         * Binds one review: scores, user, text, an optional video cover and an optional image
         * grid.
         */
        override fun convert(holder: RViewHolder, item: ReviewBean) {
            holder.setText(R.id.tv_rating_total, item.average)
            holder.setText(R.id.tv_rating_score, "物流 ${item.express_star_num}  服务 ${item.service_star_num}  产品 ${item.star_num}  描述 ${item.describe_star_num}")
            holder.setImageResource(mContext, R.id.rv_goods_images, item.avatar, -1)
            holder.setText(R.id.tv_user_name, item.nickname)
            holder.setText(R.id.tv_user_date, item.create_time)
            // Content that is empty or only whitespace shows a fixed placeholder text instead.
            val content = item.content.trim()
            if (content.isEmpty()) {
                holder.setText(R.id.tv_review_content, "此用户没有填写评价。")
            } else {
                holder.setText(R.id.tv_review_content, content)
            }
            val playerView = holder.getView<FrameLayout>(R.id.fl_player_cover)
            // With no video the player frame is hidden, which also resets recycled rows that had
            // one.
            if (item.video.isEmpty()) {
                playerView.visibility = View.GONE
            } else {
                playerView.visibility = View.VISIBLE
                // A cover image from the server is used when present; otherwise a frame is taken
                // from the video itself.
                if (item.video_img.isNotEmpty()) {
                    holder.setImageResource(context, R.id.iv_player_cover, item.video_img)
                } else {
                    loadCoverImage(holder.getView(R.id.iv_player_cover), item.video, R.mipmap.ic_cover_video_default)
                }
                holder.getView<ImageView>(R.id.iv_player_play).setOnClickListener {
                    // If the fragment is no longer attached to an activity, the click does
                    // nothing.
                    activity?.let { activity -> goPlayerPage(activity, item.video, playerView) }
                }
            }
            // A new ImagesAdapter is set on every bind, so the grid never shows images from a
            // recycled row.
            if (item.multiple_file.isEmpty()) {
                holder.setGone(R.id.gv_review_images, true)
            } else {
                holder.setGone(R.id.gv_review_images, false)
                holder.getView<AutoMeasureGridView>(R.id.gv_review_images).adapter = ImagesAdapter(item.multiple_file)
            }
        }
    }

    /**
     * 加载封面图片
     */
    fun loadCoverImage(coverView: ImageView, url: String, res: Int) {
        // Glide's frame option takes microseconds, so 1000000 takes the frame at one second; the
        // given resource serves as both placeholder and error image.
        Glide.with(mContext).setDefaultRequestOptions(RequestOptions().frame(1000000).centerCrop().error(res).placeholder(res)).load(url).into(coverView)
    }

    /**
     * 跳转到视频页
     */
    fun goPlayerPage(activity: Activity, url: String, anchor: View) {
        // The anchor is the tapped player frame, used as the shared element on Lollipop and above.
        val intent = Intent(activity, VideoPlayerActivity::class.java)
        intent.putExtra("PLAY_URL", url)
        intent.putExtra("TRANSITION", true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transitionBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair(anchor, "IMG_TRANSITION"))
            // The shared element is paired with the name IMG_TRANSITION for the scene transition.
            ActivityCompat.startActivity(activity, intent, transitionBundle.toBundle())
        } else {
            // Older versions get a plain start with a fade in and out instead of a shared element
            // transition.
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }

    /**
     * 切换评价标签
     */
    private fun switchReviewsType(isReset: Boolean = false) {
        // A tab click passes true, so each new filter starts again at page 1.
        if (isReset)
            mCurrentPage = 1
        if (mCurrentPage > 1)
            showLoading()
        // NEWEST sends "1" as the third argument, MEDIA sends "1" as the fourth, PRAISE sends
        // "good" as the fifth, and ALL leaves all three empty; any other type sends no request.
        when (mCurrentType) {
            REVIEW_ALL -> mPresenter.getReviews(mGoodsID, mCurrentPage.toString(), "", "", "")
            REVIEW_MEDIA -> mPresenter.getReviews(mGoodsID, mCurrentPage.toString(), "", "1", "")
            REVIEW_NEWEST -> mPresenter.getReviews(mGoodsID, mCurrentPage.toString(), "1", "", "")
            REVIEW_PRAISE -> mPresenter.getReviews(mGoodsID, mCurrentPage.toString(), "", "", "good")
        }
    }

    /**
     * The request and result codes are not checked, so any returned Intent sends a favorite event,
     * with an empty ID if none is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            EventBusUtils.sendEvent(DefaultEvent("EVENT_GOODS_FAVORITE", GoodsFavoriteData(data.getStringExtra(CacheKey.GOODS_ID) ?: "", data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))))
        }
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null && event.action == "EVENT_GOODS_FAVORITE") {
            // The cast assumes every event with this action carries GoodsFavoriteData.
            val data = event.data as GoodsFavoriteData
            mGuessAdapter?.setFavoriteStatus(data.goodsID, data.isCollect)
        }
    }

    /**
     * A grid adapter for one review's image URLs; tapping an image opens a preview of all of them
     * starting at that image.
     */
    inner class ImagesAdapter(val data: MutableList<String>) : BaseAdapter() {
        private val mInflater = LayoutInflater.from(context)

        /**
         * -1 marks that the cell size has not been computed yet.
         */
        private var mImageSize = -1

        /**
         * Filled once, in URL order, so each preview item's position matches its grid position.
         */
        val mPreviewData: MutableList<LocalMedia> = ArrayList()

        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Any = data[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var nowView = convertView
            val holder: RViewHolder
            // Reused views keep their holder in the tag, so inflation happens only for new cells.
            if (nowView == null) {
                nowView = mInflater.inflate(R.layout.item_picker_image, parent, false)
                holder = RViewHolder(nowView)
                nowView.tag = holder
            } else {
                holder = nowView.tag as RViewHolder
            }
            // Worked once on the first getView: a 1080 px wide screen at density 3 gives (1080 -
            // 360) / 4 = 180 px square cells.
            if (mImageSize == -1) {
                mImageSize = ((DesignUtils.getScreenWidth(context) - DesignUtils.dp2px(context, 120F)) / 4)
                for ((index, url) in data.withIndex()) {
                    val media = LocalMedia()
                    media.path = url
                    media.position = index
                    mPreviewData.add(media)
                }
            }
            val cover = holder.itemView
            val params = cover.layoutParams
            params.width = mImageSize
            params.height = mImageSize
            holder.itemView.layoutParams = params
            // The picker layout's delete icon is hidden because these images are read only.
            holder.setVisible(R.id.iv_picker_delete, false)
            holder.setImageResource(context, R.id.iv_picker_cover, data[position], DesignUtils.dp2px(context, 4F))
            holder.getView<ImageView>(R.id.iv_picker_cover).setOnClickListener {
                // The preview starts at the tapped position over the shared preview list, with
                // downloading turned off.
                PictureSelector.create(this@GoodsReviewFragment).themeStyle(R.style.picture_WeChat_style).isNotPreviewDownload(true).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, mPreviewData)
            }
            return nowView!!
        }
    }
}
