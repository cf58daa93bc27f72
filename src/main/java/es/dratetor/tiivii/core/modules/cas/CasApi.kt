/*
 * Declares suspending network calls for content rules, a per-content hash, and a VAST string; each
 * result is an Outcome carrying NetworkError on failure.
 */
package es.dratetor.tiivii.core.modules.cas

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.cas.model.CasModel
import es.dratetor.tiivii.core.util.Outcome

interface CasApi{

    suspend fun getCasRules()
            : Outcome<CasModel.Rules, NetworkError>

    suspend fun getContentHash(contentId:Int)
            : Outcome<CasModel.ApiResponse.Hash, NetworkError>

    suspend fun getContentVast(contentId: Int, hash: String)
            : Outcome<String, NetworkError>
}
