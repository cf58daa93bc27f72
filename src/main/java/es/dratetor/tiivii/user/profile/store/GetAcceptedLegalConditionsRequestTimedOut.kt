package es.dratetor.tiivii.user.profile.store

/**
 * Publishes [UserStore.Label.RequestTimedOut] while retrieving the accepted legal conditions.
 */
private class GetAcceptedLegalConditionsRequestTimedOut(
    private val executor: UserStoreFactory.DefaultExecutor,
) : suspend () -> Unit {
    /**
     * Only publishes a label; this handler changes no store state.
     */
    override suspend fun invoke() {
        executor.publish(UserStore.Label.RequestTimedOut)
    }
}
