package es.dratetor.tiivii.user.mobile.login.register

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.config.ConfigModel
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.waitFor
import es.dratetor.tiivii.host.Device
import es.dratetor.tiivii.user.mobile.login.signin.LoginFragment
import es.dratetor.tiivii.user.startBackendForScreens
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.time.LocalDate

/**
 * The in-app register wizard, on a tenant whose sign-up asks the age first (this build's tenant
 * signs up on its web page and in simple mode: the tenant config is set before the app starts).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RegisterJobsTest {
    private lateinit var backend: Backend
    private val device = Device(television = false)

    @Before
    fun start() {
        backend = startBackendForScreens { it.copy(signup = it.signup.copy(mode = ConfigModel.Model.SignupConfig.Mode.ByAge)) }
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun screen(): Fragment? =
        (device.top as FragmentActivity).supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment

    /** Waits as a user would, up to 15 s, until [shown] holds. */
    private fun waitFor(shown: () -> Boolean) {
        repeat(30) { if (!runCatching(shown).getOrDefault(false)) device.settle(500) }
    }

    private fun launch() {
        device.launch()
        waitFor { screen() is LoginFragment }
    }

    @Test
    fun registerWizardCreatesAKidUser() {
        launch()
        // This tenant's register button opens its web page: the in-app wizard is its "register" route.
        (device.top as MainActivity).navigateWithFade("register")
        waitFor { screen() is RegisterFragment }
        val year = LocalDate.now().year - 8
        device.step("type id:editDay 1")
        device.step("type id:editMonth 1")
        device.step("type id:editYear $year")
        device.step("tap id:buttonNext")
        // The kid's username is rolled when the step shows, and again on the dice.
        fun username() = (device.find("id:tv_username_kid_data") as TextView).text.toString()
        waitFor { username().isNotBlank() }
        val first = username()
        device.step("tap id:btn_kid_data_roll_username")
        waitFor { username() != first }
        val username = username()
        assertNotEquals(first, username)
        device.settle(1000) // the rolled name is checked against the taken ones
        device.step("tap id:buttonNext")
        device.step("tap id:buttonNext") // the tutor's supervision notice
        device.step("tap id:buttonOptional")
        fun field(id: String, text: String) = (device.find("id:$id") as TextInputLayout).editText!!.setText(text)
        field("til_name_layout_data", "Kim")
        field("til_surname_layout_data", "Soto")
        field("til_email_layout_data", "tutor@example.org")
        field("til_password_layout_data", "Kid-pass-12")
        field("til_repeat_password_layout_data", "Kid-pass-12")
        device.settle(1500)
        device.step("tap id:buttonNext")
        val avatars = device.find("id:recyclerView") as RecyclerView
        waitFor { avatars.childCount > 0 }
        avatars.getChildAt(0).performClick()
        device.step("tap id:buttonNext")
        val interests = device.find("id:recyclerViewUnselected") as RecyclerView
        repeat(3) {
            waitFor { interests.childCount > 0 }
            interests.getChildAt(0).performClick()
            device.settle(500)
        }
        device.step("tap id:buttonNext")
        device.step("tap id:buttonNext") // confirm on the final step
        waitFor { backend.store.users.containsKey(username.lowercase()) }
        val user = backend.store.users[username.lowercase()]!!
        assertEquals("$year-01-01", user["birthdate"]!!.jsonPrimitive.content)
        assertEquals(3, user["interests"]!!.jsonArray.size)
        assertNotNull(user["avatar"])
        // Created, the wizard hands over to the splash, which opens the login.
        waitFor { screen() is LoginFragment }
        assertTrue("on ${screen()}", screen() is LoginFragment)
    }

    @Test
    fun anAdultStepsBackFromTheDataStepToTheAge() {
        launch()
        (device.top as MainActivity).navigateWithFade("register")
        waitFor { screen() is RegisterFragment }
        device.step("type id:editDay 1")
        device.step("type id:editMonth 1")
        device.step("type id:editYear ${LocalDate.now().year - 30}")
        device.step("tap id:buttonNext")
        device.waitFor("id:til_name_layout_data")
        device.step("tap id:buttonBack")
        device.waitFor("id:editDay")
    }
}
