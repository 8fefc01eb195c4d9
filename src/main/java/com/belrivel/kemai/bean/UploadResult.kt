/*
 * Data class that adds a url and a view_url string to BaseResult.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class UploadResult(
    val url: String,
    val view_url: String,
) : BaseResult()
