/*
 * A second onboarding play callback whose invocation does nothing.
 */
package es.dratetor.tiivii.detail.mobile.content

class OnBoardPlayNoOp2 : () -> Unit {

    override fun invoke() {
        // NO OP
    }
}
