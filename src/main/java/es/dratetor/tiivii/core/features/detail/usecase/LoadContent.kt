/*
 * Builds the detail-screen content load as a flow use case and holds the rules that decide whether
 * a piece of content can be played here. The actual loading runs in ContentLoadWork, which gets
 * this instance and can use its internal services and helpers. getContentPlaybackSupport turns a
 * CAS content-hash outcome, the content type, its age rating, an optional VOD check, an iframe URL
 * and a user-session check into one PlaybackSupport value, and isPlayable collapses that value to
 * a boolean. getSerialContent fetches a single episode-sorted serial item for serial content, and
 * the nested Error class gives coded failures for this use case.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.AR
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.CONTAINER
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.IFRAME
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.LIVE
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.LIVE_TIIVII
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.NEWS
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.UNKNOWN
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.VOD
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.VOD_360
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.VOD_FORKED
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.VR
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.detail.model.DetailModel
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.modules.cas.model.CasModel
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel.Model.Platform.ANDROID
import es.dratetor.tiivii.core.modules.platform.PlatformModel.Model.Platform.ANDROID_TV
import es.dratetor.tiivii.core.modules.platform.PlatformModel.Model.Platform.IOS
import es.dratetor.tiivii.core.modules.platform.PlatformModel.Model.Platform.WEB
import es.dratetor.tiivii.core.modules.rating.RatingModel
import es.dratetor.tiivii.core.modules.share.ShareService
import es.dratetor.tiivii.core.qr.QRService
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.usecase.CheckUserSession
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.FlowUseCase
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.flow.Flow
import org.kodein.di.instance

/**
 * The id and payload stay public so the work object built from this instance can read them.
 */
class LoadContent(val id: Int, val payload: String?) : FlowUseCase<Model.ContentLoad, LoadContent.Error>() {
	/**
	 * The getter runs on every read, so each access builds a new ContentLoadWork around this use
	 * case.
	 */
	override val work: suspend () -> Flow<Outcome<Model.ContentLoad, Error>>
		get() = ContentLoadWork(this)

	/**
	 * Kodein's instance() delegates resolve lazily on first access, so nothing is looked up until
	 * a method or the work object uses the service.
	 */
	internal val contentService: ContentService by AndroidDi.diContainer.instance()
	internal val userService: UserService by AndroidDi.diContainer.instance()
	internal val authService: AuthService by AndroidDi.diContainer.instance()
	internal val shareService: ShareService by AndroidDi.diContainer.instance()
	internal val qrService: QRService by AndroidDi.diContainer.instance()
	/**
	 * Private, so other code reaches CAS only through getCasOutcome.
	 */
	private val casService: CasService by AndroidDi.diContainer.instance()
	internal val configModule: ConfigModule by AndroidDi.diContainer.instance()
	internal val layoutService: LayoutService by AndroidDi.diContainer.instance()

	/**
	 * A guest lock only applies when the config sets a maximum guest rating. For example, with a
	 * maximum of 12, content with minAge 16 is locked, and a non-adult minAge 7 is not.
	 */
	private fun isContentRatingLockedForGuests(contentRating: RatingModel.Model.AgeRating): Boolean {
		val contentMinAge = contentRating.minAge
		val maxGuestAgeRating = configModule.coreConfig.content.maxGuestAgeRating
		return when {
			maxGuestAgeRating == null -> false
			// Adult content is locked for guests whatever its minAge, even if minAge is within the
			// limit.
			contentRating.isAdultContent || contentMinAge > maxGuestAgeRating -> true
			else -> false
		}
	}

