/*
 * Immutable user record holding five required strings and an integer information field.
 */
package com.belrivel.kemai.bean.mine

data class UserEntity(val nickname:String,val avatar:String,val profile:String,
                              val invite:String,
                              val mark:String,
                              val information:Int)
