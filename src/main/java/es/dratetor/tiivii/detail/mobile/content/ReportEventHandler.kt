package es.dratetor.tiivii.detail.mobile.content

import es.dratetor.tiivii.core.content.model.report.ContentReportModel

/**
 * Implementation of the lambda to handle the report event on the detail screen.
 *
 * @param fragment The detail screen whose controller receives the event.
 */
class ReportEventHandler(private val fragment: DetailFragment) :
    (ContentReportModel.ViewModel.ContentReport) -> Unit {

    /**
     * Handles the event being invoked by sending the event to the Controller.
     *
     * @param reportEvent Information about the reported content.
     * @see [DetailController.sendReportEvent]
     */
    override operator fun invoke(reportEvent: ContentReportModel.ViewModel.ContentReport) {
        // The controller is read from the fragment on each invocation, so the event reaches
        // whichever controller the fragment holds at that moment.
        fragment.controller.sendReportEvent(reportEvent)
    }
}