	/**
	 * Only Ready counts as playable. Because this when is an expression over the support cases,
	 * adding a new case means adding it here too.
	 */
	internal fun isPlayable(playbackSupport: Model.PlaybackSupport) = when (playbackSupport) {
		is Model.PlaybackSupport.Locked.MissingAchievements,
		is Model.PlaybackSupport.Locked.MissingProduct,
		Model.PlaybackSupport.Locked.Rating,
		Model.PlaybackSupport.Locked.Other,
		Model.PlaybackSupport.Unavailable.ProductBuyoutDisabled,
		Model.PlaybackSupport.Unavailable.MissingIframe,
		Model.PlaybackSupport.Unavailable.MissingVideoUrl,
		Model.PlaybackSupport.Unavailable.ServiceUnavailable,
		Model.PlaybackSupport.Unsupported.NoPlatformSupport,
		Model.PlaybackSupport.Unsupported.NoContentTypeSupport,
		Model.PlaybackSupport.Locked.UserSessionRequired -> false
		is Model.PlaybackSupport.Ready -> true
	}

	/**
	 * Wraps the private CAS service so callers get the raw outcome to pass into
	 * getContentPlaybackSupport.
	 */
	internal suspend fun getCasOutcome(contentId: Int): Outcome<CasModel.Model.ContentHash, CasService.Error> {
		return casService.getContentHash(contentId)
	}

	internal suspend fun getContentPlaybackSupport(
		casOutcome: Outcome<CasModel.Model.ContentHash, CasService.Error>,
		contentType: ContentTypeModel.Model.ContentType,
		contentRating: RatingModel.Model.AgeRating,
		vodCheck: DetailModel.Model.VodCheck?,
		iframeUrl: String?,
		iframeUrlCheck: Boolean,
		userSessionOutcome: Outcome<Unit, CheckUserSession.Error>
	): Model.PlaybackSupport {
		// A stored auth without a username is treated the same as no stored auth, i.e. as a guest.
		val userSession = authService.getStoredAuth()

		return when {
			// The guest rating lock is checked first, so a locked guest gets Rating before the
			// session outcome or CAS result is considered. After that, any session failure yields
			// UserSessionRequired, even for free content.
			userSession?.username == null && isContentRatingLockedForGuests(contentRating) -> Model.PlaybackSupport.Locked.Rating
			else -> when (userSessionOutcome) {
				is Failure -> Model.PlaybackSupport.Locked.UserSessionRequired
				is Success -> when (contentType) {
					// Only these streaming types depend on the CAS result; the other types are
					// decided by platform or type alone.
					VOD, LIVE,
					LIVE_TIIVII,
					VOD_360,
					VOD_FORKED -> when (casOutcome) {
						is Success -> when {
							// Live types, and any VOD with no vodCheck, become Ready without a
							// video-URL check, carrying CAS's isFree flag and product list.
							contentType == LIVE || contentType == LIVE_TIIVII || vodCheck == null -> {
								Model.PlaybackSupport.Ready(
									casOutcome.value.isFree,
									casOutcome.value.products
								)
							}
							vodCheck.isVideoUrlAvailable -> {
								Model.PlaybackSupport.Ready(casOutcome.value.isFree, casOutcome.value.products)
							}
							else -> Model.PlaybackSupport.Unavailable.MissingVideoUrl
						}
						is Failure -> when (casOutcome.error) {
							is CasService.Error.CasNotAvailable -> Model.PlaybackSupport.Unavailable.ServiceUnavailable
							is CasService.Error.MissingAchievements -> {
								// The explicit cast reads the achievements list from the matched
								// CAS error.
								Model.PlaybackSupport.Locked.MissingAchievements((casOutcome.error as CasService.Error.MissingAchievements).achievements)
							}
							is CasService.Error.ProductNotPurchased -> {
								// When the content is not purchased, the config flag decides
								// whether the user is offered the missing products or told buyout
								// is disabled.
								val productBuyoutEnabled = configModule.coreConfig.content.productBuyoutEnabled
								when {
									productBuyoutEnabled -> Model.PlaybackSupport.Locked.MissingProduct((casOutcome.error as CasService.Error.ProductNotPurchased).products)
									else -> Model.PlaybackSupport.Unavailable.ProductBuyoutDisabled
								}
							}
							CasService.Error.RatingLocked -> Model.PlaybackSupport.Locked.Rating
							// Both a disallowed user and an unknown CAS error map to the generic
							// Other lock.
							CasService.Error.UserNotAllowed,
							CasService.Error.Unknown -> Model.PlaybackSupport.Locked.Other
						}

					}
					// VR is Ready only on web, with default Ready arguments since no CAS result is
					// used.
					VR -> when (PLATFORM_ID) {
						WEB -> Model.PlaybackSupport.Ready()
						ANDROID_TV,
						ANDROID,
						IOS -> Model.PlaybackSupport.Unsupported.NoPlatformSupport
					}

					// AR is the reverse of VR: Ready on the mobile platforms, unsupported on TV
					// and web.
					AR -> when (PLATFORM_ID) {
						ANDROID_TV,
						WEB -> Model.PlaybackSupport.Unsupported.NoPlatformSupport
						ANDROID -> Model.PlaybackSupport.Ready()
						IOS -> Model.PlaybackSupport.Ready()
					}

					IFRAME -> when (PLATFORM_ID) {
						WEB -> when {
							// A null iframe URL only makes the content unavailable when
							// iframeUrlCheck is true; with the check off, web still reports Ready.
							iframeUrlCheck && iframeUrl == null -> Model.PlaybackSupport.Unavailable.MissingIframe
							else -> Model.PlaybackSupport.Ready()
						}
						ANDROID_TV,
						ANDROID,
						IOS -> Model.PlaybackSupport.Unsupported.NoPlatformSupport
					}

					// These types never play, whatever the platform.
					NEWS,
					CONTAINER,
					UNKNOWN -> Model.PlaybackSupport.Unsupported.NoContentTypeSupport
				}
			}
		}


	}

