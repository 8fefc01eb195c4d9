/*
 * Backs the invoice screen: it loads existing invoice data for a given rise value, and it checks
 * invoice details locally before submitting them. Both requests use the ApiManifest service built
 * on mRetrofit, apply RxSchedulers and register their disposable through addSubscribe as soon as
 * they start. A result goes to a view method specific to each call. Every server error and every
 * failed local check goes to view.onFailure, so both paths call view directly.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.InvoiceInfoResult
import com.belrivel.kemai.bean.home.SaveInvoiceResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.InvoiceContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class InvoicePresenter : BasePresenter<InvoiceContract.View>(), InvoiceContract.Model {

    /**
     * Supplies a Retrofit client created by RetrofitFactory for the base URL taken from NetConfig.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Sends the stored token and the rise value to checkInvoice and passes the parsed
     * InvoiceInfoResult, which may be null, to view.onGetInvoice.
     */
    override fun getInvoiceInfo(rise: String) {
        mRetrofit.create(ApiManifest::class.java).checkInvoice(UserInfoUtils.getToken(), rise)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<InvoiceInfoResult>() {
                    // Registers the subscription with addSubscribe before any result arrives.
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: InvoiceInfoResult?) {
                        view.onGetInvoice(result)
                    }

                    // The error code is dropped; only the message reaches the view.
                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Checks run in a fixed order and the method returns at the first failure, so the view gets
     * one message per call. For example, rise "3" with an empty name and empty taxes reports only
     * the missing company name. Checks use isEmpty, so a string of spaces passes. The request is
     * sent only when every check passes.
     */
    override fun saveInvoice(type: String, rise: String, name: String, phone: String, mail: String, taxes: String, bank: String, account: String) {
        // Label passed to onSaveSuccess; each accepted rise value overwrites it before the
        // request.
        var backType = "本次不开具发票"
        when (rise) {
            //个人
            "1" -> {
                // Rise "1" requires a name and a phone number.
                backType = "个人发票"
                if (name.isEmpty()) {
                    view.onFailure("请输入开票抬头")
                    return
                }
                if (phone.isEmpty()) {
                    view.onFailure("请输入手机号")
                    return
                }
            }
            //组织
            "2" -> {
                // Rise "2" requires only a name; phone is still sent to the server, even when it
                // is empty.
                backType = "事业单位发票"
                if (name.isEmpty()) {
                    view.onFailure("请输入单位名称")
                    return
                }
            }
            //公司
            "3" -> {
                // Rise "3" picks its label from type: type "0" gives one label and any other type,
                // such as "1", gives the other. It then requires name, taxes, bank and account, in
                // that order.
                backType = if (type == "0") "企业发票" else "企业增值税发票"
                if (name.isEmpty()) {
                    view.onFailure("请输入公司名称")
                    return
                }
                if (taxes.isEmpty()) {
                    view.onFailure("请输入纳税人识别号")
                    return
                }
                if (bank.isEmpty()) {
                    view.onFailure("请输入开户行")
                    return
                }
                if (account.isEmpty()) {
                    view.onFailure("请输入银行账号")
                    return
                }
            }
            else -> {
                // Any rise other than "1", "2" or "3" stops here with a general error, and no
                // request is sent.
                view.onFailure("服务器正忙，请稍后重试")
                return
            }
        }
        // A mail address is required for every accepted rise and is checked only after the
        // rise-specific fields.
        if (mail.isEmpty()) {
            view.onFailure("请输入邮箱")
            return
        }
        // Arguments are positional: token, type, rise, name, two fixed values, then phone, mail,
        // taxes, bank and account; reordering them changes what the server receives.
        mRetrofit.create(ApiManifest::class.java).saveInvoice(UserInfoUtils.getToken(), type, rise, name, "0", "1", phone, mail, taxes, bank, account)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<SaveInvoiceResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: SaveInvoiceResult?) {
                        // Passes the label chosen above so the view can tell which kind of invoice
                        // was saved.
                        view.onSaveSuccess(result, backType)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
