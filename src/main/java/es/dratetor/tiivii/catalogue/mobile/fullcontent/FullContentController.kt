/*
 * Connects FullContentFragment to an MVI content view. Search text, sort choices, load requests
 * and adapter clicks become ContentView events sent through `view`. Model changes come back
 * through a diff renderer that pushes changed fields to the fragment. Adapter actions queue on an
 * unbounded channel that a lifecycle-scoped coroutine drains. Error and session outputs become
 * snackbars or a logout dialog. viewTitle, availableSorts and currentContents hold state shared
 * with the fragment, and the renderer refills them.
 */
package es.dratetor.tiivii.catalogue.mobile.fullcontent

import android.util.Log
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.FullContentType
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.core.features.content.model.ViewModel
import es.dratetor.tiivii.core.features.content.view.ContentView
import es.dratetor.tiivii.core.util.LoadingModel
import es.dratetor.tiivii.core.util.View
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FullContentController(private val fragment: FullContentFragment) {

	val view: View<ContentView.Event, ContentView.Model, ContentView.Output>

	var viewTitle: String =""

	/**
	 * Unlimited capacity means sending an action never suspends or drops it; items wait until
	 * handleContentAction's collector reads them.
	 */
	val contentAction = Channel<FullContentAdapter.Action>(Channel.UNLIMITED)
	private var contentActionJob: Job? = null


	val availableSorts = mutableListOf<String>()

	val currentContents = mutableListOf<ViewModel.Content>()

	init {

		view = View(buildModelRenderer(), ::handleOutput)
	}

	fun handleContentAction() {
		// consumeAsFlow allows only one collection of the channel, so a second collector must not
		// start while the first job is still active.
		if (contentActionJob?.isActive == true) return
		contentActionJob = fragment.lifecycleScope.launch {
			contentAction.consumeAsFlow().collect {
				when (it) {
					is FullContentAdapter.Action.Detail -> {
						fragment.navigateToDetail(it.content.id)
					}
					is FullContentAdapter.Action.AddToFavs -> {
						// The flag picks the direction: true adds the content to favourites, false
						// removes it.
						if (it.addToList) {
							sendAddToFavoritesEvent(it.content.id)
						} else {
							sendRemoveToFavoritesEvent(it.content.id)
						}
					}
				}
			}
		}
	}

	/**
	 * Every keystroke and every submit both run performSearch, and only submit also hides the
	 * keyboard; returning true marks the event as handled.
	 */
	fun handleSearch(): SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
		override fun onQueryTextSubmit(query: String?): Boolean {
			performSearch(query)
			fragment.hideKeyboard()
			return true
		}

		override fun onQueryTextChange(newText: String?): Boolean {
			performSearch(newText)
			return true
		}
	}

	fun handleSearchClose(): Boolean {
		fragment.hideKeyboard()
		return true
	}

	/**
	 * Null text and text shorter than MIN_CHARACTERS are dropped, so "cat" sends nothing and
	 * "cats" dispatches Search; clearing the field therefore triggers no event.
	 */
	private fun performSearch(newText: String?) {
		newText?.let { query ->
			if (query.length >= MIN_CHARACTERS) {
				view.dispatch(ContentView.Event.Search(query))
			}
		}
	}

	internal fun sendAddToFavoritesEvent(contentId: Int) {}

	internal fun sendRemoveToFavoritesEvent(contentId: Int) {}

	fun sendSort(sort: String) {
		view.dispatch(ContentView.Event.Sort(sort))
	}

	/**
	 * Type codes map as 0 widget, 1 participant, 2 category, 3 content id, with value as the id;
	 * any other code is only logged and nothing is loaded.
	 */
	fun sendLoadFullContentBy(fullContentType: FullContentType) {
		when (fullContentType.type) {
			0 -> sendLoadContentByWidget(fullContentType.value)
			1 -> sendLoadContentByParticipant(fullContentType.value)
			2 -> sendLoadContentByCategory(fullContentType.value)
			3 -> sendLoadContentById(fullContentType.value)
			else -> Log.d(TAG, "sendLoadFullContentBy: TYPE_NOT_EXPECTED")
		}
	}

	private fun sendLoadContentById(id: Int) {
		view.dispatch(ContentView.Event.LoadContentById(id))
	}

	private fun sendLoadContentByCategory(id: Int) {
		view.dispatch(ContentView.Event.LoadContentByCategory(id))
	}

	private fun sendLoadContentByParticipant(id: Int) {
		view.dispatch(ContentView.Event.LoadContentByParticipant(id))
	}

	private fun sendLoadContentByWidget(id: Int) {
		view.dispatch(ContentView.Event.LoadContentByWidget(id))
	}

	fun sendLoadMoreContents() {
		view.dispatch(ContentView.Event.LoadMoreContent)
	}


	private fun handleOutput(output: ContentView.Output) {
		when (output) {
			is ContentView.Output.UnexpectedError -> {
				// Only this error passes the extra true flag to showSnackbarError.
				fragment.showSnackbarError(fragment.requireView(), fragment.getString(R.string.unexpected_error), true)
			}
			is ContentView.Output.UserSessionExpired -> {
				fragment.mainActivity.logoutDialog()
			}
			is ContentView.Output.IllegalOperationError -> {
				fragment.showSnackbarError(fragment.requireView(), fragment.getString(R.string.connection_error))
			}
			is ContentView.Output.RequestTimedOut -> {
				fragment.showSnackbarError(fragment.requireView(), fragment.getString(R.string.content_error))
			}
		}
	}

	private fun buildModelRenderer(): ViewRenderer<ContentView.Model> {

		// Each set block runs only when its getter's value differs from the previously rendered
		// model.
		return diff {

			//Progress
			diff(
				get = ContentView.Model::areContentsLoading,
				set = { loadingState ->
					(loadingState == LoadingModel.ViewModel.LoadState.LOADING).let {
						// The loader is visible only in the LOADING state; every other state hides
						// it.
						fragment.loaderVisibility(it)
					}
				}
			)

			diff(
				get = ContentView.Model::isSearchAvailable,
				set = {
					fragment.searchVisibility(it)
				}
			)

			diff(
				get = ContentView.Model::title,
				set = { title ->
					title?.let {
						// A null title keeps the previous viewTitle on screen.
						viewTitle = title
						fragment.renderTitle(viewTitle)
					}
				}
			)

			diff(
				get = ContentView.Model::availableSorts,
				set = { sorts ->
					sorts?.let {
						// The list is refilled in place, so holders of availableSorts see the new
						// values before fillFiltersButton reads them.
						availableSorts.clear()
						availableSorts.addAll(sorts)
						fragment.fillFiltersButton()
					}
				}
			)

			// Only root nodes are shown; their children are dropped. The list is cleared before
			// the null check, so a null tree empties currentContents but leaves the adapter (which
			// holds its own copy) and placeholder untouched.
			diff(
				get = ContentView.Model::contents,
				set = {
					currentContents.clear()
					it?.let { treeContainer ->
						treeContainer.rootNodes.forEach { node ->
							currentContents.add(node.value)
						}
						// For example, a tree with zero root nodes shows the placeholder and hands
						// the adapter an empty list.
						fragment.handlePlaceholder(currentContents.isEmpty())
						fragment.adapter.update(currentContents.toList())
					}
				}
			)

			diff(
				get = ContentView.Model::selectedSort,
				set = { selectedSort ->
					fragment.fillSort(selectedSort)
				}
			)
		}
	}

	companion object {
		/**
		 * Minimum query length that performSearch will dispatch.
		 */
		const val MIN_CHARACTERS = 4
	}
}
