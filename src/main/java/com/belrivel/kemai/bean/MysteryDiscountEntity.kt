/*
 * Holds a single integer discount, with no range or unit enforced here.
 */
package com.belrivel.kemai.bean

data class MysteryDiscountEntity(val discount: Int)
