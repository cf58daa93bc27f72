/*
 * Routes a content request to the screen that can play it. Arguments are read into the three
 * fields in onViewCreated, and every onResume hides the host's placeholder and then either
 * dispatches on the content type or shows a timed error and pops itself off the back stack.
 * Dispatch sends most video types to the exo, 360 or interactive player routes, and starts the AR
 * launcher when the device supports AR. The remaining types end in the error path. The onboarding
 * check lets dispatch run even when the id or type still holds its sentinel.
 */
package es.dratetor.tiivii.player.mobile

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.ArLauncher
import es.dratetor.tiivii.app.mobile.utils.hasArSupport
import es.dratetor.tiivii.core.content.model.ContentTypeModel.ViewModel.ContentType
import es.dratetor.tiivii.player.R
import es.dratetor.tiivii.player.databinding.LayoutPlayerInterceptorBinding
import es.dratetor.tiivii.player.tv.TimedToast
import es.dratetor.tiivii.app.R as appR

class PlayerInterceptorFragment : Fragment(R.layout.layout_player_interceptor) {

    /**
     * The cast throws ClassCastException if the host activity is not MainActivity, and because it
     * is lazy that happens on first access, in onResume.
     */
    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }

    private lateinit var binding: LayoutPlayerInterceptorBinding

    //region Navigation args
    private var contentId: Int = NO_CONTENT_ID
    /**
     * The empty string is the sentinel checked in onResume, and it must differ from every real
     * type name.
     */
    private var contentType: String = NO_CONTENT_TYPE
    private var chainedPlayback: Boolean = false
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPlayerInterceptorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws NullPointerException when the fragment was created without an arguments
        // bundle.
        contentId = arguments?.getInt("contentId")!!
        contentType = arguments?.getString("contentType")!!
        chainedPlayback = arguments?.getBoolean("chainedPlayback")!!
    }

    override fun onResume() {
        super.onResume()

        mainActivity.showPlaceholderView(false)

        // Runs on every resume, so returning to this screen dispatches again with the same
        // arguments.
        if ((contentId != NO_CONTENT_ID && contentType != NO_CONTENT_TYPE) || isOnBoardEnabled()) contentTypeHandler()
        else showErrorAndExit(getString(appR.string.error_content_type_unknown))
    }

    private fun contentTypeHandler() {
        // The type may arrive with the route separator still attached, so "VOD/?" becomes "VOD"; a
        // name matching no enum constant makes valueOf throw IllegalArgumentException.
        val ct = ContentType.valueOf(contentType.removeSuffix("/?"))
        when (ct) {
            ContentType.VOD, ContentType.VOD_FORKED, ContentType.LIVE,
            ContentType.LIVE_TIIVII, ContentType.VR -> openPlayer("player_exo")
            ContentType.VOD_360 -> openPlayer("player_360")
            ContentType.AR -> {
                // A device without AR support falls through to the same error as unsupported
                // types.
                if (hasArSupport(requireActivity())) ArLauncher(requireActivity(), contentId)
                else showErrorAndExit(getString(appR.string.error_content_type_unknown))
            }
            ContentType.IFRAME -> openPlayer("player_interactive")
            // These types have no player and always end in the error path.
            ContentType.CONTAINER, ContentType.UNKNOWN, ContentType.NEWS ->
                showErrorAndExit(getString(appR.string.error_content_type_unknown))
        }
    }

    private fun openPlayer(player: String) {
        // Back is pressed before navigating, so the player route is entered after leaving this
        // screen rather than on top of it.
        mainActivity.onBackPressed()
        // For player "player_exo", contentId 42 and chainedPlayback false this builds
        // "player_exo/?contentId=42/?chainedPlayback=false".
        mainActivity.navigateWithSlide("$player/?contentId=$contentId/?chainedPlayback=$chainedPlayback")
    }

    private fun showErrorAndExit(message: String) {
        // After 1500 ms the callback pops this fragment, so the user sees the message and then
        // returns to the previous screen.
        TimedToast().show(requireContext(), message, 1500L) {
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    private fun isOnBoardEnabled() : Boolean {
        val coreConfig = TenantHandler.CoreConfig(requireContext())
        val configSignup = coreConfig.configSignup

        // True only when the tenant config turns onboarding on and the stored preference says the
        // user has not finished it.
        return configSignup.enableOnBoarding && !mainActivity.preferences.completedOnBoarding

    }

    companion object {
        const val NO_CONTENT_ID = -1
        const val NO_CONTENT_TYPE = ""
    }
}
