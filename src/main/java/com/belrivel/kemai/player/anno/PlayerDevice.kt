/*
 * Integer codes for which player a call targets: the main one, the deputy one, or both.
 */
package com.belrivel.kemai.player.anno

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class PlayerDevice {
    companion object {
        const val MAIN = 0
        const val DEPUTY = 1
        const val BOTH = 2
    }
}
