/*
 * Terms step of signup: shows the legal text from the parent SignupFragment as HTML. It reports
 * the first checkbox to the parent as AcceptLegalConditions. The text arrives through a listener
 * that is registered before GetLegalConditions is sent. On resume that checkbox is restored from
 * the parent's model, and both labels are set through the parent's configuration context. canPass
 * always returns true, so this step never blocks.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.google.android.material.checkbox.MaterialCheckBox
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.signup_old.SignupFragment
import es.dratetor.tiivii.user.signup.view.SignupView.Event
import es.dratetor.tiivii.user.signup.view.SignupView.Model

class TermsFragment : Fragment(R.layout.layout_terms), Passable {

    val parent by lazy { parentFragment as SignupFragment }

    private val checkReco by Delegates.view<MaterialCheckBox>(this, R.id.checkbox_terms_info_recop)
    private val checkTerms by Delegates.view<MaterialCheckBox>(this, R.id.checkbox_terms_terms_usage)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! makes a missing tv_terms_body fail here rather than later inside the listener.
        val tvBody = view.findViewById<TextView>(R.id.tv_terms_body)!!
        checkReco.setOnCheckedChangeListener { _, isChecked ->
            parent.sendEvent(Event.AcceptLegalConditions(isChecked))
        }

        checkTerms.setOnCheckedChangeListener { _, _ -> }

        parent.setOnConditionsChangeListener { terms ->
            tvBody.text = HtmlCompat.fromHtml(
                terms ?: "",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }

        parent.sendEvent(Event.GetLegalConditions)
    }

    private fun setUpTexts(context: Context) {
        checkReco.text = context.getString(R.string.accept_terms_checkbox)
        checkTerms.text = context.getString(R.string.accept_info_request_checkbox)
    }

    override fun onResume() {
        super.onResume()

        parent.model?.let {
            // Setting isChecked fires the listener above when the value changes, so restoring the
            // stored value also resends AcceptLegalConditions.
            checkReco.isChecked = it.isDataCollectionAllowed
        }

        val context = parent.configuration?.let {
            requireContext().createConfigurationContext(it)
        } ?: requireContext()

        setUpTexts(context)
    }

    override fun canPass(model: Model) = true
}
