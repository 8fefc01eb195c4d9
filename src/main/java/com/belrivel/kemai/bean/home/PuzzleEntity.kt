/*
 * Describes one puzzle task: its id, name, description, button label and progress counts.
 */
package com.belrivel.kemai.bean.home

/**
 * num, is_finish and finish_count are Strings, not numbers.
 */
data class PuzzleEntity(val pintutask_id:String,
                        val pintutask_name:String,
                        val describe:String,
                        val button_text:String,
                        val num:String,
                        val is_finish:String,
                        val finish_count:String)
