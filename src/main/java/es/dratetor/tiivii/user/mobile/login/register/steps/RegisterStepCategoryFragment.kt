/*
 * A registration step where the user picks interests, shown as two grids: those chosen and the
 * rest. Each resume asks the parent RegisterFragment for the interests, themes the screen, shows
 * the step counter and wires the adapters. The parent's interests callback fills the grids, and
 * onPause clears that callback so it only feeds this step while it is visible. A tap in either
 * grid tells the parent to add or remove that interest and moves the item to the other grid. The
 * parent can call canContinueStep to check how many are chosen.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepCategoryBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.register.adapters.CategorySelectorAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.signup.view.SignupView
import kotlin.math.floor

class RegisterStepCategoryFragment : Fragment(R.layout.layout_register_step_category) {
    /**
     * The cast fails if this fragment is not hosted as a child of a RegisterFragment; being lazy,
     * it is first resolved in onCreateView.
     */
    val parent by lazy { parentFragment as RegisterFragment }

    /**
     * Both adapters start empty and keep their items across pause and resume, which is why the
     * interests callback skips filling once either one holds items.
     */
    private val adapterSelected: CategorySelectorAdapter by Delegates.lazyAware(lifecycle) { CategorySelectorAdapter(mutableListOf()) }
    private val adapterUnselected: CategorySelectorAdapter by Delegates.lazyAware(lifecycle) { CategorySelectorAdapter(mutableListOf()) }

    private lateinit var binding: LayoutRegisterStepCategoryBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Asks for the interest list each time the step is shown; the answer arrives through the
        // callback registered later in initRecyclerView.
        parent.sendEvent(SignupView.Event.GetInterests)
        applyThemeToStep3()
        parent.stepCounterVisibility(true)
        initRecyclerView()
    }

    override fun onPause() {
        super.onPause()
        // Detaches the callback so the parent does not push interests into these adapters while
        // the step is paused; onResume registers it again.
        parent.setOnInterestsChangedListener(null)
    }

    private fun applyThemeToStep3() {
        binding.constraintBackground.setBackgroundColor(
            requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.appBackgroundColor)
        )

        binding.textTitle.setTextColor(
            requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor)
        )

        binding.textSubtitle.setTextColor(
            requireContext().getAttributeColor(es.dratetor.tiivii.app.R.attr.textCommonColor)
        )
    }

    private fun initRecyclerView() {
        // The same adapters are reattached on every resume, so the grids show whatever was picked
        // before.
        binding.recyclerViewSelected.adapter = adapterSelected

        binding.recyclerViewUnselected.adapter = adapterUnselected

        addGlobalLayoutListeners()
        setOnInterestChangedListener()
        setOnItemSelectionAdded()
    }

    private fun setOnInterestChangedListener() {
        // Each interest is routed by its own selected flag; items are appended only while both
        // lists are still empty, so a list already shown is kept as it is.
        parent.setOnInterestsChangedListener { list ->
            if (adapterSelected.itemCount > 0 || adapterUnselected.itemCount > 0) {
                return@setOnInterestsChangedListener
            }
            list.forEach { interest ->
                if(Selector(interest).isSelected) {
                    adapterSelected.add(Selector(interest))
                } else {
                    adapterUnselected.add(Selector(interest))
                }
            }
        }
    }

    private fun setOnItemSelectionAdded() {
        // The direction depends on which adapter fired: a tap in the selected grid sends
        // RemoveInterest and moves the item to the unselected grid with its flag false.
        adapterSelected.setOnItemSelectionAdded { vm, isSelected ->
            parent.sendEvent(SignupView.Event.RemoveInterest(vm))
            adapterSelected.remove(Selector(vm, true))
            adapterUnselected.add(Selector(vm, false))
        }

        // The reverse path: a tap in the unselected grid sends AddInterest and moves the item to
        // the selected grid with its flag true.
        adapterUnselected.setOnItemSelectionAdded { vm, isSelected ->
            parent.sendEvent(SignupView.Event.AddInterest(vm))
            adapterUnselected.remove(Selector(vm, false))
            adapterSelected.add(Selector(vm, true))
        }
    }
    
    fun canContinueStep(): Boolean {
        // At least three interests must be chosen. For example, two selected returns false and
        // three returns true.
        return adapterSelected.itemCount >= 3
    }

    // Once measured, fit as many interest columns as the list width allows
    private fun addGlobalLayoutListeners() {
        binding.recyclerViewSelected.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call so the span is computed once per registration; because
                // onResume adds a new listener each time, this also keeps them from piling up.
                binding.recyclerViewSelected.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = binding.recyclerViewSelected.measuredWidth
                val dim = resources.getDimension(es.dratetor.tiivii.app.R.dimen.width_interest)
                // The integer width divided by the float dimension gives a fraction that is
                // floored. For example, a width of 1080 px and an item width of 300 px give 3.6,
                // so the grid gets 3 columns.
                val col = floor((width / dim).toDouble()).toInt()

                (binding.recyclerViewSelected.layoutManager as GridLayoutManager).spanCount = col
                (binding.recyclerViewSelected.layoutManager as GridLayoutManager).requestLayout()
            }
        })

        binding.recyclerViewUnselected.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Same one-shot sizing as the selected grid, measured on the unselected list's own
                // width.
                binding.recyclerViewUnselected.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = binding.recyclerViewUnselected.measuredWidth
                val dim = resources.getDimension(es.dratetor.tiivii.app.R.dimen.width_interest)
                val col = floor((width / dim).toDouble()).toInt()

                (binding.recyclerViewUnselected.layoutManager as GridLayoutManager).spanCount = col
                (binding.recyclerViewUnselected.layoutManager as GridLayoutManager).requestLayout()
            }
        })
    }
}
