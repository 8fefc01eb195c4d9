/*
 * Handles a completed slide on the lock view: buys only when every property has a recorded choice,
 * otherwise shows a prompt, and in both cases resets the slider 200 ms later.
 */
package com.belrivel.kemai.widget.dialog

import android.os.Handler
import android.widget.Toast
import com.belrivel.kemai.widget.lock.SlideLockView

/**
 * 自定义滑动解锁回调
 */
class UnlockCallback(private val dialog: PropertyDialog, private val lockView: SlideLockView) : SlideLockView.Callback {

    override fun onUnlock() {
        if(dialog.mRecorder.size == dialog.mPropertiesNum){
            dialog.mListener?.onBuyNow()
            dialog.dismiss()
        }else{
            Toast.makeText(dialog.context,"请选择产品规格",Toast.LENGTH_SHORT).show()
        }
        Handler().postDelayed(object :Runnable{
            override fun run() {
                lockView.reset()
            }
        },200)
    }

}
