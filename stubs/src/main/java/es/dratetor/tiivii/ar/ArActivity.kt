// Stand-in for the AR module's activity, which is not part of this source tree: ArLauncher starts
// es.dratetor.tiivii.ar.ArActivity by name with the "payload" extra ("token;user;contentId"). This
// plain activity receives that payload and shows it; the AR scene itself needs a device with ARCore.
package es.dratetor.tiivii.ar

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class ArActivity : Activity() {
    /** The payload this activity was started with, split into token, user and content id. */
    val payload: List<String> get() = intent.getStringExtra("payload").orEmpty().split(";")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "AR: content ${payload.getOrNull(2)} for ${payload.getOrNull(1)}" })
    }
}
