/*
 * Third tutorial page; on resume it updates the slider's buttons and then calls fillInfo. It is
 * the last page, whose next button closes, unless a fourth page was added.
 */
package es.dratetor.tiivii.user.mobile.profile.tutorial

class TutorialStep3Fragment (imageRes: Int, title: String, description: String)
        : TutorialSlideTabFragment(imageRes, title, description) {
    constructor() : this(0, "", "")

    override fun onResume() {
        super.onResume()
        parent.handleStepsButtonsVisibility()
        fillInfo()
    }
}
