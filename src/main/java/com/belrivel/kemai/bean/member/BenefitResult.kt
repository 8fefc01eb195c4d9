/*
 * Holds one section of a member benefits screen: a type code set at construction, plus a card
 * number, card entries, benefit icons, banners, an optional title and one product. Each setter
 * returns the same object, so calls can be chained straight after a constructor.
 */
package com.belrivel.kemai.bean.member

import cc.runa.rsupport.network.BaseMultiResult
import com.belrivel.kemai.bean.home.BannerBean
import com.belrivel.kemai.bean.mine.order.ExclusiveResult

class BenefitResult :BaseMultiResult {

    /**
     * Fixed once by either constructor and never reassigned afterwards.
     */
    override val itemType : Int
    var cardNumber: String = ""
    var card = mutableListOf<MemberRankEntity>()
    var benefit = mutableListOf<MemberRankBean>()
    var banners = mutableListOf<BannerBean>()
    var title :String? = null
    var product :ExclusiveResult.GoodsBean? = null

    constructor(itemType: Int) : super() {
        this.itemType = itemType
    }

    constructor(itemType: Int,title : String) : super() {
        this.itemType = itemType
        this.title = title
    }

    fun bindCardNumber(number: String): BenefitResult {
        cardNumber = number
        return this
    }

    /**
     * Empties the existing list and then copies data in, so the list object held by card stays the
     * same while its contents are replaced.
     */
    fun setCard_2(data: List<MemberRankEntity>): BenefitResult {
        card.clear();
        card.addAll(data)
        return this
    }

    fun setBenefit_2(data: List<MemberRankBean>):BenefitResult{
        benefit.clear()
        benefit.addAll(data)
        return this
    }

    fun setBanner(data: List<BannerBean>): BenefitResult {
        banners.clear()
        banners.addAll(data)
        return this
    }

    /**
     *  商品展示
     */
    fun setProduct_2(data: ExclusiveResult.GoodsBean): BenefitResult {
        product = data
        return this
    }
}
