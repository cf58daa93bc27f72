/*
 * Base activity with shared helpers for subclasses: theme choice by age or stored user type, red
 * error snackbars, system bar flags, locale switching, and deep-link navigation. The age and
 * user-type helpers share one lazily built AppPreferences instance: setThemeByAge and setUserType
 * write the user type, and setThemeByUserType reads it back. Every navigation helper takes the
 * NavController of the current primary navigation fragment and builds a URI whose scheme is the
 * tenant's firebaseDynamicLinkHost. As with any Android theme change, the setTheme calls only
 * style views inflated after them.
 */
package es.dratetor.tiivii.app.mobile.utils.base

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.AppPreferences
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.core.profile.ProfileModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Base Activity to abstract anything from android app that needs to be divided from the real activity functionality
 */
open class BaseAppCompatActivity : AppCompatActivity() {

    /**
     * Built on first access rather than at construction, so it is only created once the activity
     * has a context; the application context keeps the helper from holding the activity itself.
     */
    protected val preferenceHelper: AppPreferences  by lazy {
        AppPreferences(applicationContext)
    }

    /**
     * Obtain back arrow tinted drawable
     */
    fun getThemedBackDrawable() =
        AppCompatResources.getDrawable(this, R.drawable.ic_chevron_back_outline)?.let {
            // Wrapped so the tint also works on older platform drawables; the whole result is null
            // when the resource cannot be loaded.
            DrawableCompat.wrap(it).apply {
                DrawableCompat.setTint(
                    this,
                    this@BaseAppCompatActivity.getAttributeColor(R.attr.textCommonColor)
                )
            }
        }

    /**
     * Override current actionbar to set it transparent
     */
    fun transparentActionBar() {
        // The style switch comes first, then the bar is given a transparent background; if there
        // is no support action bar, both bar steps do nothing.
        setTheme(R.style.AppTheme_NoActionBar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(false)
            setBackgroundDrawable(
                ColorDrawable(
                    ResourcesCompat.getColor(resources, R.color.transparent, theme)
                )
            )
        }
        // Shown explicitly so a bar hidden earlier becomes visible again.
        supportActionBar?.show()
    }

