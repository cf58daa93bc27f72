/*
 * Base activity for TV screens, with helpers for theming, system UI flags, locale and navigation.
 * setThemeByAge and setUserType store a user type in AppPreferences, and getThemeByUserType later
 * reads it back, so the theme choice lasts across screens. The fade and slide helpers build a URI
 * from the CoreBuild environment's link host plus a deep-link path. All navigation helpers act on
 * the NavController of the primary navigation fragment and do nothing when none is set.
 */
package es.dratetor.tiivii.app.tv.utils.base

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import es.dratetor.tiivii.app.App
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.AppPreferences
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.core.modules.config.CoreBuild
import org.kodein.di.instance
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("Registered")
open class BaseLeanbackActivity: FragmentActivity() {

    /**
     * Lazy because applicationContext can only be read after the activity is attached, not while
     * it is being constructed.
     */
    private val preferenceHelper: AppPreferences by lazy {
        AppPreferences(applicationContext)
    }

    /**
     * Returns null if the chevron resource can't be loaded. The tint comes from the current
     * theme's textCommonColor, so it follows whichever theme was applied.
     */
    fun getThemedBackDrawable(): Drawable? {
        val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_chevron_back_outline) ?: return null
        val wrapped = DrawableCompat.wrap(drawable)

        DrawableCompat.setTint(
            wrapped,
            getAttributeColor(R.attr.textCommonColor)
        )

        return wrapped
    }

    fun showSystemUI() {
        window.decorView.apply {
            // Assigning replaces all earlier flags, so this also clears the fullscreen flags that
            // hideSystemUI set.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    fun hideSystemUI() {
        window.decorView.apply {
            // Hide the status bar and lay the content out under it
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Changes the default locale and this activity's resource configuration in place. Views
     * already on screen keep their old text, so any reload is left to onLanguageChanged.
     */
    fun changeAppLanguage(lang: String, onLanguageChanged: () -> Unit = {}) {
        val locale = Locale(lang)

        Locale.setDefault(locale)
        val config = resources.configuration

        config.setLocale(locale)

        resources.updateConfiguration(config, resources.displayMetrics)

        onLanguageChanged()
    }

    // Users born before 2008-01-01 get the adult theme, the rest the kids theme
    fun setThemeByAge(birthday: String? = null) {

        if (birthday.isNullOrBlank()) {
            setTheme(R.style.AppTheme)
        } else {
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd")

            try {
                val arrayOfDate = arrayOfNulls<Date>(2)

                arrayOfDate[0] = dateFormatter.parse(birthday)
                arrayOfDate[1] = dateFormatter.parse("2008-01-01")

                if (arrayOfDate.all { it != null }) {
                    val notNullBirthdateArray = arrayOfDate.filterNotNull()

                    // Example: "2005-06-30" is before 2008-01-01, so the user is adult.
                    // "2008-01-01" itself is not before it, so that user is a kid. The formatter
                    // is lenient, so "2007-13-05" rolls over to 2008-01-05 and counts as kid.
                    if (notNullBirthdateArray[0].before(notNullBirthdateArray[1])) {
                        preferenceHelper.userType = "adult"
                        setTheme(R.style.AdultTheme)
                    } else {
                        preferenceHelper.userType = "kid"
                        setTheme(R.style.KidsTheme)
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any stored value other than "kid" or "adult", including none at all, yields AppTheme. The
     * theme is returned in a wrapper, not applied to the activity.
     */
    fun getThemeByUserType(): ContextThemeWrapper {
        var theme = ContextThemeWrapper(this, R.style.AppTheme)
        
        val userType = preferenceHelper.userType

        if (userType == "kid") {
            theme = ContextThemeWrapper(this, R.style.KidsTheme)
        } else if (userType == "adult") {
            theme = ContextThemeWrapper(this, R.style.AdultTheme)
        }

        return theme
    }

    fun setUserType(value: String) {
        preferenceHelper.userType = value
    }

    fun navigateWithFade(deepLink: String) {
        val app = application as App
        // Kodein's delegate resolves lazily, so CoreBuild is only looked up when a nav host
        // exists. Example: deepLink "home" becomes "<host>://home".
        val coreBuild: CoreBuild by app.di.instance()

        // Only enter and pop-enter animate; the exit animations keep their default.
        val options = NavOptions.Builder().setEnterAnim(R.anim.fade_in).setPopEnterAnim(R.anim.fade_in).build()
        val navHostFragment = supportFragmentManager.primaryNavigationFragment

        if (navHostFragment != null) {
            NavHostFragment.findNavController(navHostFragment).navigate(
                Uri.parse("${coreBuild.envConfig.firebaseDynamicLinkHost}://$deepLink"),
                options
            )
        }
    }

    /**
     * Builds the same URI as navigateWithFade, but slides on forward navigation and on pop.
     */
    fun navigateWithSlide(deepLink: String) {
        val app = application as App
        val coreBuild: CoreBuild by app.di.instance()

        val options = NavOptions.Builder().setEnterAnim(R.anim.slide_in_left).setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_right).setPopExitAnim(R.anim.slide_out_right).build()
        val navHostFragment = supportFragmentManager.primaryNavigationFragment

        if (navHostFragment != null) {
            NavHostFragment.findNavController(navHostFragment).navigate(
                Uri.parse("${coreBuild.envConfig.firebaseDynamicLinkHost}://$deepLink"),
                options
            )
        }
    }

    fun navigateFromDynamicLink(link: Uri) {
        val options = NavOptions.Builder().setEnterAnim(R.anim.slide_in_left).setExitAnim(R.anim.slide_out_left)
            .setPopEnterAnim(R.anim.slide_in_right).setPopExitAnim(R.anim.slide_out_right).build()
        val navHostFragment = supportFragmentManager.primaryNavigationFragment

        if (navHostFragment != null) {
            val navController = NavHostFragment.findNavController(navHostFragment)

            // The link is used as given, not built from the host. Checking hasDeepLink first skips
            // links that match nothing, which would otherwise make navigate throw
            // IllegalArgumentException.
            if (navController.graph.hasDeepLink(link)) {
                navController.navigate(link, options)
            }
        }
    }

    fun back() {
        val navHostFragment = supportFragmentManager.primaryNavigationFragment

        if (navHostFragment != null) {
            // The Boolean result is ignored. At the start destination nothing is popped, and the
            // activity stays open.
            NavHostFragment.findNavController(navHostFragment).popBackStack()
        }
    }
}
