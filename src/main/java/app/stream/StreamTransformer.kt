/*
 * One method that maps a nullable Stream to a nullable StreamSource.
 */
package app.stream

interface StreamTransformer {
    fun transform(p0: Stream?): StreamSource?
}
