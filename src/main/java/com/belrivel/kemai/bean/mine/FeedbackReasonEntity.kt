/*
 * Holds one feedback category as an id and a name, both Strings.
 */
package com.belrivel.kemai.bean.mine

data class FeedbackReasonEntity(
        val feedback_classify_id: String,
        val feedback_classify_name: String
)
