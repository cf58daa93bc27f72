/*
 * Registers the content, node, timeline and checkpoint service and API types in one named Kodein
 * module that the core container imports. Each interface is bound to a singleton, so its
 * implementation is built on first retrieval and then shared for the life of the container.
 * Implementations are created with no constructor arguments. Both file annotations are needed
 * together: they fold every DI file into one JVM facade class named DiKt.
 */
@file:JvmName("DiKt")
@file:JvmMultifileClass

package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.content.ContentApi
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.DefaultContentApi
import es.dratetor.tiivii.core.content.DefaultContentService
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointApi
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointService
import es.dratetor.tiivii.core.modules.checkpoint.DefaultCheckpointApi
import es.dratetor.tiivii.core.modules.checkpoint.DefaultCheckpointService
import es.dratetor.tiivii.core.modules.timeline.DefaultTimelineApi
import es.dratetor.tiivii.core.modules.timeline.TimelineApi
import es.dratetor.tiivii.core.modules.timeline.TimelineService
import es.dratetor.tiivii.core.node.DefaultNodeApi
import es.dratetor.tiivii.core.node.DefaultNodeService
import es.dratetor.tiivii.core.node.NodeApi
import es.dratetor.tiivii.core.node.NodeService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Content-related services: content, node, timeline and checkpoint.
 */
fun contentModule() = DI.Module("contentModule") {
    //region Generic Content
    bind<ContentService>() with singleton { DefaultContentService() }
    bind<ContentApi>() with singleton { DefaultContentApi() }
    //endregion

    //region Node
    bind<NodeService>() with singleton { DefaultNodeService() }
    bind<NodeApi>() with singleton { DefaultNodeApi() }
    //endregion

    //region Timeline
    bind<TimelineService>() with singleton { TimelineService() }
    bind<TimelineApi>() with singleton { DefaultTimelineApi() }
    //endregion

    //region Checkpoint
    bind<CheckpointService>() with singleton { DefaultCheckpointService() }
    bind<CheckpointApi>() with singleton { DefaultCheckpointApi() }
    //endregion
}
