package unnamed

import coil.ComponentRegistry as ld
import coil.EventListener as vo
import coil.fetch.SourceResult as ys0
import coil.request.ImageRequest as n00
import coil.request.Options as ff0

suspend fun executeEngineResult(
    interceptor: ko,
    fetchResult: ys0,
    components: ld,
    request: n00,
    data: Any,
    options: ff0,
    eventListener: vo
) = interceptor.b(fetchResult, components, request, data, options, eventListener)
