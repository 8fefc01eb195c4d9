/*
 * Integer codes for the playback states that StateMediaPlayer records; the annotation marks Int
 * types that hold one of these codes.
 */
package com.belrivel.kemai.player.anno

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class PlayerState {
    companion object {
        const val IDLE = 0
        const val INITIALIZED = 1
        const val STARTED = 2
        const val PAUSED = 3
        const val STOPPED = 4
        const val COMPLETED = 5
    }
}
