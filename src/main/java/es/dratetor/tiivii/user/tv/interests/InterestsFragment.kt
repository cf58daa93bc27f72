/*
 * Shows the TV screen for editing a user's interests as two five-column grids, unselected and
 * selected. Tapping an item moves it to the other grid. Confirm saves the selected grid through
 * the controller, and cancel returns without saving. Each resume asks the controller for the
 * interests; once both model lists have arrived, fillInterests splits the available interests
 * between the two adapters. After a save, the same callback navigates back instead of refilling.
 */
package es.dratetor.tiivii.user.tv.interests

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle

import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.interest.model.ViewModel.Interest
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.FragmentInterestsBinding
import es.dratetor.tiivii.user.mobile.login.register.adapters.CategorySelectorAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView

class InterestsFragment : Fragment(), InterestRender {
    private val adapterUnselected = CategorySelectorAdapter(mutableListOf())
    private val adapterSelected = CategorySelectorAdapter(mutableListOf())
    private val controller = InterestController(this)

    private val binder = UserBinder(
        lifecycle = lifecycle.asMviLifecycle()
    )

    /**
     * The host activity must be a TvActivity, otherwise the cast throws.
     */
    private val tvActivity: TvActivity
        get() = lifecycleActivity as TvActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentInterestsBinding.inflate(inflater, container, false)
        binding.interest.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.interestSelected.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.interest.adapter = adapterUnselected
        binding.interestSelected.adapter = adapterSelected

        binding.cancel.setOnClickListener {
            tvActivity.back()
        }

        binding.confirm.setOnClickListener {
            // An empty selection is rejected with a dialog that passes "1" as the message's format
            // argument, and nothing is dispatched.
            if (adapterSelected.selectedItems.isEmpty()) {
                showAlertDialogOk(
                    title = getString(appR.string.error),
                    message = getString(R.string.str_signup_error_category, "1"),
                    onConfirm = { dialog, _ ->
                        dialog.dismiss()
                    },
                )
            } else {
                // Saving raises needToGoBack before the update is dispatched, so a redraw that
                // follows navigates back rather than refilling the grids.
                controller.saveInterests(adapterSelected.selectedItems)
                onBackPressed()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding happens here, and fragments reach onViewCreated before onResume, so it comes
        // before the GetAvailableInterests dispatch.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        // Tapping a selected item moves it to the unselected grid; the listener below does the
        // reverse.
        adapterSelected.setOnItemSelectionAdded { item, _ ->
            adapterSelected.remove(Selector(item, true))
            adapterUnselected.add(Selector(item, false))
        }
        adapterUnselected.setOnItemSelectionAdded { item, _ ->
            adapterUnselected.remove(Selector(item, false))
            adapterSelected.add(Selector(item, true))
        }
    }

    override fun onResume() {
        super.onResume()
        // This also clears needToGoBack, so a resumed screen refills its grids rather than
        // leaving.
        controller.getInterests()
    }

    override fun fillInterests() {
        if (controller.needToGoBack) {
            tvActivity.back()
        } else {
            // The grids fill only when both lists are non-null; filterNotNull then keeps them at
            // index 0 (available) and index 1 (user).
            listOf(
                controller.getAvailableInterests(),
                controller.getUserInterests()
            ).takeIf { it.all { interests -> interests != null } }
                ?.filterNotNull()
                ?.let { fillAdapters(it[0], it[1]) }
        }
    }

    private fun fillAdapters(
        availableInterests: List<Interest>,
        userInterests: List<Interest>,
    ) {
        // Available interests that the user has not selected yet
        val filteredInterests = arrayListOf<Interest>().apply {
            // Removal uses Interest equality and drops one matching entry, so available [A, B, C]
            // with user [B] leaves [A, C] unselected and [B] selected.
            addAll(availableInterests)
            if (userInterests.isNotEmpty()) {
                userInterests.forEach { interest ->
                    if (availableInterests.contains(interest)) {
                        this.remove(interest)
                    }
                }
            }
        }

        // Items are appended to whatever the adapters already hold.
        adapterSelected.addAll(userInterests.map { Selector(it, true) })
        adapterUnselected.addAll(filteredInterests.map { Selector(it, false) })

        // Debug log of both lists, available ones first, separated by a dashed line.
        filteredInterests.forEach {
            Log.d(getTAG(this), "FA(): Available interest: $it")
        }
        Log.d(getTAG(this), "FA(): -----------------------------------------------------------------------------------")
        userInterests.forEach {
            Log.d(getTAG(this), " FA(): User interest: $it")
        }
    }

    override fun renderError(output: UserView.Output) {
        // Every branch logs the output at error level with the tag ERROR, and nothing is shown to
        // the user.
        when (output) {

            is UserView.Output.UnexpectedError,
            is UserView.Output.IllegalOperationError,
            UserView.Output.RequestTimedOut -> Log.e("ERROR", output.toString())
            UserView.Output.InterestsRetrievalFailed -> Log.e("ERROR", output.toString())
            UserView.Output.InterestsUpdateFailed -> Log.e("ERROR", output.toString())
            else -> Log.e("ERROR", output.toString())
        }
    }
}
