/*
 * Helpers shared by tests. awaitMain runs the main looper until a condition holds. Messages
 * records what a main-thread handler receives and waits for the first message through awaitMain.
 * withShopPassword runs a block against a copy of the device data with one password replaced, then
 * clears the property, resets ShadowINetSDK and deletes the copy even when the block throws.
 */
package com.lorreno

import com.lorreno.common.net.LCBusinessHandler
import android.os.Looper
import android.os.Message
import com.company.NetSDK.ShadowINetSDK
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until done() holds, failing after timeoutMs. */
fun awaitMain(timeoutMs: Long = 10000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // The condition is checked before each round, so one that is already true returns without
        // idling. Otherwise each round runs the looper, then sleeps 20 ms to give other threads
        // time.
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A main-thread handler that keeps (what, arg1, obj) of every message. */
class Messages : LCBusinessHandler(Looper.getMainLooper()) {
    val received = mutableListOf<Triple<Int, Int, Any?>>()

    override fun handleMessage(msg: Message) {
        // arg2 and data of the message are not kept.
        received.add(Triple(msg.what, msg.arg1, msg.obj))
    }

    /** The first message, once it has come. */
    fun first(): Triple<Int, Int, Any?> {
        awaitMain { received.isNotEmpty() }
        return received[0]
    }
}

/** Runs block with the device stand-in loaded from a copy of its data in which Shop's password is wifiPwd. */
fun withShopPassword(wifiPwd: String, block: () -> Unit) {
    val data = File.createTempFile("device-data", ".json")
    // The text replace changes every occurrence of shop-pass in the copied data.
    data.writeText(File("stubs/com/company/NetSDK/device-data.json").readText().replace("shop-pass", wifiPwd))
    System.setProperty("lorreno.device.data", data.path)
    // Resetting here, and again in finally, makes the block load the copy and leaves later code
    // with the default data.
    ShadowINetSDK.reset()
    try {
        block()
    } finally {
        System.clearProperty("lorreno.device.data")
        ShadowINetSDK.reset()
        data.delete()
    }
}
