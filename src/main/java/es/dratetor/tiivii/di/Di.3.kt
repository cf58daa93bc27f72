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

/**
 * Each binding is built lazily on first retrieval and then shared by every caller of this
 * container. Defaults take no arguments, so list order here does not matter.
 */
val userModule = DI.Module("user") {
    bind<UserService>() with singleton { DefaultUserService() }
    bind<UserApi>() with singleton { DefaultUserApi() }
    bind<UserStatsApi>() with singleton { DefaultUserStatsApi() }
    bind<UserStatsService>() with singleton { DefaultUserStatsService() }
    bind<RatingApi>() with singleton { DefaultRatingApi() }
    bind<RatingService>() with singleton { DefaultRatingService() }
}
