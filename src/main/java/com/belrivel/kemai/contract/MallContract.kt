/*
 * Loads mall filter options and a filtered, paged goods list, with getMallList and getFilterResult
 * on the View for the two kinds of result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.mall.MallFilterResult
import com.belrivel.kemai.bean.mall.MallListResult

class MallContract {

    interface View : BaseView {
        fun getMallList(result: MallListResult?)
        fun getFilterResult(result: MallFilterResult?)
    }

    interface Model : BaseModel {
        fun getMallFilter()

        /**
         * Every filter argument is nullable, so any of them may be left out, and only page must
         * always be given.
         */
        fun getCartList(
            mainClassID: String?,
            goodsClassID: String?,
            brandID: String?,
            originID: String?,
            focus: String?,
            sort: String?,
            isHot: String?,
            isNew: String?,
            isDiscover: String?,
            page: String
        )

    }
}
