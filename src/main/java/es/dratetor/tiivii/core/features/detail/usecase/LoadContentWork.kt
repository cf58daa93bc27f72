package es.dratetor.tiivii.core.features.detail.usecase

import kotlinx.coroutines.flow.flow

/**
 * Crea el trabajo del caso de uso [LoadContent].
 *
 * @return Función suspendida que devuelve el flujo con el resultado del caso de uso.
 */
internal fun LoadContent.work() = suspend { flow(loadContentCollector(this)) }
