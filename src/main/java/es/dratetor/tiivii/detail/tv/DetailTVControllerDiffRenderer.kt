/*
 * Lets a set of diff binders built with MVIKotlin's DiffBuilder be used anywhere a ViewRenderer is
 * expected.
 */
package es.dratetor.tiivii.detail.tv

import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.features.detail.view.DetailView

/**
 * Renders a [DetailView.Model] by passing it to every registered binder.
 */
class DetailTVControllerDiffRenderer : DiffBuilder<DetailView.Model>(), ViewRenderer<DetailView.Model> {
    /**
     * The suppression gives access to the library's non-public binders list, and each binder
     * checks its own field and calls its setter.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun render(model: DetailView.Model) {
        binders.forEach {
            it.render(model)
        }
    }
}
