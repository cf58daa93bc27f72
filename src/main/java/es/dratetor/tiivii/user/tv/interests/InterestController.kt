/*
 * Keeps the TV interest screen's two lists in step with user-view models and turns screen actions
 * into user-view events. A diff renderer copies the model's interests and availableInterests into
 * local lists, then asks the InterestRender to redraw. Outputs go to the same render as errors.
 * Add and remove rebuild the whole interest set from the current model and dispatch it as one
 * update. The needToGoBack flag is cleared by getInterests and raised by saveInterests, and it
 * tells the render whether the next redraw should navigate away instead.
 */
package es.dratetor.tiivii.user.tv.interests

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.interest.model.ViewModel.Interest
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.profile.view.UserView

class InterestController(
    private val render: InterestRender,
) {

    val view = View<UserView.Event, UserView.Model, UserView.Output>(
        modelRenderer = buildModelRenderer(),
        outputHandler = ::handleOutput,
    )

    /**
     * The render reads this on each redraw; it is true only between a save and the next
     * getInterests.
     */
    var needToGoBack: Boolean = false

    /**
     * Both lists stay null until their model property first reaches the diff renderer.
     */
    private var availableInterests: MutableList<Interest>? = null
    private var userInterests: MutableList<Interest>? = null

    fun getUserInterests(): MutableList<Interest>? {
        return userInterests
    }

    fun setUserInterests(userInterests: MutableList<Interest>?) {
        this.userInterests = userInterests
    }

    fun getAvailableInterests(): MutableList<Interest>? {
        return availableInterests
    }

    fun setAvailableInterests(availableInterests: MutableList<Interest>?) {
        this.availableInterests = availableInterests
    }

    private fun buildModelRenderer(): ViewRenderer<UserView.Model> {
        return diff {
            diff(
                get = UserView.Model::interests,
                set = {
                    if (userInterests == null) userInterests = ArrayList()
                    userInterests?.clear()
                    userInterests?.addAll(it)
                    render.fillInterests()
                },
            )
            diff(
                get = UserView.Model::availableInterests,
                set = {
                    if (getAvailableInterests() == null) setAvailableInterests(ArrayList())
                    getAvailableInterests()?.clear()
                    getAvailableInterests()?.addAll(it)
                    render.fillInterests()
                },
            )
        }
    }

    private fun handleOutput(output: UserView.Output) {
        render.renderError(output)
    }

    fun getInterests() {
        needToGoBack = false
        view.dispatch(UserView.Event.GetAvailableInterests)
    }

    fun removeInterest(elements: Interest) {
        // With interests {A, B}, removing A dispatches [B]; a null current model starts from an
        // empty set.
        val interest = view.currentModel?.interests ?: setOf()
        view.dispatch(
            UserView.Event.UpdateInterest(
                (interest - elements).toList()
            )
        )
    }

    fun addInterest(elements: Interest) {
        // Because the model holds a set, adding an interest already present dispatches the same
        // items again, with no duplicate.
        val interest = view.currentModel?.interests ?: setOf()
        view.dispatch(
            UserView.Event.UpdateInterest(
                (interest + elements).toList()
            )
        )
    }


    fun saveInterests(interestsSaved: List<Interest>) {
        needToGoBack = true
        view.dispatch(
            UserView.Event.UpdateInterest(interestsSaved)
        )
    }
}
