/*
 * Wraps an API path and optional body as an SDK request: build forwards both to buildApi with the
 * given count and the fixed "F" argument, and every response is an EmptyResponse.
 */
package imou.player

import com.lorreno.opensdk.api.client.BaseRequest
import com.lorreno.opensdk.api.client.BaseResponse

internal class ApiRequest(
    private val path: String,
    private val body: String?,
) : BaseRequest() {
    override fun build(count: Int): Boolean = buildApi(path, body, count, "F")

    override fun createResponse(): BaseResponse = EmptyResponse()
}
