/*
 * Collects invoice details for an order in one of three header kinds (personal, unit, enterprise)
 * and hands them back to the activity that opened it. Checking a header kind shows only that
 * kind's rows and asks the presenter to load saved info for the matching code "1", "2" or "3".
 * onGetInvoice then fills the form. The save button reads every field and passes the codes and
 * texts to the presenter's saveInvoice. onSaveSuccess returns the saved invoice id and type as an
 * OK result and closes the screen.
 */
package com.belrivel.kemai.ui.activity.order

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.KeyboardUtil

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.InvoiceInfoResult
import com.belrivel.kemai.bean.home.SaveInvoiceResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.InvoiceContract
import com.belrivel.kemai.presenter.InvoicePresenter
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 *发票信息
 */
class InvoiceInputActivity  : BaseRxActivity<InvoicePresenter>(), InvoiceContract.View{
    /**
     * Wires the title bar, the header radio group and the save button, then requests info for code
     * "1" once. That first request changes no row visibility, and onGetInvoice fills a name field
     * only if a header button is already checked when it runs.
     */
    override fun initResView() {
        //标题
        findViewById<CommonTitleBar>(R.id.ctb_invoice)
                .setTitle("发票信息")
                .setButtonVisible(true,false)
                .setOnTitleListener(object : CommonTitleBar.OnClickListener{
                    override fun onOtherClick() {
                    }

                    override fun onDeputyClick() {
                    }

                    // Back only finishes, so no result is set and the caller gets the platform
                    // default cancel result.
                    override fun onBackClick() {
                        finish()
                    }

                })

        // Each branch sets all fifteen views explicitly, so switching kinds in any order leaves
        // exactly that kind's rows visible. The code it sends matches the code used for the header
        // kind on save, e.g. unit is "2" in both places.
        findViewById<RadioGroup>(R.id.rg_invoice_header)
                .setOnCheckedChangeListener { _, i ->
                    when(i){
                        // Personal shows only the header-name row and the phone mark.
                        R.id.rb_invoice_personal ->{
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_type).visibility = View.GONE
                            findViewById<View>(R.id.divider_invoice_type).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_header).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_invoice_header).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_unit_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_company_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_company_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_taxes_number).visibility = View.GONE
                            findViewById<View>(R.id.divider_taxes_number).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_bank_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_number).visibility = View.GONE
                            findViewById<View>(R.id.divider_bank_number).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_phone_mark).visibility = View.VISIBLE

                            mPresenter.getInvoiceInfo("1")
                        }
                        // Unit shows only the unit-name row; the phone mark is hidden here too.
                        R.id.rb_invoice_unit ->{
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_type).visibility = View.GONE
                            findViewById<View>(R.id.divider_invoice_type).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_header).visibility = View.GONE
                            findViewById<View>(R.id.divider_invoice_header).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit_name).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_unit_name).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_company_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_company_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_taxes_number).visibility = View.GONE
                            findViewById<View>(R.id.divider_taxes_number).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_bank_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_number).visibility = View.GONE
                            findViewById<View>(R.id.divider_bank_number).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_phone_mark).visibility = View.GONE

                            mPresenter.getInvoiceInfo("2")
                        }
                        // Enterprise shows the invoice type, company name, tax number, bank name
                        // and bank number rows, and hides the phone mark.
                        R.id.rb_invoice_enterprise ->{
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_type).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_invoice_type).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_invoice_header).visibility = View.GONE
                            findViewById<View>(R.id.divider_invoice_header).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_unit_name).visibility = View.GONE
                            findViewById<View>(R.id.divider_unit_name).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.ll_company_name).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_company_name).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_taxes_number).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_taxes_number).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_name).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_bank_name).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.ll_bank_number).visibility = View.VISIBLE
                            findViewById<View>(R.id.divider_bank_number).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_phone_mark).visibility = View.GONE

                            mPresenter.getInvoiceInfo("3")
                        }
                    }
                }

        //保存
        findViewById<TextView>(R.id.tv_save_invoice)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Arguments go in this order: invoice type code, header kind code, title,
                        // phone, mail, tax number, bank name and bank number. The last five are
                        // read whatever kind is checked, so they carry whatever text they hold,
                        // even while their rows are hidden.
                        mPresenter.saveInvoice(
                                when(findViewById<RadioGroup>(R.id.gv_invoice_type).checkedRadioButtonId){
                                    R.id.rb_invoice_normal->{"0"}
                                    R.id.rb_invoice_special->{"1"}
                                    else ->{""}
                                },
                                when(findViewById<RadioGroup>(R.id.rg_invoice_header).checkedRadioButtonId){
                                    // Same codes as the loads in the header listener: personal
                                    // "1", unit "2", enterprise "3", and an empty string if no
                                    // header button is checked.
                                    R.id.rb_invoice_personal ->{"1"}
                                    R.id.rb_invoice_unit ->{"2"}
                                    R.id.rb_invoice_enterprise ->{"3"}
                                    else ->{""}
                                },
                                when(findViewById<RadioGroup>(R.id.rg_invoice_header).checkedRadioButtonId) {
                                    // The title comes from the one name field that belongs to the
                                    // checked kind, trimmed. For example, with unit checked and "
                                    // Acme " typed, "Acme" is sent.
                                    R.id.rb_invoice_enterprise -> {findViewById<EditText>(R.id.et_company_name).text.toString().trim()}
                                    R.id.rb_invoice_personal ->{findViewById<EditText>(R.id.et_invoice_header).text.toString().trim()}
                                    R.id.rb_invoice_unit ->{findViewById<EditText>(R.id.et_unit_name).text.toString().trim()}
                                    else ->{ "" }
                                },
                                findViewById<EditText>(R.id.et_invoice_phone).text.toString().trim(),
                                findViewById<EditText>(R.id.et_invoice_mail).text.toString().trim(),
                                findViewById<EditText>(R.id.et_taxes_number).text.toString().trim(),
                                findViewById<EditText>(R.id.et_bank_name).text.toString().trim(),
                                findViewById<EditText>(R.id.et_bank_number).text.toString().trim()
                        )
                    }
                })

        // The first load uses the personal code before the user has touched the header group.
        mPresenter.getInvoiceInfo("1")
    }

    /**
     * Every touch event, when not null, is first passed to KeyboardUtil.hideSoftInput, then
     * dispatched as usual, and the normal return value is kept.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            KeyboardUtil.hideSoftInput(this, it)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun bindLayoutID(): Int = R.layout.activity_invoice

    override fun createPresenter(): InvoicePresenter = InvoicePresenter()

    /**
     * Phone and email are filled for every kind, and a null result or field sets them to empty
     * text. The rest is chosen by the header button checked when this runs, not by the code that
     * was requested.
     */
    override fun onGetInvoice(result: InvoiceInfoResult?) {
        findViewById<EditText>(R.id.et_invoice_phone).setText(result?.result?.phone)
        findViewById<EditText>(R.id.et_invoice_mail).setText(result?.result?.email)
        var title: String? = null

        when(findViewById<RadioGroup>(R.id.rg_invoice_header).checkedRadioButtonId) {
            R.id.rb_invoice_enterprise -> {
                // Uses the same "0"/"1" mapping as save. Any other value leaves the type group as
                // it is.
                when(result?.result?.invoice_type){
                    "0"->{findViewById<RadioGroup>(R.id.gv_invoice_type).check(R.id.rb_invoice_normal)}
                    "1"->{findViewById<RadioGroup>(R.id.gv_invoice_type).check(R.id.rb_invoice_special)}
                }
                // Tax number, bank and account are filled only in the enterprise branch, so other
                // kinds keep whatever these fields already hold.
                findViewById<EditText>(R.id.et_taxes_number).setText(result?.result?.taxer_number)
                findViewById<EditText>(R.id.et_bank_name).setText(result?.result?.bank)
                findViewById<EditText>(R.id.et_bank_number).setText(result?.result?.account)
                title = result?.result?.title
                // The field takes focus, gets the title, and the cursor is placed at its end. For
                // example, the title "Acme" puts the selection at 4, while a null title gives
                // empty text and selection 0.
                findViewById<EditText>(R.id.et_company_name).requestFocus()
                findViewById<EditText>(R.id.et_company_name).setText(title?:"")
                findViewById<EditText>(R.id.et_company_name).setSelection(title?.length ?:0)
            }
            R.id.rb_invoice_personal ->{
                title = result?.result?.title
                // Same focus, fill and cursor-at-end steps as the enterprise branch, but applied
                // to the header-name field.
                findViewById<EditText>(R.id.et_invoice_header).requestFocus()
                findViewById<EditText>(R.id.et_invoice_header).setText(title?:"")
                findViewById<EditText>(R.id.et_invoice_header).setSelection(title?.length ?: 0)
            }
            R.id.rb_invoice_unit ->{
                title = result?.result?.title
                // Same steps again, applied to the unit-name field.
                findViewById<EditText>(R.id.et_unit_name).requestFocus()
                findViewById<EditText>(R.id.et_unit_name).setText(title?:"")
                findViewById<EditText>(R.id.et_unit_name).setSelection(title?.length ?: 0)
            }
        }
    }

    /**
     * The id and invoiceType are added to this activity's own launching intent, so the caller
     * receives its original extras back along with these two. finish follows setResult so that the
     * result is in place before the screen closes.
     */
    override fun onSaveSuccess(result: SaveInvoiceResult?, invoiceType: String) {
        setResult(Activity.RESULT_OK, intent.putExtra(CacheKey.INVOICE_ID, result?.member_invoice_id)
                .putExtra(CacheKey.INVOICE_TYPE, invoiceType))
        finish()
    }
}
