/*
 * Supplies the available interests by calling the injected InterestApi and converting each
 * response item to Model.Interest, with the result kept in a TimedCache.
 */
package es.dratetor.tiivii.core.interest

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.interest.model.Model
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

internal class DefaultInterestService : InterestService {

    private val interestApi by AndroidDi.diContainer.instance<InterestApi>()

    private val cache = TimedCache<String, Set<Model.Interest>>()

    override suspend fun getAvailableInterests(): Outcome<Set<Model.Interest>, NetworkError> {
        // Every call uses the single key "interests", so the whole converted set is one cache
        // entry; mapTo(HashSet()) merges data-class-equal models.
        return cache.get("interests") {
            interestApi.getAvailableInterests().map { interests ->
                interests.mapTo(HashSet()) { it.toModel() }
            }
        }
    }

}
