/*
 * Declares the remote layout calls (all configs, one screen by id, the legals for a version), each
 * returning raw API models or a NetworkError inside Outcome.
 */
package es.dratetor.tiivii.core.layout

import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.layout.model.LayoutModel
import es.dratetor.tiivii.core.layout.model.layoutconfig.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

interface LayoutApi {
    suspend fun getLayoutConfigs(): Outcome<List<ApiResponse.LayoutConfig>,NetworkError >
    suspend fun getScreen(id: Int): Outcome<LayoutModel.ApiResponse.Screen, NetworkError>
    suspend fun getLegals(version: Int): Outcome<ApiResponse.LayoutConfig.Legals, NetworkError>
}
