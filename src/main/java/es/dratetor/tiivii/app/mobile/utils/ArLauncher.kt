/*
 * Fetches the AR payload for one content id through an ArController, then opens an activity found
 * by class name and passes it the payload. The binding is made before the init block dispatches
 * the request, so the renderer is already attached when the model updates. Controller errors are
 * only logged.
 */
package es.dratetor.tiivii.app.mobile.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.core.features.ar.ArController
import es.dratetor.tiivii.core.features.ar.view.ArView

class ArLauncher(val context:Context, val contentId:Int) {

    private val controller = ArController()
    private var binding = controller.bind(modelRenderer(),::outputHandler)

    init {
        controller.dispatch(ArView.Event.GetPayload(contentId))
    }

    private fun modelRenderer(): ViewRenderer<ArView.Model> =
        diff {
            // The setter runs when the payload changes. On the first non-null value, the launcher
            // unbinds from the controller before starting the activity.
            diff(get = ArView.Model::payload, set = {
                it?.let { payload ->
                    controller.unbind(binding)
                    startArActivityFor(payload)
                }
            })
        }

    private fun startArActivityFor(payload: String) {
        try {
            // If the class is absent, the exception is printed and nothing starts.
            val intent = Intent(context, Class.forName("es.dratetor.tiivii.ar.ArActivity"))
            intent.putExtra(AR_ACTIVITY_PAYLOAD_PARAM, payload)
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            // Handle case of missing ArActivity.
            e.printStackTrace()
        }
    }

    private fun outputHandler(output: ArView.Output) {
            when (output) {
                is ArView.Output.UnexpectedError -> Log.e("Error-" + this::class.java.name, "Unexpected Error")
            }
    }
}
