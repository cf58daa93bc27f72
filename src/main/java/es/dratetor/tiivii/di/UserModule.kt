/*
 * Groups the user, user-statistics and rating bindings, pairing each interface with its default
 * implementation as a container-wide singleton. The order of the bind calls does not matter,
 * because each singleton is only constructed when it is first retrieved.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.rating.DefaultRatingApi
import es.dratetor.tiivii.core.modules.rating.DefaultRatingService
import es.dratetor.tiivii.core.modules.rating.RatingApi
import es.dratetor.tiivii.core.modules.rating.RatingService
import es.dratetor.tiivii.core.user.DefaultUserApi
import es.dratetor.tiivii.core.user.DefaultUserService
import es.dratetor.tiivii.core.user.UserApi
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.userstats.DefaultUserStatsApi
import es.dratetor.tiivii.core.userstats.DefaultUserStatsService
import es.dratetor.tiivii.core.userstats.UserStatsApi
import es.dratetor.tiivii.core.userstats.UserStatsService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

val userModule = DI.Module(name = "UserModule") {
    bind<UserService>() with singleton {
        DefaultUserService()
    }
    bind<UserApi>() with singleton {
        DefaultUserApi()
    }
    bind<UserStatsApi>() with singleton {
        DefaultUserStatsApi()
    }
    bind<UserStatsService>() with singleton {
        DefaultUserStatsService()
    }
    // Rating bindings are declared in this module, so including userModule is what makes RatingApi
    // and RatingService resolvable.
    bind<RatingApi>() with singleton {
        DefaultRatingApi()
    }
    bind<RatingService>() with singleton {
        DefaultRatingService()
    }
}
