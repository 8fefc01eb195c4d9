/*
 * Shows one goods item: on start-up it asks GoodsPresenter for the goods data, and loadSuccess
 * then fills the banner, name, price, favorite icon, variant row and three tabs. Variant choices
 * from PropertyDialog are copied into mProperties, and getGoodsPrice sends them to the presenter.
 * getPriceSuccess stores the returned price and product id, which adding to the cart and
 * goOrderConfirm later read. Actions that need an account open LoginActivity when no user is
 * logged in. On back, the goods id and favorite state go back to the caller as the activity
 * result.
 */
package com.belrivel.kemai.ui.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.base.adapter.QuickFragmentPageAdapter
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.widget.banner.RBanner

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.GoodsDataBean
import com.belrivel.kemai.bean.goods.GoodsDataResult
import com.belrivel.kemai.bean.goods.GoodsPriceBean
import com.belrivel.kemai.bean.goods.MallDataResult
import com.belrivel.kemai.bean.goods.ReviewResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.GoodsContract
import com.belrivel.kemai.presenter.GoodsPresenter
import com.belrivel.kemai.ui.activity.mine.CartActivity
import com.belrivel.kemai.ui.activity.order.OrderConfirmActivity
import com.belrivel.kemai.ui.activity.order.ShareProductActivity
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.ui.fragment.home.GoodsDetailsFragment
import com.belrivel.kemai.ui.fragment.home.GoodsParamsFragment
import com.belrivel.kemai.ui.fragment.home.GoodsReviewFragment
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.dialog.PropertyDialog
import com.belrivel.kemai.widget.goods.GoodsViewPager
import com.belrivel.kemai.widget.lock.SlideLockView
import com.belrivel.kemai.widget.preview.VideoPlayerActivity
import com.belrivel.kemai.widget.window.NumberWindow

import kotlinx.android.synthetic.main.activity_goods_detail.*

import kotlin.math.abs

/**
 * @描述 商品详情页面
 */
class GoodsDetailActivity : BaseRxActivity<GoodsPresenter>(), GoodsContract.View {

    /**
     * Set only by loadSuccess; its collect field is later flipped by the favorite callbacks and
     * read by onBackPressed.
     */
    private var mGoodsInfo: GoodsDataBean? = null
    /**
     * Falls back to an empty string when the launching intent has no store tag; it is only passed
     * on to order confirm.
     */
    private val mStoreTag by lazy {
        intent?.getStringExtra(CacheKey.STORE_TAG) ?: ""
    }

