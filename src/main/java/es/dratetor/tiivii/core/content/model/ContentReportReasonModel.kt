/*
 * Declares an empty sealed type with no nested members.
 */
package es.dratetor.tiivii.core.content.model

sealed class ContentReportReasonModel {
}
