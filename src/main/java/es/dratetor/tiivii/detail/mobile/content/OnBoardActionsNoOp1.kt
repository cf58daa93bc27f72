/*
 * Supplies an onboarding actions callback that does nothing when invoked.
 */
package es.dratetor.tiivii.detail.mobile.content

class OnBoardActionsNoOp1 : () -> Unit {

    override fun invoke() {
        // NO OP
    }
}
