/*
 * Shows one wallet change record passed in through the intent: its type, amount, direction, time
 * and order number, plus a balance string sent alongside it. The title bar's back button closes
 * the screen, and the other title buttons do nothing.
 */
package com.belrivel.kemai.ui.activity

import android.widget.TextView
import cc.runa.rsupport.base.activity.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.WalletRecord
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.widget.common.CommonTitleBar

class ChangeDetailActivity: BaseActivity() {


    override fun bindLayoutID(): Int {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)// 状态栏字体是深色，不写默认为亮色
            .flymeOSStatusBarFontColor(android.R.color.black)  //修改flyme OS状态栏字体颜色
            .fullScreen(true)
            .keyboardEnable(true)
            .init()
        return R.layout.activity_change_detail
    }

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_change)
            .setTitle(getString(R.string.module_change_detail))
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {

                }
            })
        // Either extra may be absent. A missing record leaves each field below with null text
        // instead of failing.
        val record = intent.getSerializableExtra(CacheKey.CHANGE_DETAILS) as WalletRecord?
        val balance = intent.getStringExtra(CacheKey.CHANGE_BALANCE)

        val type = findViewById<TextView>(R.id.tv_change_type)
        type.text = record?.type2
        val price = findViewById<TextView>(R.id.tv_change_price)
        price.text = record?.price
        val direct = findViewById<TextView>(R.id.tv_change_direct)
        // Direction depends only on status. "0" shows the expense label, while any other value, or
        // a null record, shows the income label.
        direct.text = if (record?.status == "0") "支出" else "收入"
        val time = findViewById<TextView>(R.id.tv_change_time)
        time.text = record?.create_time2
        val number = findViewById<TextView>(R.id.tv_change_number)
        number.text = record?.order_number
        val curBalance = findViewById<TextView>(R.id.tv_change_balance)
        // The balance is shown as received with a yuan sign in front, so "12.50" becomes ¥12.50.
        curBalance.text = "¥$balance"
    }

}
