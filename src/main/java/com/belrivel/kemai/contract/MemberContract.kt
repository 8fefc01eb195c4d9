/*
 * Loads member info, member benefits and a paged exclusive data list, each reaching its own View
 * callback as a nullable result. getExclusiveData is the only call that takes an argument.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.home.func.MExclusiveResult
import com.belrivel.kemai.bean.member.MemberBenefitResult
import com.belrivel.kemai.bean.mine.MemberResult

class MemberContract {

    interface View : BaseView {
        fun getInfoSuccess(result: MemberResult?)
        fun onGetBenefit(result: MemberBenefitResult?)
        fun onExclusiveData(result: MExclusiveResult?)
    }

    interface Model : BaseModel {
        fun getMemberInfo()
        fun getExclusiveData(page: String)

        fun getMemberBenefit()
    }
}
