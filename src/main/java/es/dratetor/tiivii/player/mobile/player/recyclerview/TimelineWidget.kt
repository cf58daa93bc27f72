/*
 * Pairs a timespot with its numeric widget type, 1 to 4, for the timeline list.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview

import es.dratetor.tiivii.core.modules.timeline.model.TimelineModel

class TimelineWidget(val type: Int, val widget: TimelineModel.ViewModel.Timespot)
