/*
 * Shows a dialog whose view holds a QR code image that points at a fixed signup URL, drawn once
 * the view has been created.
 */
package es.dratetor.tiivii.user.tv.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import es.dratetor.tiivii.app.mobile.utils.extensions.loadQR
import es.dratetor.tiivii.user.databinding.FragmentQrDialogBinding

class QrDialogFragment : DialogFragment() {
  private lateinit var binding: FragmentQrDialogBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The binding is kept for onViewCreated; inflating with attachToParent false lets the dialog
    // attach the root itself.
    this.binding = FragmentQrDialogBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The loadQR extension draws the QR at 300 by 300.
    this.binding.qr.loadQR("https://signup.streamingservice.example/", 300, 300)
  }
}
