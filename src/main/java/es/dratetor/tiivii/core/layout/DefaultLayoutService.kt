/*
 * Serves layout configs, screens, style configs and legal texts from the layout API, and keeps the
 * guest's signed legal in storage and in memory. getLayoutConfig fetches the config list once,
 * keeps only entries that convert for the requested language, and then picks the entry for the
 * caller's profile. A RESET, LOADING or LOADED state lets callers that arrive during a load await
 * the same Deferred instead of fetching again. getStyleConfig goes through that same path. Legal
 * texts are fetched per version through a TimedCache.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.LegalSign
import es.dratetor.tiivii.core.layout.model.layoutconfig.Model
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.core.util.andThen
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.kodein.di.instance
import kotlin.coroutines.coroutineContext

class DefaultLayoutService() : LayoutService {

    /**
     * Assigned only inside the load block, before any configOf call reads it, so the LOADING and
     * LOADED branches see it filled.
     */
    private lateinit var layoutConfigs: List<Model.LayoutConfig>
    private lateinit var loadLayoutConfigs: Deferred<Outcome<Model.LayoutConfig, NetworkError>>

    private var signedLegal: LegalSign? = null
    private val layoutStorage: LayoutStorage by AndroidDi.diContainer.instance()
    private val layoutApi: LayoutApi by AndroidDi.diContainer.instance()

    private var layoutConfigLoading = LoadingModel.Model.LoadState.RESET
    /**
     * Holds legal texts keyed by "legal-" plus the version number, so version 3 is stored under
     * "legal-3".
     */
    private val legals = TimedCache<String, Model.LayoutConfig.Legal>()

    override suspend fun getLayoutConfig(
        profile: ProfileModel.Model.Profile,
        language: String
    ): Outcome<Model.LayoutConfig, NetworkError> {
        when (layoutConfigLoading) {
            LoadingModel.Model.LoadState.RESET -> {
                // The load runs in a scope built from the caller's coroutine context, so it is
                // tied to that caller's job.
                loadLayoutConfigs = CoroutineScope(coroutineContext).async {
                    layoutApi.getLayoutConfigs().andThen {
                        // configs without the requested language map to null and are skipped
                        layoutConfigs = it.mapNotNull {
                            it.toModel(language)
                        }
                        layoutConfigs.configOf(profile)
                    }
                }
                // Any call that arrives from here on awaits this Deferred instead of starting a
                // second fetch.
                layoutConfigLoading = LoadingModel.Model.LoadState.LOADING
                val outcome = try {
                    loadLayoutConfigs.await()
                } catch (e: Throwable) {
                    layoutConfigLoading = LoadingModel.Model.LoadState.RESET
                    throw e
                }
                // The outcome is already narrowed to the first caller's profile. If that profile
                // has no config, the failure leaves the state at RESET and the next call
                // refetches, even though the list loaded.
                layoutConfigLoading = if (outcome is Success) LoadingModel.Model.LoadState.LOADED else LoadingModel.Model.LoadState.RESET
                return outcome
            }
            // The pending load picks the first caller's profile; this caller picks its own.
            LoadingModel.Model.LoadState.LOADING -> return loadLayoutConfigs.await().andThen {
                layoutConfigs.configOf(profile)
            }
            LoadingModel.Model.LoadState.LOADED -> return layoutConfigs.configOf(profile)
        }
    }

    /**
     * A profile with no config (none in the requested language, say) is a failure, not a crash.
     */
    private fun List<Model.LayoutConfig>.configOf(profile: ProfileModel.Model.Profile): Outcome<Model.LayoutConfig, NetworkError> =
        firstOrNull { it.profile == profile }?.let { success(it) }
            ?: failure(NetworkError.Execution(NoSuchElementException("No layout config for profile $profile")))

    override suspend fun getSignedLegal(): LegalSign? {
        val storedSignedLegal = layoutStorage.getSignedLegal()
        // A value found in storage replaces the in-memory one. If storage returns null, the value
        // last set by signLegalAsGuest is returned.
        if (storedSignedLegal != null) {
            signedLegal = storedSignedLegal
        }

        return signedLegal

    }

    override suspend fun signLegalAsGuest(legalVersion: Int, isDataCollectionAllowed: Boolean) {
        val signedLegal = LegalSign(legalVersion, isDataCollectionAllowed)
        // The sign is written to storage before memory, so a storage error leaves the in-memory
        // value unchanged.
        layoutStorage.storeLegal(signedLegal)
        this.signedLegal = signedLegal
    }

    override suspend fun getScreen(
        id: Int,
        language: String
    ): Outcome<LayoutModel.Model.Screen, NetworkError> {
        return layoutApi.getScreen(id).map { it.toModel() }
    }

    override suspend fun getStyleConfig(
        profile: ProfileModel.Model.Profile,
        language: String
    ): Outcome<Model.LayoutConfig.StyleConfig, NetworkError> {
        return getLayoutConfig(profile, language).map { it.styleConfig }
    }

    override suspend fun getLegal(version: Int): Outcome<Model.LayoutConfig.Legal, LayoutService.GetLegalError> {
        return legals.get("legal-$version") {
            // The API is called only from this loader block, whose result is passed to legals.get.
            when (val outcome = layoutApi.getLegals(version)) {
                is Failure -> outcome.mapError { LayoutService.GetLegalError.UnavailableLegalText(it) }
                is Success -> {
                    // Only the first entry of the response is used. An empty list becomes
                    // MissingLegalText, and a network failure becomes UnavailableLegalText
                    // wrapping the error.
                    val legalApiModel = outcome.value.data.firstOrNull()
                    if (legalApiModel == null) {
                        failure(LayoutService.GetLegalError.MissingLegalText)
                    } else {
                        success(legalApiModel.toModel())
                    }
                }
            }
        }
    }
}
