/*
 * Shows a product list in one of two dialogs: a bottom sheet with an open-web button, or a themed
 * alert dialog with a QR code of a URL. Both paths turn availableProducts into display rows
 * through getProducts and give them to a ProductSimpleAdapter. They differ in what a row tap does.
 * The alert-dialog path must set up the builder, fill the view and then create the dialog, in that
 * order. The view's binding only exists once the lazy view is first read, and the row tap refers
 * to the dialog assigned last. Each dialog keeps its own inflated view across repeated calls.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs.products

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.databinding.DialogProductsBinding
import es.dratetor.tiivii.app.mobile.utils.dialogs.products.ProductSimpleAdapter.ProductMock
import es.dratetor.tiivii.app.mobile.utils.extensions.loadQR
import es.dratetor.tiivii.core.modules.product.model.ProductModel.ViewModel.Product
import java.util.Locale

class DialogProducts(
    private val availableProducts: List<Product>,
    private val urlProduct: String,
    private val contextView: Context,
) {
    /**
     * Assigned anew on each showDialog call, after the row adapter is built; the adapter's tap
     * callback reads it only when a row is tapped, so it is set by then.
     */
    private lateinit var alertDialog: AlertDialog

    private var _binding: DialogProductsBinding? = null
    /**
     * Throws if read before alertDialogView has been accessed, since that lazy block is what fills
     * _binding.
     */
    private val binding get() = _binding!!

    private val actionsDialog = BottomSheetDialog(contextView)
    /**
     * A separate inflation from alertDialogView, so the bottom sheet and the alert dialog never
     * share views.
     */
    private val actionsDialogView by lazy {
        DialogProductsBinding.inflate(LayoutInflater.from(contextView))
    }

    private val dialogBuilder by lazy {
        AlertDialog.Builder(
            contextView,
            R.style.ThemeDialogCustom
        )
    }
    private val alertDialogView: NestedScrollView by lazy {
        _binding =
            DialogProductsBinding.inflate(LayoutInflater.from(contextView), null, false)
        binding.root
    }

    fun openBottomActionsSheet(urlWeb: String){
        initActionsView(urlWeb)
        actionsDialog.show()
    }

    fun showDialog(urlWeb: String) {
        initAlertDialogBuilder()
        initDialogView(urlWeb)
        initAlertDialog()
    }

    private fun initAlertDialog() {
        alertDialog = dialogBuilder.create()
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
    }

    private fun initAlertDialogBuilder() = dialogBuilder.apply {
        (alertDialogView.parent as? ViewGroup)?.removeView(alertDialogView)
        setView(alertDialogView)
        setCancelable(true)
    }

    private fun initActionsView(urlWeb: String) = actionsDialog.apply {
        setContentView(actionsDialogView.root)
        actionsDialogView.buttonOpenWeb.text = urlWeb
        actionsDialogView.buttonOpenWeb.setOnClickListener { openUrl(urlWeb) }
        actionsDialogView.recyclerView.adapter = ProductSimpleAdapter(getProducts()) { product ->
            openUrl(product.url)
        }
    }


    private fun initDialogView(urlWeb: String) {
        // Read only to force the lazy inflation, so binding is non-null below.
        alertDialogView
        binding.buttonOpenWeb.text = urlWeb
        // The web button is hidden here; only the bottom sheet shows it.
        binding.buttonOpenWeb.visibility = View.GONE
        binding.qrCode.visibility = View.VISIBLE
        if (urlWeb.isNotBlank()) {
            binding.qrCode.loadQR(urlWeb)
        }else{
            binding.qrCode.visibility = View.GONE
        }
        // Here a row tap only closes the dialog, whereas the bottom sheet opens the row URL.
        binding.recyclerView.adapter = ProductSimpleAdapter(getProducts()) {
            alertDialog.cancel()
        }
    }

    private fun getProducts(): MutableList<ProductMock> {
        return availableProducts.map { product ->
            val currency = product.currency.lowercase(Locale.ROOT).let {
                when (it) {
                    "usd" -> "$"
                    "gbp" -> "£"
                    "jpy" -> "¥"
                    "eur" -> "€"
                    "aud" -> "A$"
                    else -> it
                }
            }

            // Stored prices are divided by 100 before formatting, e.g. 499 becomes 4.99; free
            // products skip both amount and currency.
            val price = when (product.type) {
                Product.Type.FREE -> contextView.getString(R.string.free)
                Product.Type.SUBSCRIPTION -> {
                    when (product.recurringPeriod) {
                        Product.RecurringPeriod.DAILY -> contextView.getString(
                            R.string.price_daily,
                            product.price.toFloat() / 100,
                            currency
                        )
                        Product.RecurringPeriod.WEEKLY -> contextView.getString(
                            R.string.price_weekly,
                            product.price.toFloat() / 100,
                            currency
                        )
                        Product.RecurringPeriod.MONTHLY -> contextView.getString(
                            R.string.price_month,
                            product.price.toFloat() / 100,
                            currency
                        )
                        Product.RecurringPeriod.YEARLY -> contextView.getString(
                            R.string.price_year,
                            product.price.toFloat() / 100,
                            currency
                        )
                    }
                }
                Product.Type.PAY_PER_VIEW -> contextView.getString(
                    R.string.price_total,
                    product.price.toFloat() / 100,
                    currency
                )
            }

            // Every row gets urlProduct as its url rather than a per-product link, so any
            // bottom-sheet tap opens the same page.
            ProductMock(
                id = product.id,
                title = product.name,
                // The Andromeda tenant shows a web link instead of the price
                price = if (TenantHandler().isAndromeda()) contextView.getString(
                    R.string.price_on_web,
                    "www.tenant-web.example"
                ) else price,
                description = product.description,
                image = product.image?.url ?: "",
                url = this.urlProduct
            )
        }.toMutableList()
    }

    /**
     * Starts a view intent with no extra options and returns the intent it built.
     */
    private fun openUrl(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
        ContextCompat.startActivity(contextView, it, null)
    }
}
