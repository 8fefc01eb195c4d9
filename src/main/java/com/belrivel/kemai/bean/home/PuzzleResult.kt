/*
 * Extends BaseResult with puzzle file names, an order id, an image, counts and the puzzle tasks.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

/**
 * Here is_led_take and pintu_num are Int, and both lists are mutable.
 */
data class PuzzleResult(val pintu_file:MutableList<String>,
                        val ret:String,
                        val is_led_take:Int,
                        val order_id:String,
                        val img:String,
                        val pintu_num:Int,
                        val pintutask_info:MutableList<PuzzleEntity>):BaseResult()
