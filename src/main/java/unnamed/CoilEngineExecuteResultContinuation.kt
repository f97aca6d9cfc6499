/*
 * Hands a fetched source result and its request context straight to the interceptor's decode call,
 * passing every argument through unchanged.
 */
package unnamed

import coil.ComponentRegistry
import coil.EventListener
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.request.Options

/**
 * The return type is inferred, so callers get exactly what decode returns.
 */
suspend fun executeEngineResult(
    interceptor: EngineInterceptor,
    fetchResult: SourceResult,
    components: ComponentRegistry,
    request: ImageRequest,
    data: Any,
    options: Options,
    eventListener: EventListener
) = interceptor.decode(fetchResult, components, request, data, options, eventListener)
