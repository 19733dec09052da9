/*
 * Collects static helpers that build Android media and java.nio objects or report whether an
 * RxJava jdk8 stage consumer has finished. Each one passes its arguments straight to a single
 * constructor or isDone call. No state is shared and no call order is required, and three methods
 * have empty bodies.
 */
package kotlin.io.path

object LinkFollowingExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createAudioTrackBuilder() = android.media.AudioTrack.Builder()

    /**
     * Arguments pass unchanged, in width, height and frame-rate order.
     */
    @JvmStatic
    fun createPerformancePoint(width: Int, height: Int, frameRate: Int) = android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)

    @JvmStatic
    fun createFileSystemException(file: String) = java.nio.file.FileSystemException(file)

    @JvmStatic
    fun noOp() {}

    /**
     * This check and the five below it delegate to the argument's own isDone, so each reports only
     * that object's current state.
     */
    @JvmStatic
    fun isFlowableFirstStageDone(subscriber: io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber<*>): Boolean {
        return subscriber.isDone()
    }

    @JvmStatic
    fun isFlowableLastStageDone(subscriber: io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber<*>): Boolean {
        return subscriber.isDone()
    }

    @JvmStatic
    fun isFlowableSingleStageDone(subscriber: io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber<*>): Boolean {
        return subscriber.isDone()
    }

    @JvmStatic
    fun isObservableFirstStageDone(observer: io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver<*>): Boolean {
        return observer.isDone()
    }

    @JvmStatic
    fun isObservableLastStageDone(observer: io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver<*>): Boolean {
        return observer.isDone()
    }

    @JvmStatic
    fun isObservableSingleStageDone(observer: io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver<*>): Boolean {
        return observer.isDone()
    }

    @JvmStatic
    fun noOpAlternate() {}

    @JvmStatic
    fun noOpSpare() {}
}
