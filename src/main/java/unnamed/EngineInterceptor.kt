package unnamed

import coil.ComponentRegistry
import coil.EventListener
import coil.fetch.DrawableResult
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.request.Options

/**
 * Coil's EngineInterceptor, which is internal to Coil, with its decode step private: only that
 * step, which executeEngineResult calls.
 */
interface EngineInterceptor {
    /**
     * Turns a fetched source into a drawable with the registry's decoders, reporting progress to
     * eventListener.
     */
    suspend fun decode(
        fetchResult: SourceResult,
        components: ComponentRegistry,
        request: ImageRequest,
        data: Any,
        options: Options,
        eventListener: EventListener
    ): DrawableResult
}
