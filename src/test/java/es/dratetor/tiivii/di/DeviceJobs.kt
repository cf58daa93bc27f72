package es.dratetor.tiivii.di

import android.view.View
import es.dratetor.tiivii.host.Device

/** Test support: waits as a user would, up to 15 s, until [selector] shows and [ready] holds. */
fun Device.waitFor(selector: String, ready: (View) -> Boolean = { true }): View {
    repeat(30) {
        runCatching { find(selector) }.getOrNull()?.takeIf(ready)?.let { return it }
        settle(500)
    }
    dump("failed")
    return find(selector).also { check(ready(it)) { "$selector shows but is not ready" } }
}

/** Test support: signs in on the launcher's login form (mobile or TV ids) and waits for [home]; a slow form is tapped again. */
fun Device.signIn(user: String, password: String, home: String, tv: Boolean = false) {
    waitFor("id:login")
    step(if (tv) "type id:usernameEditText $user" else "type id:username $user")
    settle(1500)
    step(if (tv) "type id:passwordEditText $password" else "type id:password $password")
    repeat(3) {
        if (runCatching { find("id:login") }.isSuccess) step("tap id:login")
        repeat(10) { if (runCatching { find(home) }.isSuccess) return; settle(500) }
    }
    waitFor(home)
}

/** Test support: taps the view showing [text] (which may hold spaces), as `tap text:` does. */
fun Device.tapText(text: String) {
    var v: View? = waitFor("text:$text")
    while (v != null && !v.isClickable) v = v.parent as? View
    (v ?: find("text:$text")).performClick()
    settle(300)
}
