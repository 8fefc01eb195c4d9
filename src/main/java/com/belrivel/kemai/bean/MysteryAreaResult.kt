/*
 * Network result whose data holds the mystery area image list.
 */
package com.belrivel.kemai.bean

import cc.runa.rsupport.network.BaseResult

data class MysteryAreaResult(
    val data: MysteryAreaEntity
) : BaseResult()
