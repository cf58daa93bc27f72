/*
 * An MVI view that keeps each rendered model and passes it either to a ViewRenderer or to an
 * update callback, whichever its constructor was given. Outputs go to the handler that every
 * constructor requires.
 */
package es.dratetor.tiivii.core.util

import com.arkivanov.mvikotlin.core.view.BaseMviView
import com.arkivanov.mvikotlin.core.view.ViewRenderer

class View<Event : Any, Model : Any, in Output : Any>(
    private val outputHandler: (Output) -> Unit
) : BaseMviView<Model, Event>(), OutputView<Output> {
    private var modelUpdater: ((Model) -> Unit)? = null
    private var modelRenderer: ViewRenderer<@UnsafeVariance Model>? = null
    var currentModel: Model? = null

    /**
     * Null unless the ViewRenderer constructor was used.
     */
    override val renderer: ViewRenderer<Model>? get() = modelRenderer

    constructor(
        modelUpdater: (Model) -> Unit,
        outputHandler: (Output) -> Unit
    ) : this(outputHandler) {
        this.modelUpdater = modelUpdater
    }

    constructor(
        modelRenderer: ViewRenderer<Model>,
        outputHandler: (Output) -> Unit
    ) : this(outputHandler) {
        this.modelRenderer = modelRenderer
    }

    override fun render(model: Model) {
        // Stored before rendering, so code called during rendering already sees the new model.
        currentModel = model
        super.render(model)
        // Only set by the updater constructor; otherwise this does nothing.
        modelUpdater?.invoke(model)
    }

    override fun handleOutput(output: Output) {
        outputHandler.invoke(output)
    }
}
