/*
 * Binds the share service and API interfaces to the FirebaseShareService and FirebaseShareApi
 * classes, each created once on first request and reused afterwards.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.share.FirebaseShareApi
import es.dratetor.tiivii.core.modules.share.FirebaseShareService
import es.dratetor.tiivii.core.modules.share.ShareApi
import es.dratetor.tiivii.core.modules.share.ShareService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

val shareModule = DI.Module(name = "ShareModule") {
    bind<ShareService>() with singleton {
        FirebaseShareService()
    }
    // Lookups must use the interface types, because the concrete classes are not bound themselves.
    bind<ShareApi>() with singleton {
        FirebaseShareApi()
    }
}