    /**
     * Show error snackbar
     * @param text error message text
     * @param withBottomMargin determine if snackbar should show with a bottom margin to avoid appearing over something at the bottom
     * @param doWhenEnd callback to process on snackbar end
     */
    fun showSnackbarError(
        view: View,
        text: String,
        withBottomMargin: Boolean = false,
        doWhenEnd: Snackbar.Callback? = null
    ) {
        val snack = Snackbar.make(view, text, Snackbar.LENGTH_SHORT)
        // The casts expect the snackbar root to be a FrameLayout whose first child has FrameLayout
        // params; otherwise they throw ClassCastException.
        if(withBottomMargin) {
            val layout = snack.view as FrameLayout
            val params = layout.getChildAt(0).layoutParams as FrameLayout.LayoutParams
            // Adds 150 raw pixels, not dp, to the existing margin: a bottom margin of 16 becomes
            // 166.
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                params.bottomMargin + 150
            )
            // Reassigning the params is what makes the view lay out again with the new margin.
            layout.getChildAt(0).layoutParams = params
        }
        snack.setBackgroundTint(
            ResourcesCompat.getColor(
                resources,
                R.color.red_dark,
                theme
            )
        )
        snack.setTextColor(ResourcesCompat.getColor(resources, R.color.white_pure, theme))
        // The optional callback is notified when the snackbar is dismissed, including after its
        // short timeout.
        doWhenEnd?.let { snack.addCallback(it) }
        snack.show()
    }

    /**
     * Hide system UI status bar
     */
    fun hideSystemUI() {
        // Plain assignment replaces any earlier flags: content is laid out under the status bar,
        // and the bar is hidden.
        window.decorView.let { it.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or  View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Show system UI status and navbars
     */
    fun showSystemUI() {
        // Assigning only this flag clears the fullscreen flags set by hideSystemUI, so the status
        // bar returns and the navigation bar gets dark icons.
        window.decorView.apply{
            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    /**
     * Changes both the JVM default locale and this activity's resource configuration; views that
     * are already inflated keep their text, so the callback is where callers can refresh or
     * recreate them.
     */
    fun changeAppLanguage(lang: String, onLanguageChanged: () -> Unit = {}) {
        val myLocale = Locale(lang)
        Locale.setDefault(myLocale)
        val config = resources.configuration
        config.setLocale(myLocale)
        resources.updateConfiguration(config, resources.displayMetrics)
        onLanguageChanged()
    }

    /**
     * A birthday before 2008-01-01 means adult: "2005-06-10" stores "adult" and applies
     * AdultTheme, while "2008-01-01" or "2010-03-02" store "kid" and apply KidsTheme.
     * SimpleDateFormat is lenient by default, so "2007-13-01" rolls over to 2008-01-01 and counts
     * as kid. If parsing fails, the stack trace is printed and neither theme nor user type
     * changes.
     */
    fun setThemeByAge(birthday: String? = null) {
        if (!birthday.isNullOrBlank()) {
            //Format of birthdate is "yyyy-MM-dd"
            val formatter = SimpleDateFormat("yyyy-MM-dd")

            var userBirthdateDate: Date? = null
            var currentAgeLimitDate: Date? = null

            /*
            Here we set the date chosen as KIDS or ADULT TV limit.
            */
            //The current period goes from 1 january 2008, so older than this is adult content
            val limitDate = "2008-01-01"

            try {
                userBirthdateDate = formatter.parse(birthday)

                currentAgeLimitDate = formatter.parse(limitDate)

                val dates = arrayOf(userBirthdateDate, currentAgeLimitDate)

                val allNonNull = dates.all { it != null }


                // If either date is missing, the method returns before touching the stored user
                // type or the theme.
                if (!allNonNull) {
                    return
                }

                val nonNullDates = dates.filterNotNull()
                // filterNotNull keeps order, so index 0 is the birthday and index 1 is the limit.
                val isAdultUser: Boolean = nonNullDates[0].before(nonNullDates[1])

                //Set current theme by user adulthood
                if (isAdultUser) {
                    preferenceHelper.userType = "adult"

                    setTheme(R.style.AdultTheme)
                } else {
                    preferenceHelper.userType = "kid"

                    setTheme(R.style.KidsTheme)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else {

            // With no birthday, the tenant's signup default profile decides: KID gets AppTheme
            // rather than KidsTheme, ADULT gets AdultTheme, and any other value keeps the current
            // theme. No user type is stored on this path.
            val config = TenantHandler.CoreConfig(this).configSignup
            when (config.defaultProfile) {
                ProfileModel.ViewModel.Profile.KID -> {
                    setTheme(R.style.AppTheme)
                }
                ProfileModel.ViewModel.Profile.ADULT -> {
                    setTheme(R.style.AdultTheme)
                }
                else -> {}
            }
        }
    }

    /**
     * Only the exact strings "adult" and "kid" change the theme; null or any other value leaves it
     * as it is.
     */
    fun setThemeByUserType() {

        val type: String? = preferenceHelper.userType
        if (type == "adult") {
            setTheme(R.style.AdultTheme)
        } else if(type == "kid"){
            setTheme(R.style.KidsTheme)
        }
    }

    /**
     * Stores the string unchecked; setThemeByUserType ignores values other than "adult" and "kid".
     */
    fun setUserType(value: String) {
        preferenceHelper.userType = value
    }

    /**
     * Public read access to the same lazy instance that the theme helpers write to.
     */
    val preferences: AppPreferences get() {

        return preferenceHelper
    }

    fun navigate(deepLink: String) {
        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            // Empty options mean the default, non-animated transition.
            val navOptions = NavOptions.Builder().build()
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            navController.navigate(Uri.parse("$hostDomain://$deepLink"), navOptions)
        }
    }

    fun navigateWithFade(deepLink: String) {
        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        // Only entering and pop-entering destinations fade in; exits keep the default behaviour.
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.fade_in)
            .setPopEnterAnim(R.anim.fade_in)
            .build()

        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            navController.navigate(Uri.parse("$hostDomain://$deepLink"), navOptions)
        }
    }

    fun navigateWithSlide(deepLink: String) {
        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        // Forward navigation slides in from the left; going back uses the right-hand animations.
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_left)
            .setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_right)
            .setPopExitAnim(R.anim.slide_out_right)
            .build()

        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            navController.navigate(Uri.parse("$hostDomain://$deepLink"), navOptions)
        }
    }

    /**
     * Keywords are matched anywhere in the path, but the id is always read from the second
     * segment. "/videodetail/42" opens detail 42 and "/player/7/movie" opens player 7 with type
     * "movie". A keyword with the wrong segment count does nothing, a non-numeric id falls back to
     * home, and any other path goes home.
     */
    fun navigateFromDynamicLink(link: Uri) {
        val linkPathSegments = link.pathSegments

        if (linkPathSegments.contains("videodetail")) {
            try {
                if (linkPathSegments.size == 2) {
                    val videoId = linkPathSegments[1].toInt()
                    navigateToDetail(videoId)
                }
            } catch (e: NumberFormatException) {
                navigateToHome()
            }

        } else if (linkPathSegments.contains("player")) {
            try {
                if (linkPathSegments.size == 3) {
                    val videoId = linkPathSegments[1].toInt()
                    val contentType = linkPathSegments[2]
                    navigateToPlayer(videoId, contentType)
                }
            } catch (e: NumberFormatException) {
                navigateToHome()
            }
        } else {
            navigateToHome()
        }
    }

    /**
     * Builds "<host>://detail/<id>" with a fade-in on enter and pop-enter.
     */
    fun navigateToDetail(contentId: Int) {
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.fade_in)
            .setPopEnterAnim(R.anim.fade_in)
            .build()

        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            navController.navigate(Uri.parse("$hostDomain://detail/$contentId"), navOptions)
        }
    }

    private fun navigateToPlayer(contentId: Int, contentType: String) {
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.fade_in)
            .setPopEnterAnim(R.anim.fade_in)
            .build()

        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            // For id 7 and type "movie" this gives
            // "<host>://player/?contentId=7/?contentType=movie/?chainedPlayback=false"; chained
            // playback is always false here.
            navController.navigate(
                Uri.parse("$hostDomain://player/?contentId=$contentId/?contentType=$contentType/?chainedPlayback=false"),
                navOptions
            )
        }
    }

    /**
     * Fallback target for dynamic links that cannot be resolved; it navigates to "<host>://home".
     */
    private fun navigateToHome() {
        val navOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.fade_in)
            .setPopEnterAnim(R.anim.fade_in)
            .build()

        val coreBuild = TenantHandler.CoreConfig(this).coreBuild
        val currFragment = supportFragmentManager.primaryNavigationFragment
        currFragment?.let {
            val navController = NavHostFragment.findNavController(it)
            val hostDomain = coreBuild.envConfig.firebaseDynamicLinkHost
            navController.navigate(Uri.parse("$hostDomain://home"), navOptions)
        }
    }

}
