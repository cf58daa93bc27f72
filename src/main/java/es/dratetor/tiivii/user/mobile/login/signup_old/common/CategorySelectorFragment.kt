/*
 * Shows a selectable list of interests as one step of the parent SignupFragment and keeps the
 * parent's next-step gate in line with whether any are chosen. On view creation it registers for
 * the parent's interest set and then asks for it with GetInterests. Each toggle is forwarded as
 * AddInterest or RemoveInterest. On resume it restores the selection from the parent's model and
 * sets the title through the parent's configuration context. canPass rejects an empty interest
 * set.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutCategorySelectorBinding
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.adapters.CategorySelectorOldAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.signup.view.SignupView.Event
import es.dratetor.tiivii.user.signup.view.SignupView.Model
import java.util.ArrayList

class CategorySelectorFragment : Fragment(R.layout.layout_category_selector), Passable {

    private var _binding: LayoutCategorySelectorBinding? = null
    /**
     * Resolved on first use, so it is only valid once the fragment is attached under a
     * SignupFragment; any other parent makes the cast throw ClassCastException.
     */
    val parent by lazy { parentFragment as SignupFragment }

    /**
     * Starts with an empty list; items only arrive later through the parent's interests listener.
     */
    private val adapter by Delegates.lazyAware(lifecycle) { CategorySelectorOldAdapter(ArrayList()) }

    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCategorySelectorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_category_selector)?.adapter = adapter

        // The gate follows the adapter's own hasFavorites, checked before the event is sent, so
        // the button reflects the adapter's state rather than the parent's model.
        adapter.setOnItemSelectionAdded { item, isSelected ->
            if (adapter.hasFavorites())
                parent.unblockNextStep()
            else
                parent.blockNextStep()

            parent.sendEvent(
                when (isSelected) {
                    true -> Event.AddInterest(item)
                    else -> Event.RemoveInterest(item)
                }
            )
        }

        // Items are sorted by image URL before being wrapped in Selector, so the list order
        // follows the URLs and not the set's iteration order.
        parent.setOnInterestsChangedListener { set ->
            adapter.addAll(
                set
                    .sortedBy { it.image.url }
                    .map { Selector(it) }
            )
        }

        // Sent last, after the listener is in place, so the answer has a receiver.
        parent.sendEvent(Event.GetInterests)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val interests = parent.model?.interests
        if (!interests.isNullOrEmpty())
            parent.unblockNextStep()
        else
            parent.blockNextStep()
        // An empty list becomes null and returns from let, so setSelection only ever gets a
        // non-empty list; a null model skips this and blocks the step above.
        interests?.let {
            adapter.setSelection(it.ifEmpty { null } ?: return@let)
        }

        // Falls back to the fragment's own context when the parent holds no configuration.
        val context = parent.configuration?.let {
            requireContext().createConfigurationContext(it)
        } ?: requireContext()

        setUpTexts(context)
    }

    private fun setUpTexts(context: Context) {
        binding.tvTitleCategorySelector.text =
            context.getString(R.string.str_category_selector_title)
    }

    /**
     * Checks the model passed in, not the adapter; when it is empty it shows a long snackbar and
     * returns false.
     */
    override fun canPass(model: Model): Boolean {
        val hasInterests = model.interests.isNotEmpty()
        if (!hasInterests) {
            Snackbar.make(
                requireView(),
                R.string.str_error_selection_required,
                Snackbar.LENGTH_LONG
            ).show()
        }
        return hasInterests
    }

}
