package es.dratetor.tiivii.detail.mobile.content

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Implementation of the lambda to provide the argument data of a Fragment.
 *
 * @param thisNavArgs The Fragment whose arguments are provided.
 */
class FragmentArgumentsProvider(private val thisNavArgs: Fragment) : () -> Bundle {

    /**
     * Never returns null; throws IllegalStateException, naming the fragment, when no arguments
     * were set.
     */
    override operator fun invoke(): Bundle = thisNavArgs.arguments
        ?: throw IllegalStateException("Fragment $thisNavArgs has null arguments")
}
