/*
 * Collects a birth date for a registration step and turns it into an age in whole years. The date
 * can be typed into separate day, month and year fields or chosen from a Material date picker.
 * Typing runs through TextWatchers that clamp the day and month and then call saveDate. A picker
 * result is stored directly and then written into the three fields, which fires the same watchers.
 * Both paths keep currentDate and currentAge in step, show them in two text views and expose them
 * through currentSelectedAge and currentSelectedDate.
 */
package es.dratetor.tiivii.user.mobile.login.register.steps

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textview.MaterialTextView
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterStepAgeBinding
import es.dratetor.tiivii.user.mobile.login.register.RegisterFragment
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.mobile.login.utils.toDateString
import java.util.Calendar
import es.dratetor.tiivii.app.R as AppR

/**
 * The constructor values seed the starting age and date, and the age defaults to a value chosen
 * per tenant.
 */
class RegisterStepAgeFragment(
    lastAge: Int = defaultAge(),
    lastDate: String = ""
) : Fragment(R.layout.layout_register_step_age) {

    private lateinit var binding: LayoutRegisterStepAgeBinding
    /**
     * The cast assumes this fragment is hosted as a child of RegisterFragment, and it fails with
     * ClassCastException on first access otherwise.
     */
    private val parent by lazy { parentFragment as RegisterFragment }

    private var currentAge = lastAge
    val currentSelectedAge get() = currentAge

    private var currentDate = lastDate
    /**
     * Zero-pads the day and month to two digits, so "5/3/1990" becomes "05/03/1990". A blank date
     * yields "", and a non-blank date must split into at least three parts.
     */
    val currentSelectedDate get() = if (currentDate.isNotBlank()) {
        val (day, month, year) = currentDate.split("/")
        val dayFormatted = if (day.length == 1) "0$day" else day
        val monthFormatted = if (month.length == 1) "0$month" else month
        "$dayFormatted/$monthFormatted/$year"
    } else ""


    companion object {
        const val MIN_AGE = 2
        const val ADULT_DEFAULT = 50

        /**
         * Main and Petisgo start at MIN_AGE, while Tiivii, Andromeda and Casiopea start at
         * ADULT_DEFAULT.
         */
        private fun defaultAge() = when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main -> MIN_AGE
            is TenantHandler.Tenant.Tiivii -> ADULT_DEFAULT
            is TenantHandler.Tenant.Andromeda -> ADULT_DEFAULT
            is TenantHandler.Tenant.Casiopea -> ADULT_DEFAULT
            is TenantHandler.Tenant.Petisgo -> MIN_AGE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        applyTheme(parent.currentRoleRes)
        binding = LayoutRegisterStepAgeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyTheme(parent.currentRoleRes)
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before initAge, which only sets the age label from currentAge.
        handleButtonsAndTextsListeners()
        applyThemeToStep0()
        initAge()
    }

    override fun onResume() {
        super.onResume()
        applyThemeToStep0()
        // The step counter is hidden every time this step comes back to the foreground.
        parent.stepCounterVisibility(false)
        initAge()
    }

    private fun applyThemeToStep0() {
        with(binding) {
            constraintBackground.setBackgroundColor(
                requireContext().getAttributeColor(AppR.attr.appBackgroundColor)
            )
            textHowOld.setTextColor(requireContext().getAttributeColor(AppR.attr.textCommonColor))
            textHowOldDescription.setTextColor(requireContext().getAttributeColor(AppR.attr.textCommonColor))
            textAgeSelected.setTextColor(requireContext().getAttributeColor(AppR.attr.focusColor))
            textDateSelected.setTextColor(requireContext().getAttributeColor(AppR.attr.focusColor))
            buttonCalendar.setColorFilter(
                requireContext().getAttributeColor(AppR.attr.hoverColor)
            )
        }
    }

    private fun handleButtonsAndTextsListeners() {
        with(binding) {
            // CALENDAR
            buttonCalendar.setOnClickListener { _ ->
                onClickShowCalendar(textAgeSelected, textDateSelected)
            }
            // TEXT EDIT DATE
            editDay.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing "45" into the day gives 45 > 31, so the text is replaced with the
                    // thirty-one string resource and the cursor moves to the end. The setText call
                    // runs this watcher again.
                    if (s.toString().isNotBlank() && s.toString().toInt() > 31) {
                        editDay.setText(getString(R.string.thirty_one_no_translate))
                        editDay.setSelection(editDay.text.length)
                    }
                }
                // saveDate runs after every edit, but it writes nothing until all three fields are
                // filled.
                override fun afterTextChanged(s: Editable?) { saveDate() }
            })
            editMonth.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().isNotBlank() && s.toString().toInt() > 12) {
                        editMonth.setText(getString(R.string.twelve_no_translate))
                        editMonth.setSelection(editMonth.text.length)
                    }
                }
                override fun afterTextChanged(s: Editable?) { saveDate() }
            })
            editYear.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The year triggers saveDate only at exactly four characters, so a partial
                    // year such as "19" does not produce an age.
                    if (s != null) { if (s.length == 4) saveDate() }
                }
            })
        }
    }

    private fun saveDate() {
        with(binding) {
            if (editDay.text.isNotBlank() && editMonth.text.isNotBlank() && editYear.text.isNotBlank()) {
                // The day and month go through formattedDay and formattedMonth, while the year is
                // used as typed.
                currentDate = "${formattedDay()}/${formattedMonth()}/${editYear.text}"
                currentAge = getSelectedAge(currentDate)
                // A birth date later in the current year, or in a later year, gives a negative
                // age, which is shown as 0.
                if (currentAge < 0) currentAge = 0
                textAgeSelected.text = getString(R.string.date_parser, currentAge.toString())
                textDateSelected.text = currentDate
            }
        }
    }

    /**
     * Non-digit text falls back to "01", and a value above 31 becomes "31".
     */
    private fun formattedDay() = with(binding) {
        if (TextUtils.isDigitsOnly(editDay.text)) {
            if (editDay.text.toString().toInt() > 31) "31" else editDay.text.toString()
        } else "01"
    }

    private fun formattedMonth() = with(binding) {
        if (TextUtils.isDigitsOnly(editMonth.text)) {
            if (editMonth.text.toString().toInt() > 12) "12" else editMonth.text.toString()
        } else "01"
    }

    private fun onClickShowCalendar(txtAge: MaterialTextView, txtDate: MaterialTextView) {
        val builder = MaterialDatePicker.Builder.datePicker()
        val picker = builder.build()
        picker.addOnPositiveButtonClickListener {
            // With datePicker(), the selection is a millisecond value, which is formatted here as
            // day/month/year.
            currentDate = it.toDateString("dd/MM/yyyy")
            currentAge = getSelectedAge(currentDate)
            txtAge.text = picker.getString(R.string.date_parser, currentAge.toString())
            txtDate.text = currentDate

            // Setting the fields fires their watchers, so saveDate recomputes the date and age
            // from the field text after this listener's own update.
            val dateParts = currentDate.split("/")

            if (dateParts.isNotEmpty()) binding.editDay.setText(dateParts[0])
            if (dateParts.size >= 2) binding.editMonth.setText(dateParts[1])
            if (dateParts.size >= 3) binding.editYear.setText(dateParts[2])
        }

        //CALENDAR OPEN
        picker.show(childFragmentManager, "Picker")
    }

    private fun getSelectedAge(fullDate: String): Int {
        val (day, month, year) = fullDate.split("/")
        return getAge(year.toInt(), month.toInt(), day.toInt())
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Suppose the birth date is 20/03 twenty-five
     * years before the current year, and today is 10 March. The subtraction gives 25. The months
     * are equal and 10 < 20, so the result is 24.
     */
    private fun getAge(dobYear: Int, dobMonth: Int, dobDay: Int): Int {
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - dobYear

        if (today.get(Calendar.MONTH) + 1 < dobMonth) age--
        if ((today.get(Calendar.MONTH) + 1 == dobMonth) && (today.get(Calendar.DAY_OF_MONTH) < dobDay)) {
            age--
        }
        return age
    }

    private fun initAge() {
        // Any age at or below MIN_AGE, including the default for some tenants, leaves the age
        // label empty.
        if (currentAge <= MIN_AGE) {
            binding.textAgeSelected.text = ""
            return
        } else if (currentAge < 0) {
            currentAge = 0
        }
        binding.textAgeSelected.text = getString(R.string.date_parser, currentAge.toString())
    }
}
