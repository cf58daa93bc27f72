/*
 * Pairs a checkpoint option with the view type ForkAdapter uses for its cell.
 */
package es.dratetor.tiivii.player.mobile.player.recyclerview

import es.dratetor.tiivii.core.modules.checkpoint.model.CheckpointModel

class ForkOptionWidget(val type: Int, val option: CheckpointModel.ViewModel.Option)
