/*
 * Interest picker that loads choices through InterestPresenter into a grid and submits the
 * adapter's checked items when start is tapped. It opens MainActivity on skip, after a successful
 * save, or after any failure reported through onFailure.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.widget.GridView
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.MainActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.InterestResult
import com.belrivel.kemai.contract.InterestContract
import com.belrivel.kemai.presenter.InterestPresenter
import com.belrivel.kemai.ui.adapter.InterestAdapter

class InterestActivity : BaseRxActivity<InterestPresenter>(), InterestContract.View {

    private var mAdapter: InterestAdapter? = null

    override fun createPresenter(): InterestPresenter {
        return InterestPresenter()
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_interest
    }

    override fun initResView() {
        findViewById<TextView>(R.id.tv_jump).setOnClickListener { goMainPage() }
        // If getSuccess has not run yet, mAdapter is null and null is passed to setInterest.
        findViewById<TextView>(R.id.tv_start).setOnClickListener { mPresenter.setInterest(mAdapter?.getCheck()) }
        mPresenter.getInterest()
    }

    override fun getSuccess(result: InterestResult?) {
        // A null result yields an adapter built with null data; each successful load replaces the
        // adapter.
        mAdapter = InterestAdapter(mContext, result?.data)
        findViewById<GridView>(R.id.gv_interest).adapter = mAdapter
    }

    override fun setSuccess(result: BaseResult) {
        goMainPage()
    }

    override fun onFailure(msg: String?) {
        goMainPage()
    }

    private fun goMainPage() {
        startActivity(Intent(mContext, MainActivity::class.java))
    }
}
