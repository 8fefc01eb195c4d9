/*
 * Runs the mystery-store screen, where a user first draws a personal discount and then browses
 * discounted goods. initResView asks the presenter for the store state, and onCheckFinish picks
 * one of two modes: a grid of draw areas or a list of goods grouped by category. Tapping an area
 * while logged in stores its position in mPumpPos and requests a discount. onGetDiscountFinish
 * then shows the result dialog and writes the discount into that area's cell. Goods categories are
 * added at runtime as title/list view pairs, and favorite changes from the list or from the detail
 * screen go back through refreshCollect, which relies on that pairing.
 */
package com.belrivel.kemai.ui.activity.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.recycler.AutoMeasureGridView
import cc.runa.rsupport.widget.recycler.AutoMeasureListView

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.MysteryAreaBean
import com.belrivel.kemai.bean.MysteryAreaResult
import com.belrivel.kemai.bean.MysteryCheckResult
import com.belrivel.kemai.bean.MysteryDiscountResult
import com.belrivel.kemai.bean.MysteryGoodsBean
import com.belrivel.kemai.bean.MysteryGoodsChild
import com.belrivel.kemai.bean.MysteryGoodsResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.MysteryContract
import com.belrivel.kemai.presenter.MysteryPresenter
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.dialog.LuckyDrawDialog
import com.belrivel.kemai.widget.rich.RichTextView
import com.belrivel.kemai.widget.window.ShareWindow

/**
 * 神秘商店
 */
class MysteryStoreActivity : BaseRxActivity<MysteryPresenter>(), MysteryContract.View {

    /**
     * Set by onAreaClick just before a discount is requested, and reset to -1 once
     * onGetDiscountFinish has used it. -1 means no draw is pending, so a discount result with no
     * stored position only shows the dialog.
     */
    private var mPumpPos = -1                                               //记录领券的位置
    /**
     * Created from the first area result only; later area results reuse this adapter and the list
     * it was built with.
     */
    private var mAreaAdapter: MysteryAreaAdapter? = null                    //抽取区域列表适配器
    /**
     * Holds the categories in the same order their views are added to ll_mystery_goods, which lets
     * refreshCollect turn a category index into a child view index.
     */
    private val mMysteryGoodsCache = mutableListOf<MysteryGoodsBean>()      //折扣商品分类缓存
    /**
     * Built lazily, but the bindShareInfo call in initResView forces its creation during setup, so
     * it exists before any share button is tapped.
     */
    private val mShareWindow by lazy {
        ShareWindow(this, findViewById<LinearLayout>(R.id.ll_parent_mystery), 2)
    }

