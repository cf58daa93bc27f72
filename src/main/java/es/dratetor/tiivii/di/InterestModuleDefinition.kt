/*
 * Supplies the interest service and API bindings as a named module imported by the core container;
 * both are singletons created with no-argument constructors on first request.
 */
@file:JvmName("DiKt")
@file:JvmMultifileClass

package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.interest.DefaultInterestApi
import es.dratetor.tiivii.core.interest.DefaultInterestService
import es.dratetor.tiivii.core.interest.InterestApi
import es.dratetor.tiivii.core.interest.InterestService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Module for managing interests.
 */
fun interestModule() = DI.Module("interestModule") {
    bind<InterestService>() with singleton { DefaultInterestService() }
    bind<InterestApi>() with singleton { DefaultInterestApi() }
}
