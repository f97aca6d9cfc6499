package unnamed

suspend fun executeEngineResult(
    interceptor: ko,
    fetchResult: ys0,
    components: ld,
    request: n00,
    data: Any,
    options: ff0,
    eventListener: vo
) = interceptor.b(fetchResult, components, request, data, options, eventListener)
