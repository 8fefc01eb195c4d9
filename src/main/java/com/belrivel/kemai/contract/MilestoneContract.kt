/*
 * Loads the milestone list with no arguments, handing a nullable MilestoneListResult to
 * onMilestoneList.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.member.MilestoneListResult

class MilestoneContract {

    interface View : BaseView {
        fun onMilestoneList(result: MilestoneListResult?)
    }

    interface Model : BaseModel {
        fun getMilestoneList()
    }
}
