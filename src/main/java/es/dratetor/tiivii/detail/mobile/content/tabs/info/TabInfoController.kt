/*
 * Gives a tab access to the detail model of the hosting DetailFragment; the lookup happens on
 * first read and its result is then cached.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info

import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.detail.mobile.content.DetailFragment

class TabInfoController(
    private val fragment: TabExtendedInfoFragment
) {
    val model: DetailView.Model? by lazy {
        (fragment.parentFragment as DetailFragment).model
    }
}
