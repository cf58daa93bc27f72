/*
 * Named Kodein TypeReference subclass that keeps the DefaultCasApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.cas.DefaultCasApi

import org.kodein.type.TypeReference

class PlaybackSingletonDefaultCasApi: TypeReference<DefaultCasApi>()
