/*
 * Named Kodein TypeReference subclass that keeps the CasApi type available at runtime.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.cas.CasApi

import org.kodein.type.TypeReference

class PlaybackBindCasApi: TypeReference<CasApi>()
