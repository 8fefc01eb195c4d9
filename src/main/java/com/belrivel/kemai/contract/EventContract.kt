/*
 * Pairs each Model event call with the View callback whose result type lines up: the list search
 * by key and page, signing up by event ID, and detail by event ID. Each callback takes a nullable
 * result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.home.event.EventDetailResult
import com.belrivel.kemai.bean.home.event.EventListResult
import com.belrivel.kemai.bean.home.event.EventSignResult

class EventContract {

    interface View : BaseView {
        fun onCheckSuccess(result: EventListResult?)
        fun onSignSuccess(result: EventSignResult?)
        fun onDetailSuccess(result: EventDetailResult?)
    }

    interface Model : BaseModel {
        fun checkEventList(key: String, page: String)
        fun signEvent(eventID: String)
        fun getEventDetail(eventID: String)
    }
}
