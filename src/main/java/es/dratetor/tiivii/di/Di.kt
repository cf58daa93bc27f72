/*
 * Maps each service and API type of the app's feature areas to a default implementation using
 * Kodein bindings, grouped by area. Avatar and content are builder lambdas that run inside a DI or
 * module builder, while playback, product and QR are named DI.Module values meant to be imported.
 * Every binding is a singleton, so each container creates one instance on first retrieval and
 * reuses it. No factory here asks the container for dependencies, so binding order does not
 * matter.
 */
@file:JvmName("DiKt")
@file:JvmMultifileClass

package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.content.ContentApi
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.DefaultContentApi
import es.dratetor.tiivii.core.content.DefaultContentService
import es.dratetor.tiivii.core.modules.avatar.AvatarApi
import es.dratetor.tiivii.core.modules.avatar.AvatarService
import es.dratetor.tiivii.core.modules.avatar.DefaultAvatarApi
import es.dratetor.tiivii.core.modules.avatar.DefaultAvatarService
import es.dratetor.tiivii.core.modules.cas.CasApi
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.modules.cas.DefaultCasApi
import es.dratetor.tiivii.core.modules.cas.DefaultCasService
import es.dratetor.tiivii.core.modules.chat.ChatApi
import es.dratetor.tiivii.core.modules.chat.ChatService
import es.dratetor.tiivii.core.modules.chat.DefaultChatApi
import es.dratetor.tiivii.core.modules.chat.DefaultChatService
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointApi
import es.dratetor.tiivii.core.modules.checkpoint.CheckpointService
import es.dratetor.tiivii.core.modules.checkpoint.DefaultCheckpointApi
import es.dratetor.tiivii.core.modules.checkpoint.DefaultCheckpointService
import es.dratetor.tiivii.core.modules.product.DefaultProductApi
import es.dratetor.tiivii.core.modules.product.DefaultProductService
import es.dratetor.tiivii.core.modules.product.ProductApi
import es.dratetor.tiivii.core.modules.product.ProductService
import es.dratetor.tiivii.core.modules.timeline.DefaultTimelineApi
import es.dratetor.tiivii.core.modules.timeline.TimelineApi
import es.dratetor.tiivii.core.modules.timeline.TimelineService
import es.dratetor.tiivii.core.modules.video.DefaultVideoApi
import es.dratetor.tiivii.core.modules.video.DefaultVideoService
import es.dratetor.tiivii.core.modules.video.VideoApi
import es.dratetor.tiivii.core.modules.video.VideoService
import es.dratetor.tiivii.core.node.DefaultNodeApi
import es.dratetor.tiivii.core.node.DefaultNodeService
import es.dratetor.tiivii.core.node.NodeApi
import es.dratetor.tiivii.core.node.NodeService
import es.dratetor.tiivii.core.qr.QRService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * This is not a DI.Module, so it cannot be passed to import; a caller runs it on a builder
 * instead. Running it twice in one builder repeats the bindings, which Kodein rejects as overrides
 * unless overriding is allowed.
 */
val avatarModule: DI.Builder.() -> Unit = {
  bind<AvatarService>() with singleton { DefaultAvatarService() }
  bind<AvatarApi>() with singleton { DefaultAvatarApi() }
}

/**
 * TimelineService is bound to its own class rather than to a separate default implementation, so
 * that class must be concrete with a no-argument constructor.
 */
val contentModule: DI.Builder.() -> Unit = {
  bind<ContentService>() with singleton { DefaultContentService() }
  bind<ContentApi>() with singleton { DefaultContentApi() }
  bind<NodeService>() with singleton { DefaultNodeService() }
  bind<NodeApi>() with singleton { DefaultNodeApi() }
  bind<TimelineService>() with singleton { TimelineService() }
  bind<TimelineApi>() with singleton { DefaultTimelineApi() }
  bind<CheckpointService>() with singleton { DefaultCheckpointService() }
  bind<CheckpointApi>() with singleton { DefaultCheckpointApi() }
}

/**
 * The string names the module for import, and Kodein refuses a second import of the same module
 * into one container unless importOnce is used.
 */
val playbackModule = DI.Module("playbackModule") {
    bind<VideoService>() with singleton { DefaultVideoService() }
    bind<VideoApi>() with singleton { DefaultVideoApi() }
    bind<ChatService>() with singleton { DefaultChatService() }
    bind<ChatApi>() with singleton { DefaultChatApi() }
    bind<CasService>() with singleton { DefaultCasService() }
    bind<CasApi>() with singleton { DefaultCasApi() }
}

val productModule = DI.Module("productModule") {
    bind<ProductService>() with singleton { DefaultProductService() }
    bind<ProductApi>() with singleton { DefaultProductApi() }
}

val qrModule = DI.Module("qrModule") {
    // QRService is bound as a concrete class, so callers retrieve it by that exact type.
    bind<QRService>() with singleton { QRService() }
}
