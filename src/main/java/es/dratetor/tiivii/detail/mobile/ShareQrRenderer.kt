/*
 * Prints the model's shareQrBase64 to standard output whenever the previously seen value was null
 * or differs from the current one, and keeps the current value in oldValue.
 */
package es.dratetor.tiivii.detail.mobile

import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.features.detail.view.DetailView

class ShareQrRenderer : ViewRenderer<DetailView.Model> {

    private var oldValue: String? = null
    override fun render(model: DetailView.Model) {
        val new = model.shareQrBase64
        val old = oldValue
        oldValue = new

        if (old == null) println("Share qr: $new")
        else {
            if (new != old) println("Share qr: $new")
        }
    }
}