    override fun bindLayoutID(): Int = R.layout.activity_mystery_store

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_mystery_store)
            .setTitle("神秘商店")
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {
                    mShareWindow.showAtLocation(findViewById<LinearLayout>(R.id.ll_parent_mystery), Gravity.BOTTOM, 0, 0)
                }
            })

        mShareWindow.bindShareInfo("神秘商店", "点击抽取你的专属折扣",
            "https://app-share.example/download/index.html", R.drawable.bg_mystery_title)

        // Starts the screen's data flow; everything else loads from onCheckFinish, depending on
        // whether the user already has a discount.
        mPresenter.checkMysteryState()
    }

    /**
     * An open share window takes the back press first, so back closes the window instead of
     * leaving the screen.
     */
    override fun onBackPressed() {
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun createPresenter(): MysteryPresenter = MysteryPresenter()

    //神秘商店状态检验返回
    override fun onCheckFinish(result: MysteryCheckResult?) {
        // A null result leaves the layout unchanged and, unlike the other callbacks, shows no
        // toast.
        result?.let {
            val clMysteryGoods = findViewById<ConstraintLayout>(R.id.cl_mystery_goods)
            val lp = clMysteryGoods.layoutParams as ConstraintLayout.LayoutParams

            //用户是否已获得专属折扣
            if (result.data.if_discount == 1) {
                // WRAP_CONTENT with no ratio lets the container grow to fit the category lists
                // that onGetGoodsFinish adds later.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.dimensionRatio = ""
                findViewById<AutoMeasureGridView>(R.id.gv_mystery_area).visibility = View.INVISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_mystery_goods).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_discount_tips).visibility = View.VISIBLE   //显示提示文本
                findViewById<TextView>(R.id.tv_discount_tips).text = "${result.data.my_discount_num} 折专享" //刷新提示文本
                findViewById<TextView>(R.id.tv_mystery_time).text = "恭喜您获得专属幸运折扣" //刷新时间栏文本
                mPresenter.getMysteryGoods() //展示具体商品
            } else {
                // A height of 0 together with a "1:1" ratio makes ConstraintLayout derive the
                // height from the width, which keeps the draw grid square.
                lp.height = 0
                lp.dimensionRatio = "1:1"
                findViewById<AutoMeasureGridView>(R.id.gv_mystery_area).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.ll_mystery_goods).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_discount_tips).visibility = View.GONE
                findViewById<TextView>(R.id.tv_mystery_time).text = "开启时间：${result.data.discount_time}"
                mPresenter.getMysteryArea() //展示抽取列表
            }
            // The changed params are assigned back so the new height and ratio take effect.
            clMysteryGoods.layoutParams = lp
        }
    }

    //展示优惠券区域的列表
    override fun onGetAreaFinish(result: MysteryAreaResult?) {
        if (result != null) {
            if (mAreaAdapter == null) {
                mAreaAdapter = MysteryAreaAdapter(mContext, result.data.img_list, object : MysteryAreaAdapter.OnMysteryListener {
                    override fun onAreaClick(pos: Int) {
                        // Guests are sent to login instead of drawing, and mPumpPos is left
                        // untouched, so no stale position remains.
                        if (UserInfoUtils.isLogged()) {
                            mPumpPos = pos
                            mPresenter.getMysteryDiscount()
                        } else {
                            context.startActivity(Intent(context, LoginActivity::class.java))
                        }
                    }
                })
            }
            // Runs on every successful result; once the adapter is cached, this attaches the same
            // instance again.
            findViewById<AutoMeasureGridView>(R.id.gv_mystery_area).adapter = mAreaAdapter
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    //领券的结果返回
    override fun onGetDiscountFinish(result: MysteryDiscountResult?) {
        if (result != null) {
            // Converted to text once, so the dialog and the area cell show the same value.
            val discount = result.data.discount.toString()
            LuckyDrawDialog.Builder(mContext)
                .setTitle("恭喜您获得专属幸运折扣")
                .setContentPicBg(R.drawable.icon_dialog_lucky_draw_center_bg)
                .setCenterValue(discount)
                .setUnit("折")
                .setLeftButton("去购物", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // Running the state check again lets onCheckFinish switch the screen to
                        // the goods list for the newly won discount.
                        mPresenter.checkMysteryState()
                    }

                })
                .setRightButton("炫耀一下", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        //分享
                        mShareWindow.showAtLocation(
                            findViewById<LinearLayout>(R.id.ll_parent_mystery),
                            Gravity.BOTTOM,
                            0,
                            0
                        )
                    }
                })
                .create()
                .show()

            //刷新列表中的蒙板
            if (mPumpPos != -1) {
                // For example, tapping the third cell sets mPumpPos to 2, so the won discount is
                // written into data[2] and that cell is redrawn with its mask and value.
                mAreaAdapter?.showMask(mPumpPos, discount)
                mPumpPos = -1
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    //显示商品列表
    override fun onGetGoodsFinish(result: MysteryGoodsResult?) {
        if (result != null) {
            // The whole cache is replaced, so its indices match the categories about to be laid
            // out.
            mMysteryGoodsCache.clear()
            mMysteryGoodsCache.addAll(result.data.goods_type)

            // Each category adds exactly two views, a title and then its list, in cache order;
            // refreshCollect depends on this order.
            for (mIndex in mMysteryGoodsCache.indices) {
                val bean = mMysteryGoodsCache[mIndex]

                //设置标题
                val tvTitle = TextView(mContext).apply {
                    textSize = 14f
                    text = bean.title
                    setPadding(0, DesignUtils.dp2px(mContext, 14f), 0, DesignUtils.dp2px(mContext, 7f))
                    setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                }
                findViewById<LinearLayoutCompat>(R.id.ll_mystery_goods).addView(tvTitle)

                //设置内容列表
                val lvChildren = AutoMeasureListView(mContext).apply {
                    adapter = MysteryGoodsAdapter(mContext, bean.goods_list, object : MysteryGoodsAdapter.OnMysteryListener {
                        override fun onGoodsClick(goodsID: Int) {
                            // Request code 100. The result goes to onActivityResult, which reads
                            // the goods ID and favorite status sent back by the detail screen.
                            startActivityForResult(Intent(mContext, GoodsDetailActivity::class.java)
                                .putExtra(CacheKey.GOODS_ID, goodsID.toString())
                                .putExtra(CacheKey.GOODS_TYPE, "is_discount"), 100)
                        }

                        // The presenter request and the local update run together, so the heart
                        // icon changes at once without waiting for the server reply.
                        override fun onGoodsCollect(goodsID: Int, isCollect: Boolean) {
                            mPresenter.collectGoods(goodsID.toString(), isCollect)
                            refreshCollect(goodsID.toString(), isCollect)
                        }
                    })
                    // A transparent divider 7dp high gives spacing between goods rows without a
                    // visible line.
                    setDivider(ColorDrawable(ContextCompat.getColor(mContext, R.color.colorTransparent)))
                    dividerHeight = DesignUtils.dp2px(mContext, 7f)
                }
                findViewById<LinearLayoutCompat>(R.id.ll_mystery_goods).addView(lvChildren)
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    /**
     * Any returned Intent is applied, whatever the requestCode or resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // A missing ID becomes an empty string, which matches no goods ID, so nothing is
            // updated.
            val goodsID = it.getStringExtra(CacheKey.GOODS_ID)?:""
            val isCollect = it.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            refreshCollect(goodsID, isCollect)
        }
    }

    /**
     * Every category is scanned with no early exit, so a goods item listed in several categories
     * is updated in each of its lists.
     */
    private fun refreshCollect(checkID: String, isCollect: Boolean) {
        mMysteryGoodsCache.forEachIndexed { index, mysteryGoodsBean ->
            mysteryGoodsBean.goods_list.forEachIndexed { position, bean ->
                if (bean.goods_id.toString() == checkID) {

                    // The index assumes one child comes before the added views: category 0's list
                    // is read at child 2 and category 1's at child 4, each right after its title.
                    val lvChildren = findViewById<LinearLayoutCompat>(R.id.ll_mystery_goods)
                        .getChildAt(2 * index + 1 + 1) as AutoMeasureListView
                    (lvChildren.adapter as MysteryGoodsAdapter).setFavoriteStatus(position, isCollect)
                }
            }
        }
    }


    /**
     * 神秘商店折扣抽取区域列表
     */
    class MysteryAreaAdapter(val context: Context,
                             val data: MutableList<MysteryAreaBean>,
                             val listener: OnMysteryListener) : BaseAdapter() {

        private val mInflater = LayoutInflater.from(context)

        override fun getCount(): Int = data.size
        override fun getItem(position: Int): Any = data[position]
        override fun getItemId(position: Int): Long = position.toLong()
        /**
         * Rows are recycled through the holder kept in the view tag, so both branches below set
         * the label and the mask to clear content left by a reused row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var contentView = convertView
            val holder: RViewHolder
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.item_mustery_area, parent, false)
                holder = RViewHolder(contentView!!)
                contentView.tag = holder
            } else {
                holder = contentView.tag as RViewHolder
            }


            holder.setImageResource(context, R.id.iv_area_icon, data[position].pic)

            //设置图片下方的折扣
            val tvDiscount = holder.getView<RichTextView>(R.id.tv_area_discount)
            // A null or empty discount means this cell has not been drawn yet.
            val discount = data[position].discount?:""
            if (discount.isEmpty()) {
                //没领取优惠券
                tvDiscount.loadOrigin("？折")
                          .setForeground(0, tvDiscount.text.length, ContextCompat.getColor(context, R.color.color808080))
                          .setFontScale(0, 1, 2f)
                // An undrawn cell shows a grey placeholder with its first character at double
                // size, and the mask stays hidden.
                holder.setVisible(R.id.view_area_mask, false)
            } else {
                //领取优惠券后
                tvDiscount.loadOrigin("${discount}折")
                          .setForeground(0, tvDiscount.text.length, ContextCompat.getColor(context, R.color.colorWhite))
                          .setFontScale(0, 1, 2f)
                // After a draw the value turns white, e.g. "8.5折" with its first character
                // enlarged, and the mask covers the cell.
                holder.setVisible(R.id.view_area_mask, true)
            }

            //发送回调
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position goes back to the activity, which stores it in mPumpPos before
                    // requesting a discount.
                    listener.onAreaClick(position)
                }
            })
            return holder.itemView
        }


        /**
         * Changes the list item in place and redraws every cell; pos must be a valid index into
         * data.
         */
        fun showMask(pos: Int, discount: String) {
            data[pos].discount = discount
            notifyDataSetChanged()
        }

        interface OnMysteryListener {
            fun onAreaClick(pos: Int)
        }

    }

    /**
     * 展示神秘折扣商品
     */
    class MysteryGoodsAdapter(val context: Context,
                              val data: MutableList<MysteryGoodsChild>,
                              val listener: OnMysteryListener) : BaseAdapter() {

        private val mInflater = LayoutInflater.from(context)

        override fun getCount(): Int = data.size
        override fun getItem(position: Int): Any = data[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var contentView = convertView
            val holder: RViewHolder
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.item_mustery_goods, parent, false)
                holder = RViewHolder(contentView!!)
                contentView.tag = holder
            } else {
                holder = contentView.tag as RViewHolder
            }
            val child = data[position]
            holder.setImageResource(context, R.id.iv_goods_icon, child.file, DesignUtils.dp2px(context, 2f))

            //商品是否收藏
            val ivCollect = holder.getView<ImageView>(R.id.iv_goods_collect)
            // An if_collect of 1 means favorited; any other value shows the empty heart.
            ivCollect.setImageResource(if (child.if_collect == 1) R.mipmap.ic_like_full else R.mipmap.ic_like_empty)
            ivCollect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Passes the wanted new state, the opposite of the current one. The icon
                    // itself changes only when the activity calls setFavoriteStatus.
                    listener.onGoodsCollect(child.goods_id, child.if_collect != 1)
                }
            })

            //商品名称
            holder.setText(R.id.tv_goods_name, child.goods_name)

            //商品关键字
            holder.setText(R.id.tv_goods_keyword, child.keyword)

            //设置划线的原价
            if (child.discount_price == child.shop_price) {
                // When both prices are equal, the shop price is shown without a strike line and
                // the discount label is cleared, so a recycled row keeps no old discount.
                holder.setTextLine(R.id.tv_goods_price, "¥${child.shop_price}", false)
                holder.setText(R.id.tv_goods_discount, "")
            } else {
                // Otherwise the discounted price is shown and the shop price is struck through.
                holder.setText(R.id.tv_goods_discount, "¥${child.discount_price}")
                holder.setTextLine(R.id.tv_goods_price, "¥${child.shop_price}", true)
            }

            //商品产地
            holder.setText(R.id.tv_goods_origin, "产地：${child.goods_origin_name}")

            //当前商品是否显示购买图章
            holder.setVisible(R.id.iv_goods_bought, child.if_gm == 1)

            //商品点击进入详情页
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onGoodsClick(child.goods_id)
                }
            })

            return holder.itemView
        }

        fun setFavoriteStatus(pos: Int, isCollect: Boolean) {
            // Collected is stored as 1 and uncollected as 2, matching getView, which treats only 1
            // as favorited.
            data[pos].if_collect = if (isCollect) 1 else 2
            notifyDataSetChanged()
        }

        /**
         * Implemented in onGetGoodsFinish: a click opens the detail screen, and a toggle sends a
         * collect request and refreshes the icon locally.
         */
        interface OnMysteryListener {
            fun onGoodsClick(goodsID: Int)
            fun onGoodsCollect(goodsID: Int, isCollect: Boolean)
        }
    }

}
