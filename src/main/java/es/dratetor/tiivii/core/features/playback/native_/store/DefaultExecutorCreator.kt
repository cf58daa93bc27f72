/*
 * Each invocation builds a new DefaultExecutor, an inner class bound to the given factory.
 */
package es.dratetor.tiivii.core.features.playback.native_.store

private class DefaultExecutorCreator(
    private val factory: PlaybackStoreFactory,
) : () -> PlaybackStoreFactory.DefaultExecutor {
    override fun invoke(): PlaybackStoreFactory.DefaultExecutor = factory.DefaultExecutor()
}
