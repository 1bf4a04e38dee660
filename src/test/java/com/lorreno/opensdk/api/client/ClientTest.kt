/*
 * Sends signed, body-encrypted requests through Client.request to a local CloudServer that answers
 * from its JSON data, and checks both the successful payloads and the API's own error answers.
 * Each test starts a fresh server and installs its keys with useKeys, then points the client at
 * that host, so setHost must follow start before any request. The caller picks the answer type as
 * the type argument of request. The error test then swaps the signing key and the body key through
 * ClientEnvironment to show how each mismatch is reported.
 */
package com.lorreno.opensdk.api.client

import com.lorreno.cloud.CloudServer
import com.lorreno.opensdk.api.bean.BindDeviceChannelInfo
import com.lorreno.opensdk.api.bean.DeviceVersionList
import com.lorreno.opensdk.api.bean.GetPlayTokenkey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cloud API requests, signed and body-encrypted, to the cloud stand-in (cloud-data.json). */
@RunWith(RobolectricTestRunner::class)
class ClientTest {
    private lateinit var cloud: CloudServer
    /**
     * One Client is made per test instance and reused by every request in that test, so it keeps
     * whatever host setHost last gave it.
     */
    private val client = Client()

    @Before
    fun start() {
        // The server must be running before useKeys and host are called on it, and before the
        // client learns its host.
        cloud = CloudServer.start()
        cloud.useKeys()
        client.setHost(cloud.host())
    }

    @After
    fun stop() = cloud.stop()

    /**
     * Builds the channel request that both tests vary, with a fixed token and the device and
     * channel ids as parameters.
     */
    private fun channelInfo(deviceId: String, channelId: String) = BindDeviceChannelInfo().apply {
        data.token = "at_standin_0001"
        data.deviceId = deviceId
        data.channelId = channelId
    }

    @Test
    fun requestsAreAnsweredFromTheCloudData() {
        // A transport code of 200 and an apiRetCode of "0" together mark success, and the channel
        // name and online flag come from the cloud data.
        val info: BindDeviceChannelInfo.Response = client.request(channelInfo("6G0ABC0001", "0"), 5000)
        assertEquals(200, info.code)
        assertEquals("0", info.apiRetCode)
        assertEquals("前门", info.data.channelName)
        assertEquals("1", info.data.channelOnline)

        val key: GetPlayTokenkey.Response = client.request(GetPlayTokenkey().apply { data.token = "at_standin_0001" }, 5000)
        assertEquals("ptk-standin-0001", key.data.playTokenKey)

        // Here the type argument names the ResponseData class directly rather than a Response
        // wrapper, so the list is read straight off the result.
        val versions = client.request<DeviceVersionList.ResponseData>(
            DeviceVersionList.RequestData().apply { token = "at_standin_0001"; deviceIds = "6G0ABC0001,6G0ABC0002" }, 5000)
        // The flags follow the order of deviceIds: the first device can be upgraded, the second
        // cannot.
        assertEquals(listOf(true, false), versions.deviceVersionList.map { it.canBeUpgrade })
    }

    @Test
    fun errorAnswersAreReportedAsTheApiGivesThem() {
        val unknown: BindDeviceChannelInfo.Response = client.request(channelInfo("NOPE", "0"), 5000)
        // An unknown device still gets transport code 200; the failure is only in apiRetCode and
        // apiRetMsg.
        assertEquals(200, unknown.code)
        assertEquals("DV1002", unknown.apiRetCode)
        assertEquals("设备不存在", unknown.apiRetMsg)
        val channel: BaseResponse = client.request(channelInfo("6G0ABC0001", "7"), 5000)
        assertEquals("OP1003", channel.apiRetCode)
        // A RequestData with an expired token yields null rather than a response object, so
        // callers must handle a null answer.
        assertNull(client.request<Any>(BindDeviceChannelInfo.RequestData().apply { token = "expired" }, 5000))

        // ClientEnvironment keys are set through static calls, so the requests that follow are
        // signed with the new key.
        ClientEnvironment.setSk("another-sk")
        val unsigned: BaseResponse = client.request(channelInfo("6G0ABC0001", "0"), 5000)
        assertEquals("SN1001", unsigned.apiRetCode)

        // With the body key changed as well, the server cannot read the body and answers with
        // transport code 400 rather than an API error code.
        ClientEnvironment.setBodySk("another-body-sk")
        val unreadable: BaseResponse = client.request(channelInfo("6G0ABC0001", "0"), 5000)
        assertEquals(400, unreadable.code)
    }
}
