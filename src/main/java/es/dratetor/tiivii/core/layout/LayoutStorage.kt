/*
 * Contract for persisting one signed legal record; LEGAL_KEY is the storage key that
 * implementations share.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.core.layout.model.LegalSign

interface LayoutStorage {
    suspend fun getSignedLegal(): LegalSign?
    suspend fun storeLegal(legal: LegalSign)

    companion object {
        const val LEGAL_KEY = "legal"
    }
}
