/*
 * Maps the search service and API interfaces to their default implementations as Kodein
 * singletons, each shared across its container.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.search.data.DefaultSearchApi
import es.dratetor.tiivii.search.data.DefaultSearchService
import es.dratetor.tiivii.search.data.SearchApi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

val searchModule = DI.Module(name = "SearchModule") {
    // Bound by interface type, so lookups must ask for SearchService rather than the concrete
    // class.
    bind<SearchService>() with singleton {
        DefaultSearchService()
    }
    bind<SearchApi>() with singleton { DefaultSearchApi() }
}
