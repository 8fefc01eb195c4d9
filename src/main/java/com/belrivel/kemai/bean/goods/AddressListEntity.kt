/*
 * Holds one address record as an immutable, Java-serializable value; being a data class, it gets
 * field-wise equality and copy().
 */
package com.belrivel.kemai.bean.goods

import java.io.Serializable

/**
 * Every field is non-null, and is_default is an Int rather than a Boolean.
 */
data class AddressListEntity(val member_address_id:Int,
                             val name:String,
                             val phone:String,
                             val province:String,
                             val city:String,
                             val area:String,
                             val street:String,
                             val address:String,
                             val is_default:Int):Serializable
