/*
 * Collects a new delivery address and submits it through AddressPresenter. The four region parts
 * live in mAddress: initResView seeds it with four empty strings, and the picker's listener
 * replaces them. The title bar's save button reads the text fields, the default switch and
 * mAddress, then calls addAddress. When the presenter reports success through addSuccess, the
 * screen shows the returned message, sets RESULT_OK and closes.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressAddResult
import com.belrivel.kemai.bean.goods.AddressDataResult
import com.belrivel.kemai.contract.AddressContract
import com.belrivel.kemai.presenter.AddressPresenter
import com.belrivel.kemai.widget.address.AddressPicker
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 收货地址添加
 */
class AddressAddActivity : BaseRxActivity<AddressPresenter>(), AddressContract.View {

    /**
     * Seeded with four entries in initResView, so the save handler's indices 0 to 3 are in range
     * even before any pick.
     */
    private lateinit var mAddress: MutableList<String>

    /** 地址选择器 */
    private val mAddressPicker by lazy {
        AddressPicker(mContext).apply {
            setPickerListener(object : AddressPicker.OnPickerListener {
                // Copies the picked parts into mAddress in place and shows the first four joined
                // by single spaces, e.g. parts A, B, C, D display as "A B C D"; the picker must
                // deliver at least four entries.
                override fun onPickerResult(address: MutableList<String>) {
                    mAddress.clear()
                    mAddress.addAll(address)
                    findViewById<TextView>(R.id.tv_address_picker).text =
                        address[0] + " " + address[1] + " " + address[2] + " " + address[3]
                }
            })
        }
    }

    override fun createPresenter() = AddressPresenter()

    override fun bindLayoutID() = R.layout.activity_order_edit

    override fun initResView() {
        // 标题栏
        findViewById<CommonTitleBar>(R.id.ctb_order_edit)
            .setTitle("地址管理")
            .setOtherText("保存")
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {

                }

                override fun onOtherClick() {
                    // The region parts come from mAddress, so if the picker was never used they
                    // are the four empty strings seeded at the end of initResView.
                    mPresenter.addAddress(
                        findViewById<EditText>(R.id.et_address_name).text.toString(),
                        findViewById<EditText>(R.id.et_address_phone).text.toString(),
                        mAddress[0],
                        mAddress[1],
                        mAddress[2],
                        mAddress[3],
                        findViewById<EditText>(R.id.et_address_detail).text.toString(),
                        findViewById<SwitchCompat>(R.id.switch_default).isChecked
                    )
                }
            })
        // 屏蔽非法字符
        KeyboardUtil.blockInvalidInput(findViewById(R.id.et_address_name), 10, this.mToastMaster)
        KeyboardUtil.blockInvalidInput(findViewById(R.id.et_address_detail), 100, this.mToastMaster)

        // 点击地址
        findViewById<TextView>(R.id.tv_address_picker).setOnClickListener {
            mAddressPicker.show(supportFragmentManager, "address")
        }
        // 隐藏删除按钮
        findViewById<TextView>(R.id.tv_address_delete).visibility = View.INVISIBLE

        // Runs before any tap can reach the save button or the picker, so both always find
        // mAddress initialized.
        mAddress = mutableListOf()
        for (i in 0 until 4) {
            mAddress.add("")
        }
    }

    override fun getListSuccess(result: AddressDataResult?) {
    }

    /**
     * Only add results close this screen; RESULT_OK tells the launching screen that an address was
     * saved.
     */
    override fun addSuccess(result: AddressAddResult?) {
        showToast(result?.msg)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun updateSuccess(result: BaseResult?) {
    }

    override fun deleteSuccess(result: BaseResult?) {
    }
}