	/**
	 * Returns null for non-serial content, so callers must treat a null result as "no serial data"
	 * rather than as an error.
	 */
	internal suspend fun getSerialContent(
		content: Model.Content,
		searchFilters: Map<String, String>
	): Outcome<SerialContentModel.Model.SerialContentLoad, Error>? {
		return when {
			!content.isSerial -> null
			// An item with a parent that is not a container looks up its parent's serial list. Any
			// other serial item, including a container, uses its own id. Each request asks for one
			// item on page 1, sorted by episode.
			content.parentId != null && content.type != CONTAINER -> contentService.getSerialContents(
				content.parentId!!,
				searchFilters,
				limit = 1,
				page = 1,
				sort = SortModel.Model.Sort.byEpisode.param
			).mapError(serialContentErrorMapperA)
			else -> contentService.getSerialContents(
				content.id,
				searchFilters,
				limit = 1,
				page = 1,
				sort = SortModel.Model.Sort.byEpisode.param
			).mapError(serialContentErrorMapperB)
		}
	}

	/**
	 * Every error is coded under the DETAIL component and LOAD_CONTENT use case. Each subtype has
	 * a fixed number from 1 to 5, uses its class simple name as the label and carries the
	 * underlying NetworkError.
	 */
	sealed class Error private constructor(errorId: ErrorId, networkError: NetworkError? = null) : CodedError(
		ComponentId.DETAIL, UseCaseId.LOAD_CONTENT, errorId, networkError
	) {
		data class UnavailableUser(val error: NetworkError) :
			Error(ErrorId(1, UnavailableUser::class.simpleName!!), error)

		data class UnavailableContent(val error: NetworkError) :
			Error(ErrorId(2, UnavailableContent::class.simpleName!!), error)

		data class UnavailableComments(val error: NetworkError) :
			Error(ErrorId(3, UnavailableComments::class.simpleName!!), error)

		data class UnavailableRelatedContent(val error: NetworkError) :
			Error(ErrorId(4, UnavailableRelatedContent::class.simpleName!!), error)

		data class UnavailableSerialContent(val error: NetworkError) :
			Error(ErrorId(5, UnavailableSerialContent::class.simpleName!!), error)
	}
}