    /**
     * A sorted map, so getGoodsPrice joins values in ascending key order no matter which variant
     * the user picked first.
     */
    var mProperties = sortedMapOf<Int, String>()
    /**
     * Empty until loadSuccess runs, so actions fired before the data arrives send an empty id.
     */
    var mGoodsID = ""
    private var mGoodsPrice = ""
    /**
     * Stays empty until a price query for a chosen variant succeeds; the cart request and order
     * confirm both send it as the product id.
     */
    var mPropertyID = ""
    private val mPropertyDialog by lazy {
        PropertyDialog()
                .setPropertyListener(object : PropertyDialog.OnPropertyListener {
                    override fun onJoinCart() {
                        // The quantity is read from the on-page counter, which onRefreshNum keeps
                        // in step with the dialog.
                        mPresenter.addCart(mGoodsID, tv_cart_num.text.toString(), mPropertyID)
                    }

                    override fun onBuyNow() {
                        goOrderConfirm()
                    }

                    override fun onRefreshPrice(recorder: Map<Int, String>) {
                        // The dialog's whole selection replaces the old one rather than merging,
                        // so dropped choices do not linger.
                        mProperties.clear()
                        mProperties.putAll(recorder)
                        getGoodsPrice()
                    }

                    override fun onRefreshNum(num: String) {
                        tv_cart_num.text = num
                    }

                    override fun onCancel() {

                    }

                })
    }
    private val mOffsetListener by lazy {
        // The offset is negative while collapsing; for example, with a totalScrollRange of 400 the
        // toolbar turns white only at offset -400 and stays transparent at any smaller scroll.
        AppBarLayout.OnOffsetChangedListener { layout, i ->
            val absOffset = abs(i)
            if (absOffset == layout.totalScrollRange) {
                toolbar_goods_detail.setBackgroundColor(Color.WHITE)
            } else {
                toolbar_goods_detail.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
    /**
     * Set to true after a successful add to the cart.
     */
    private var mExecuteCart: Boolean = false

    override fun createPresenter() = GoodsPresenter()

    override fun bindLayoutID() = R.layout.activity_goods_detail

    override fun initResView() {
        ctb_goods_detail.setDeputyIconRes(R.mipmap.ic_detail_cart)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                    override fun onBackClick() {
                        onBackPressed()
                    }

                    override fun onOtherClick() {
                        startActivity(Intent(mContext, ShareProductActivity::class.java)
                                .putExtra(CacheKey.GOODS_DETAILS, mGoodsInfo))
                        overridePendingTransition(R.anim.share_alpha_show, R.anim.share_alpha_hide)
                    }

                    override fun onDeputyClick() {
                        startActivity(Intent(mContext, CartActivity::class.java))
                    }
                })

        // The slide control opens the variant dialog first when the goods has variants, otherwise
        // it goes straight to order confirm.
        slv_to_order.setCallback(object : SlideLockView.Callback {
            override fun onUnlock() {
                if (UserInfoUtils.isLogged()) {
                    if (ll_goods_property.visibility == View.VISIBLE) {
                        // Passes false here, while the join-cart button and the variant row pass
                        // true.
                        mPropertyDialog.show(supportFragmentManager, "property", false, tv_cart_num.text.toString())
                    } else {
                        goOrderConfirm()
                    }
                } else {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
                // The slider is put back after half a second so it can be slid again when the user
                // returns.
                Handler().postDelayed({ slv_to_order.reset() }, 500)
            }
        })

        ll_cart_num.setOnClickListener {
            // The window writes the chosen quantity straight into the on-page counter, which both
            // the cart and order flows read.
            NumberWindow(mContext, tv_cart_num, ll_parent)
                    .apply {
                        setOnClickListener(object : NumberWindow.OnClickListener {
                            override fun onSelect(num: String) {
                                tv_cart_num.text = num
                            }
                        })
                    }.show(tv_cart_num.text.toString())
        }

        tv_cart_join.setOnClickListener {
            if (UserInfoUtils.isLogged()) {
                if (ll_goods_property.visibility == View.VISIBLE) {
                    mPropertyDialog.show(supportFragmentManager, "property", true, tv_cart_num.text.toString())
                } else {
                    mPresenter.addCart(mGoodsID, tv_cart_num.text.toString(), mPropertyID)
                }
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }

        ll_goods_support.setOnClickListener {
            if (UserInfoUtils.isLogged()) {
                SupportHelper.launchSupport(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        ll_goods_notice.setOnClickListener {
            if (UserInfoUtils.isLogged()) {
                mPresenter.subscribeNotice(mGoodsID, mGoodsPrice)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        // The reply arrives in loadSuccess; goods id and type come from the launching intent.
        mPresenter.getGoodsInfo(intent.getStringExtra(CacheKey.GOODS_ID)
                , intent.getStringExtra(CacheKey.GOODS_TYPE))
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so the toolbar only reacts while the page
        // is visible.
        appbar_layout.addOnOffsetChangedListener(mOffsetListener)
    }

    override fun onStop() {
        super.onStop()
        appbar_layout.removeOnOffsetChangedListener(mOffsetListener)
    }

    override fun loadSuccess(result: GoodsDataResult?) {
        result?.result?.let { goods ->
            mGoodsInfo = goods
            mGoodsID = goods.goods_id.toString()
            mGoodsPrice = goods.shop_price
            banner_goods_detail.apply {
                if (goods.video.isNotEmpty()) {
                    iv_banner_player.visibility = View.VISIBLE
                    // The video cover is put in front of the images, so page 0 is the video page;
                    // onPageSelected shows the play icon only there.
                    goods.multiple_file.add(0,goods.video_img)
                    iv_banner_player.setOnClickListener {
                        // The banner itself is the shared-element anchor for the player
                        // transition.
                        goPlayerPage(this@GoodsDetailActivity,goods.video,this)
                    }
                } else {
                    iv_banner_player.visibility = View.INVISIBLE
                }
                setPages(object :RBanner.ViewCreator<String> {
                    override fun createView(context: Context, position: Int): View {
                        return ImageView(mContext).apply {
                            scaleType = ImageView.ScaleType.FIT_XY
                        }
                    }

                    override fun updateUI(context: Context, view: View, position: Int, t: String) {
                        Glide.with(context).load(t).into((view as ImageView))
                    }

                }, goods.multiple_file)
                        .startTurning(3000)
                setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }
                    override fun onPageSelected(position: Int) {
                        if (goods.video.isNotEmpty() && position == 0) {
                            iv_banner_player.visibility = View.VISIBLE
                        } else {
                            iv_banner_player.visibility = View.INVISIBLE
                        }
                    }

                })
            }
            tv_goods_type.text = goods.keyword
            tv_goods_name.text = goods.goods_name
            tv_goods_price.text = "¥ " + goods.shop_price

            // A collect value of 0 means not collected; any other value shows the collected icon.
            iv_goods_favorite.setImageResource(if (goods.collect == 0)
                R.drawable.ic_favorite_collect_n else R.drawable.ic_favorite_collect_s)
            iv_goods_favorite.setOnClickListener {
                if (UserInfoUtils.isLogged()) {
                    // Reads the stored goods at click time, so the choice follows the updates made
                    // by the favorite callbacks.
                    if (mGoodsInfo != null && mGoodsInfo!!.collect == 0) {
                        mPresenter.favoriteGoods(mGoodsID)
                    } else {
                        mPresenter.unFavoriteGoods(mGoodsID)
                    }
                } else {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }

            val propCount = goods.attrcount
            // An empty or "0" count hides the variant row; for example "3" shows the row with the
            // label 共3款.
            if (propCount.isNotEmpty() && propCount != "0") {
                // The dialog gets its variant data here, before any show call from the row or the
                // buttons.
                mPropertyDialog.bindData(goods.goods_name, goods.keyword, goods.attr)
                ll_goods_property.visibility = View.VISIBLE
                ll_goods_property.setOnClickListener {
                    mPropertyDialog.show(supportFragmentManager, "property", true, tv_cart_num.text.toString())
                }
                tv_property_num.text = "共" + propCount + "款"
            } else {
                ll_goods_property.visibility = View.GONE
            }
            setGoodsTabs(tl_goods_detail, vp_goods_detail, goods)
        }
    }

    private fun reloadBundle(data: GoodsDataBean): Bundle {
        return Bundle().apply {
            putSerializable(CacheKey.GOODS_DETAILS, data)
        }
    }

    override fun getMallSuccess(result: MallDataResult?) {}

    override fun getPriceSuccess(result: GoodsPriceBean?) {
        // If result or a field is null, the value becomes an empty string.
        mGoodsPrice = result?.result?.attr_shop_price?.toString() ?: ""
        mPropertyID = result?.result?.products_id?.toString() ?: ""
        RLog.i("property", "property ID ==> $mPropertyID")

        // The on-page label and the open dialog both show the variant price.
        tv_goods_price.text = "¥ $mGoodsPrice"
        mPropertyDialog.refreshPrice(mGoodsPrice)
    }

    override fun getReviews(result: ReviewResult?) {

    }

    private fun setGoodsTabs(tl: TabLayout, vp: GoodsViewPager, result: GoodsDataBean) {
        // One tab is made for each entry of this string array, while exactly three fragments are
        // built below.
        val goodsTabs = resources.getStringArray(R.array.tx_goods_tabs)
        val fragments = ArrayList<Fragment>(goodsTabs.size)
        fragments.add(GoodsDetailsFragment().apply {
            arguments = reloadBundle(result)
        })
        fragments.add(GoodsParamsFragment().apply {
            arguments = reloadBundle(result)
        })
        fragments.add(GoodsReviewFragment().apply {
            arguments = Bundle().apply {
                putString(CacheKey.GOODS_ID, mGoodsID)
            }
        })
        for (i in goodsTabs.indices) {
            tl.addTab(tl.newTab())
        }
        tl.setupWithViewPager(vp)
        // Setting the limit to the tab count keeps every page alive, so switching tabs does not
        // rebuild the fragments.
        vp.offscreenPageLimit = goodsTabs.size
        vp.adapter = QuickFragmentPageAdapter(supportFragmentManager
                , fragments, null)
        // Labels are set after the adapter is in place, because a TabLayout linked by
        // setupWithViewPager rebuilds its tabs from the adapter.
        for (index in goodsTabs.indices) {
            tl.getTabAt(index)?.text = goodsTabs[index]
        }
        tl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                RLog.i("=====再次选中===== " + tab.text)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                RLog.i("=====选中===== " + tab.text)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                RLog.i("=====未选中===== " + tab.text)
            }
        })
    }

    override fun addCartResult() {
        showToast("添加成功")
        mExecuteCart = true
    }

    override fun onFavoriteSuccess(result: BaseResult?) {
        // The local copy is updated so that onBackPressed and the next favorite click see the new
        // state without reloading.
        mGoodsInfo?.collect = 1
        iv_goods_favorite.setImageResource(R.drawable.ic_favorite_collect_s)
    }

    override fun onUnFavoriteSuccess(result: BaseResult?) {
        mGoodsInfo?.collect = 0
        iv_goods_favorite.setImageResource(R.drawable.ic_favorite_collect_n)
    }

    /*
     ** 组合获取商品价格的属性 提交服务器获取商品价格
     */
    internal fun getGoodsPrice() {
        // Joins the values in key order with commas, then drops the trailing comma: with {1:"red",
        // 2:"L"} it builds "red,L," and sends "red,L". At least one value is expected, since the
        // last character is always deleted.
        val propStr = StringBuilder()
        for (value in mProperties.values) {
            propStr.append(value).append(",")
        }
        mPresenter.getGoodsPrice(propStr.deleteCharAt(propStr.length - 1).toString(), mGoodsID)
    }

    /*
     ** 进入订单确认页面
     */
    internal fun goOrderConfirm() {
        // Price and product id come from the latest price query, or, when no variant was chosen,
        // the goods price and an empty id; the quantity comes from the on-page counter, and the
        // channel is fixed at "1".
        startActivity(Intent(mContext, OrderConfirmActivity::class.java)
                .apply {
                    putExtra(CacheKey.GOODS_PRICE, mGoodsPrice)
                    putExtra(CacheKey.GOODS_NUM, tv_cart_num.text.toString())
                    putExtra(CacheKey.GOODS_ID, mGoodsID)
                    putExtra(CacheKey.STORE_TAG, mStoreTag)
                    putExtra(CacheKey.PRODUCT_ID, mPropertyID)
                    putExtra(CacheKey.ORDER_CHANNEL,"1")
                })
    }

    override fun onBackPressed() {
        // Writes onto the launching intent and returns it, so the caller gets the goods id and
        // whether it is collected; collect values above 0 count as collected.
        intent.putExtra(CacheKey.GOODS_ID, mGoodsID)
        intent.putExtra(CacheKey.GOODS_FAVORITE_STATUS, (mGoodsInfo?.collect ?: 0) > 0)
        // The result must be set before super.onBackPressed finishes the activity.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * From Lollipop on, the player opens with a shared-element transition named IMG_TRANSITION on
     * the anchor view; older versions fall back to a fade.
     */
    fun goPlayerPage(activity: Activity, url:String,anchor:View) {
        val intent = Intent(activity, VideoPlayerActivity::class.java).apply {
            // The player reads these extras: the video address and whether to run the transition.
            putExtra("PLAY_URL",url)
            putExtra("TRANSITION",true)
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val pair: androidx.core.util.Pair<View, String> = androidx.core.util.Pair<View,String>(anchor, "IMG_TRANSITION")
            val activityOptions: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair)
            ActivityCompat.startActivity(activity, intent, activityOptions.toBundle())
        }else {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }
}
