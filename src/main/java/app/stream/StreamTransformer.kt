package app.stream

interface StreamTransformer {
    fun transform(upstream: Stream?): StreamSource?
}
