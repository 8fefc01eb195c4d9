/*
 * Holds one invoice profile: title, contact phone and email, tax number and bank account.
 */
package com.belrivel.kemai.bean.home

/**
 * Every field, flags such as is_default included, is a non-null String.
 */
data class InvoiceInfoEntity(val type:String,
                             val is_default:String,
                             val invoice_type:String,
                             val title:String,
                             val phone:String,
                             val email:String,
                             val taxer_number:String,
                             val bank:String,
                             val account:String)
