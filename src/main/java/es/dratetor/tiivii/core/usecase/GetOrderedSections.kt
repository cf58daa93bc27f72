package es.dratetor.tiivii.core.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.layout.model.section.Model
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

/**
 * Retrieves the layout sections available on the current platform, in their configured order,
 * for the profile and language of the current user (or the signup defaults when nobody is logged in).
 */
class GetOrderedSections : OutcomeUseCase<List<Model.Section>, GetOrderedSections.Error>() {

	/**
	 * Every error carries the GET_ORDERED_SECTIONS id and keeps the network error as its cause.
	 */
	sealed class Error(
		component: ComponentId,
		errorId: ErrorId,
		networkError: NetworkError? = null
	):
		CodedError(
			component = component,
			useCase = UseCaseId.GET_ORDERED_SECTIONS,
			errorId = errorId,
			networkError = networkError
		) {
			/**
			 * Codes 1 and 2 tell the two failures apart; the label is the class's simple name, so
			 * renaming a subclass changes it.
			 */
			data class UserUnavailable(
				val useCaseComponent: ComponentId,
				val error: NetworkError
			): Error(
				component = useCaseComponent,
				errorId = ErrorId(1, UserUnavailable::class.simpleName!!),
				networkError = error
			)

			data class LayoutConfigUnavailable(
				val useCaseComponent: ComponentId,
				val error: NetworkError
			): Error(
				component = useCaseComponent,
				errorId = ErrorId(2, LayoutConfigUnavailable::class.simpleName!!),
				networkError = error
			)

	}

	// Services and module
	private val layoutService: LayoutService by AndroidDi.getDiContainer().instance()
	private val authService: AuthService by AndroidDi.getDiContainer().instance()
	private val userService: UserService by AndroidDi.getDiContainer().instance()
	private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

	/**
	 * Each getOrAbort ends this block with the mapped error, so the layout is never requested
	 * after a failed user lookup. Sections keep the config order; if none lists PLATFORM_ID, an
	 * empty list is still a success.
	 */
	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<List<Model.Section>, Error> = {
		// 1) Determine profile and language
		var profile = configModule.coreConfig.signup.defaultProfile
		var language = configModule.coreConfig.signup.defaultLanguage

		val auth = authService.getStoredAuth()
		if (auth != null) {
			// If user authenticated, get user to extract preferred profile/language
			val user = userService.getUser(auth.username).mapError { error ->
				Error.UserUnavailable(component, error)
			}.getOrAbort()

			// A logged-in user's profile and language replace the signup defaults; a failed user
			// lookup aborts rather than falling back to them.
			profile = user.profile
			language = user.preferredLanguage
		}

		// 2) Get layout config for profile+language
		val layoutConfig = layoutService.getLayoutConfig(profile, language).mapError { error ->
			Error.LayoutConfigUnavailable(component, error)
		}.getOrAbort()

		// 3) filter sections for current platform and keep original order
		val sections = layoutConfig.sections.filter { section ->
			section.platforms.contains(PLATFORM_ID)
		}

		success(sections)
	}
}
