/*
 * Builds the member benefits page as one multi-type list from a single getMemberBenefit response.
 * onGetBenefit flattens the response into rows in a fixed order: card carousel, current benefits,
 * banner, discount title and items, then product title and items. BenefitAdapter binds each row by
 * type, and updateBenefitInfo replaces the benefit row's title and icons in place. The adapter is
 * created once and later receives new lists through setList.
 */
package com.belrivel.kemai.ui.activity.member

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder
import cc.runa.rsupport.widget.banner.RBanner

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.BannerBean
import com.belrivel.kemai.bean.home.func.MExclusiveResult
import com.belrivel.kemai.bean.member.BenefitResult
import com.belrivel.kemai.bean.member.MemberBenefitResult
import com.belrivel.kemai.bean.member.MemberRankBean
import com.belrivel.kemai.bean.member.MemberRankEntity
import com.belrivel.kemai.bean.mine.MemberResult
import com.belrivel.kemai.cons.style.MemberStyle
import com.belrivel.kemai.contract.MemberContract
import com.belrivel.kemai.presenter.MemberPresenter
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 会员权益：会员卡(0)、当前卡的权益(1)、广告(2)、标题(3)、会员专属产品(4)、会员专属优惠(5)
 */
class MemberBenefitActivity : BaseRxActivity<MemberPresenter>(), MemberContract.View {

    var mAdapter: BenefitAdapter? = null

    override fun bindLayoutID(): Int = R.layout.activity_member_benefit

