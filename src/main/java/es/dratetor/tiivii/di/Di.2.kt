package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.cas.CasApi
import es.dratetor.tiivii.core.modules.cas.CasService
import es.dratetor.tiivii.core.modules.cas.DefaultCasApi
import es.dratetor.tiivii.core.modules.cas.DefaultCasService
import es.dratetor.tiivii.core.modules.chat.ChatApi
import es.dratetor.tiivii.core.modules.chat.ChatService
import es.dratetor.tiivii.core.modules.chat.DefaultChatApi
import es.dratetor.tiivii.core.modules.chat.DefaultChatService
import es.dratetor.tiivii.core.modules.product.DefaultProductApi
import es.dratetor.tiivii.core.modules.product.DefaultProductService
import es.dratetor.tiivii.core.modules.product.ProductApi
import es.dratetor.tiivii.core.modules.product.ProductService
import es.dratetor.tiivii.core.modules.video.DefaultVideoApi
import es.dratetor.tiivii.core.modules.video.DefaultVideoService
import es.dratetor.tiivii.core.modules.video.VideoApi
import es.dratetor.tiivii.core.modules.video.VideoService
import es.dratetor.tiivii.core.qr.QRService
import es.dratetor.tiivii.search.data.DefaultSearchApi
import es.dratetor.tiivii.search.data.DefaultSearchService
import es.dratetor.tiivii.search.data.SearchApi
import es.dratetor.tiivii.search.data.SearchService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Each singleton is built lazily on first retrieval and then shared by every caller of the same DI
 * container. Importing a module that binds one of these types again, without allowing override,
 * makes Kodein fail when the container is built.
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
    // QRService is bound to its own class, not an interface, so callers retrieve it by that
    // concrete type.
    bind<QRService>() with singleton { QRService() }
}

val searchModule = DI.Module("searchModule") {
    bind<SearchService>() with singleton { DefaultSearchService() }
    bind<SearchApi>() with singleton { DefaultSearchApi() }
}
