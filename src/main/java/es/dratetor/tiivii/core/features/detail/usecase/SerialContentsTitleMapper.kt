/*
 * Reads the sub-contents label from a layout config. It is private, so only code in this file can
 * call it.
 */
package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.layout.model.layoutconfig.Model

private val serialContentsTitleMapper: suspend (Model.LayoutConfig) -> Any? =
    { config -> config.subContentsLabel }