    override fun createPresenter(): MemberPresenter = MemberPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_member_benefit)
            .setTitle("会员权益")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<RecyclerView>(R.id.rv_member_benefit).layoutManager = LinearLayoutManager(mContext)
        mPresenter.getMemberBenefit()
    }

    override fun onGetBenefit(result: MemberBenefitResult?) {
        // A null result or null data leaves the page as it is.
        val data = result?.data ?: return
        val list = mutableListOf<BenefitResult>()
        // The card row carries the whole rank list plus the card number that every card displays.
        list.add(BenefitResult(MemberStyle.CARD).setCard_2(data.rank_list).bindCardNumber(data.card_number))
        // 先显示会员当前等级的权益，滑动会员卡时切换
        val current = data.rank_list.firstOrNull { it.member_rank_id == data.member_rank_id }
        list.add(BenefitResult(MemberStyle.BENEFIT, "${current?.rank_name ?: ""}权益").setBenefit_2(current?.ship_list ?: emptyList()))
        list.add(BenefitResult(MemberStyle.BANNER).setBanner(data.bannar))
        list.add(BenefitResult(MemberStyle.TITLE, "会员专属优惠"))
        // Each discount or product becomes its own row, so an empty list leaves only its title
        // row.
        data.vipdiscounts.forEach { list.add(BenefitResult(MemberStyle.DISCOUNT).setProduct_2(it)) }
        list.add(BenefitResult(MemberStyle.TITLE, "会员专属产品"))
        data.vip.forEach { list.add(BenefitResult(MemberStyle.PRODUCT).setProduct_2(it)) }
        if (mAdapter == null) {
            // rankID is fixed when the adapter is created, so later responses through setList do
            // not change which card the carousel starts on.
            mAdapter = BenefitAdapter(list, data.member_rank_id)
            findViewById<RecyclerView>(R.id.rv_member_benefit).adapter = mAdapter
        } else {
            mAdapter?.setList(list)
        }
    }

    override fun getInfoSuccess(result: MemberResult?) {}

    override fun onExclusiveData(result: MExclusiveResult?) {}

    inner class BenefitAdapter(data: MutableList<BenefitResult>, private val rankID: Int) :
        BaseMultiItemQuickAdapter<BenefitResult, RViewHolder>(data) {

        val activity = this@MemberBenefitActivity

        init {
            addItemType(MemberStyle.CARD, R.layout.item_benefit_card)
            addItemType(MemberStyle.BENEFIT, R.layout.item_benefit_info)
            addItemType(MemberStyle.BANNER, R.layout.item_exclusive_banner)
            addItemType(MemberStyle.TITLE, R.layout.item_exclusive_title)
            addItemType(MemberStyle.PRODUCT, R.layout.item_exclusive_product)
            addItemType(MemberStyle.DISCOUNT, R.layout.item_exclusive_discount)
        }

        override fun convert(holder: RViewHolder, item: BenefitResult) {
            when (item.itemType) {
                MemberStyle.CARD -> {
                    val rv = holder.getView<RecyclerView>(R.id.rv_benefit_card)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    // Rows get rebound, and attaching a SnapHelper to a RecyclerView that already
                    // has an OnFlingListener throws IllegalStateException, so the helper is
                    // attached only once.
                    if (rv.onFlingListener == null) PagerSnapHelper().attachToRecyclerView(rv)
                    // Clearing first keeps a rebind from stacking a second scroll listener on the
                    // same view.
                    rv.clearOnScrollListeners()
                    rv.addOnScrollListener(BenefitScrollListener(this, item))
                    rv.adapter = CardAdapter(item.card, item.cardNumber)
                    // Scrolls to the member's own card, e.g. a match at index 2 shows the third
                    // card; with no match the position is left unchanged.
                    val index = item.card.indexOfFirst { it.member_rank_id == rankID }
                    if (index != -1) rv.scrollToPosition(index)
                }
                MemberStyle.BENEFIT -> {
                    holder.setText(R.id.tv_benefit_title, item.title)
                    val rv = holder.getView<RecyclerView>(R.id.rv_benefit_info)
                    // Four benefit icons per grid row.
                    rv.layoutManager = GridLayoutManager(context, 4)
                    rv.adapter = InfoAdapter(item.benefit)
                }
                MemberStyle.BANNER -> {
                    holder.getView<RBanner<BannerBean>>(R.id.banner_exclusive)
                        .setPages(BenefitBannerCreator(this), item.banners).startTurning(2000)
                    holder.getView<RBanner<BannerBean>>(R.id.banner_exclusive)
                        .setOnPageClickListener(BenefitBannerClickListener(this))
                }
                MemberStyle.TITLE -> holder.setText(R.id.tv_exclusive_title, item.title)
                MemberStyle.PRODUCT -> {
                    holder.setImageResource(context, R.id.iv_cover, item.product?.file, DesignUtils.dp2px(context, 2F))
                    holder.setText(R.id.tv_title_main, item.product?.goods_name)
                    holder.setText(R.id.tv_title_sub, item.product?.keyword)
                    holder.setText(R.id.tv_origin, "产地：" + item.product?.goods_origin_name)
                    holder.setText(R.id.tv_discount, "¥" + item.product?.shop_price)
                    holder.itemView.setOnClickListener(BenefitProductClickListener(this, item))
                }
                MemberStyle.DISCOUNT -> {
                    holder.setImageResource(context, R.id.iv_cover, item.product?.file, DesignUtils.dp2px(context, 2F))
                    holder.setText(R.id.tv_title_main, item.product?.goods_name)
                    holder.setText(R.id.tv_title_sub, item.product?.keyword)
                    holder.setTextLine(R.id.tv_discount, "¥" + item.product?.shop_price, true)
                    holder.setText(R.id.tv_origin, "产地：" + item.product?.goods_origin_name)
                    // Discount rows show discount_price in tv_price and shop_price in tv_discount,
                    // while product rows show shop_price only.
                    holder.setText(R.id.tv_price, "¥" + item.product?.discount_price)
                    holder.itemView.setOnClickListener(BenefitExclusiveClickListener(this, item))
                }
            }
        }

        /**
         * 换成滑到的会员卡的权益
         */
        fun updateBenefitInfo(title: String, benefit: List<MemberRankBean>) {
            // Finds the benefit row by its type rather than a fixed position, and returns quietly
            // if it is absent.
            val index = data.indexOfFirst { it.itemType == MemberStyle.BENEFIT }
            if (index == -1) return
            data[index].title = title
            data[index].setBenefit_2(benefit)
            // Adds headerLayoutCount because notifyItemChanged takes adapter positions, which are
            // shifted by any headers placed before the data.
            notifyItemChanged(index + headerLayoutCount)
        }
    }

    /**
     * 会员卡
     */
    class CardAdapter(data: MutableList<MemberRankEntity>, private val cardNumber: String) :
        BaseQuickAdapter<MemberRankEntity, RViewHolder>(R.layout.item_benefit_card_child, data) {
        override fun convert(holder: RViewHolder, item: MemberRankEntity) {
            // Each card shows the same member card number; only the image and the rank name
            // differ.
            holder.setImageResource(context, R.id.iv_member_card, item.file, DesignUtils.dp2px(context, 6F))
            holder.setText(R.id.tv_card_name, item.rank_name)
            holder.setText(R.id.tv_member_card, cardNumber)
        }
    }

    /**
     * 权益图标和名称
     */
    class InfoAdapter(data: MutableList<MemberRankBean>) :
        BaseQuickAdapter<MemberRankBean, RViewHolder>(R.layout.item_benefit_child, data) {
        override fun convert(holder: RViewHolder, item: MemberRankBean) {
            holder.setImageResource(context, R.id.iv_benefit_icon, item.pic)
            holder.setText(R.id.tv_benefit_name, item.title)
        }
    }
}
