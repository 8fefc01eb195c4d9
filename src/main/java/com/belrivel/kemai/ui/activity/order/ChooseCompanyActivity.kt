/*
 * Fetches the courier companies and shows them as one list with pinned group headers, returning
 * the tapped company's name and id to the caller. initResView sets up the title bar and requests
 * the list. getCompanyFinish receives the grouped response, flattens it into a single row list,
 * and attaches it with the pinned-header decoration. The first CompanyBean argument tells header
 * rows (0) apart from company rows (1). The other RefundContract.View callbacks do nothing here.
 */
package com.belrivel.kemai.ui.activity.order

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyBean
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.RefundContract
import com.belrivel.kemai.presenter.RefundPresenter
import com.belrivel.kemai.ui.adapter.PinnedHeaderAdapter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.decoration.PinnedHeaderDecoration

/**
 * Description: 物流公司选择页面
 */
class ChooseCompanyActivity : BaseRxActivity<RefundPresenter>(), RefundContract.View {

    override fun createPresenter() = RefundPresenter()

    override fun bindLayoutID(): Int {
        return R.layout.activity_choose_company
    }

    override fun initResView() {
        /*标题栏*/
        findViewById<CommonTitleBar>(R.id.ctb_choose_company).setTitle("物流公司")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onOtherClick() {
                }

                override fun onDeputyClick() {
                }
            })

        /*获取快递公司列表*/
        mPresenter.getCompanyList()
    }

    /**
     * A null result shows the network-busy toast and leaves the list unset.
     */
    override fun getCompanyFinish(result: CompanyResult?) {
        if (result != null) {
            val list = ArrayList<CompanyBean>()
            for (entity in result.result) {
                // Header row: type 0, no last-item flag, id -1, empty name and code, carrying only
                // the group prefix.
                list.add(CompanyBean(0, false, -1, "", entity.prefix, ""))
                // A group with an empty list adds its header row and nothing more.
                for ((i, bean) in entity.list.withIndex()) {
                    // Company row: type 1, flagged when it is the group's last entry. For example,
                    // in a group of 3 only index 2 is flagged.
                    list.add(
                        CompanyBean(
                            1,
                            i == entity.list.size - 1,
                            bean.express_id,
                            bean.name, bean.brand_first_char, bean.code
                        )
                    )
                }
            }
            findViewById<RecyclerView>(R.id.rv_company).layoutManager = LinearLayoutManager(mContext)
            findViewById<RecyclerView>(R.id.rv_company).addItemDecoration(PinnedHeaderDecoration())
            findViewById<RecyclerView>(R.id.rv_company).adapter =
                PinnedHeaderAdapter(list, object : PinnedHeaderAdapter.CompanyClickListener {
                    override fun onCompanyClick(name: String, id: String) {
                        // The name and id passed back by the adapter are put into the launching
                        // intent, which is then returned with RESULT_OK.
                        intent.putExtra(CacheKey.COMPANY_NAME, name).putExtra(CacheKey.COMPANY_ID, id)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
    }

    /*上传返回*/
    override fun uploadSuccess(result: UploadResult?) {

    }

    /*上传失败*/
    override fun uploadFailure(errorMsg: String) {
    }

    /*退款成功*/
    override fun onApplySuccess(result: BaseResult?) {
    }

    /*撤销退款成功*/
    override fun onRevokeSuccess(result: BaseResult?) {
    }

    override fun onConfirmSuccess(result: BaseResult?) {
    }

    /*退款详情*/
    override fun getDetailFinish(result: RefundDetailResult?) {
    }

    /*发起退款*/
    override fun initiateSuccess(result: RefundInitiateResult?) {
    }

    /*退款列表*/
    override fun getRefundList(result: RefundResult?) {
    }
}
