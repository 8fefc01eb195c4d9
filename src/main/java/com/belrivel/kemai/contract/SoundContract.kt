/*
 * Declares the listening-training screen's contract: one Model request for the track list and one
 * View callback receiving it, possibly null.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView

import com.belrivel.kemai.bean.home.SoundResult

class SoundContract {
    interface View : BaseView {
        /** 获取听音训练列表成功 */
        fun onGetTrackFinish(result: SoundResult?)
    }

    interface Model : BaseModel {
        /** 获取听音训练列表 */
        fun getSoundTrack()
    }
}
