/*
 * Combines MVIKotlin's DiffBuilder with ViewRenderer, so each render passes the model to every
 * registered binder, in the order they were added.
 */
package es.dratetor.tiivii.detail.mobile

import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.features.detail.view.DetailView

class DetailModelDiffRenderer : DiffBuilder<DetailView.Model>(), ViewRenderer<DetailView.Model> {
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun render(model: DetailView.Model) {
        binders.forEach { it.render(model) }
    }
}
