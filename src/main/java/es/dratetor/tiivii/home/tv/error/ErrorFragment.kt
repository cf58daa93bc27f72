/*
 * Shows an error screen whose title and description come from navigation arguments. onCreateView
 * inflates the layout and then calls renderError, which needs the binding to be assigned first.
 */
package es.dratetor.tiivii.home.tv.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import es.dratetor.tiivii.home.databinding.LayoutErrorBinding

class ErrorFragment : Fragment() {
  /**
   * Binding
   */
  private lateinit var binding: LayoutErrorBinding

  /**
   * Args
   */
  private val args by navArgs<ErrorFragmentArgs>()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    binding = LayoutErrorBinding.inflate(inflater, container, false)
    renderError()
    return binding.root
  }

  private fun renderError() {
    // The args delegate reads the fragment's arguments lazily on first access, so a missing
    // argument fails here.
    binding.errorTitle.setText(args.title)
    binding.errorDescription.setText(args.description)
  }
}
