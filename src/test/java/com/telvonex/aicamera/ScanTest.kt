/*
 * Drives the LAN camera scan against fake devices. Each device is a ServerSocket bound to a
 * loopback address that counts accepted connections and writes canned replies. deviceAddresses
 * sets the active network's link addresses, and the scan derives its ranges from them. A scan run
 * is tracked by lanScanRunning; tests wait for it to become false, then compare the status and
 * output lines. In the output each found host shows its address, sorted open ports, a kind label
 * and details taken from the reply. closeDevices closes every socket after each test so the ports
 * can be bound again.
 */
package com.telvonex.aicamera

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import androidx.core.view.isVisible
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ScanTest : AppTestSupport() {
    /**
     * Every socket opened by device, so closeDevices can close them after each test.
     */
    private val devices = mutableListOf<ServerSocket>()

    @After
    fun closeDevices() = devices.forEach { it.close() }

    /**
     * Binds the port on the given host with a backlog of 50 and serves it from a daemon thread
     * until the socket closes. runCatching keeps the loop alive when accept throws after close or
     * a client drops. The returned counter shows how many connections the device received.
     */
    private fun device(host: String, port: Int, vararg answer: String): AtomicInteger {
        val accepted = AtomicInteger()
        val server = ServerSocket(port, 50, InetAddress.getByName(host)).also { devices += it }
        thread(isDaemon = true) {
            while (!server.isClosed) runCatching {
                server.accept().use { client ->
                    accepted.incrementAndGet()
                    // The 500 ms read timeout lets a client that sends nothing still get the
                    // reply, instead of blocking the read.
                    client.soTimeout = 500
                    runCatching { client.getInputStream().read(ByteArray(1024)) }
                    answer.forEachIndexed { i, part ->
                        if (i > 0) Thread.sleep(100)
                        client.getOutputStream().apply { write(part.toByteArray()); flush() }
                    }
                }
            }
        }
        return accepted
    }

    private fun deviceAddresses(activity: MainActivity, vararg ips: String) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply {
            ips.forEach { addLinkAddress(LinkAddress(InetAddress.getByName(it), if (':' in it) 128 else 24)) }
        })
        // Safety: the app may only ever scan loopback ranges.
        cm.getLinkProperties(cm.activeNetwork)!!.linkAddresses.forEach { assertTrue(it.address.isLoopbackAddress) }
    }

    /**
     * Waits up to 30 s for the run to end, then requires the button to be enabled again.
     */
    private fun scan(activity: MainActivity) {
        activity.binding.cameraScanButton.performClick()
        waitFor(30_000) { !activity.lanScanRunning }
        assertTrue(activity.binding.cameraScanButton.isEnabled)
    }

    @Test
    fun scanFindsCameraAndWebServerAndIgnoresSecondTap() {
        signedIn()
        val camera = device("127.0.77.7", 8080,
            "HTTP/1.0 401 Unauthorized\r\nServer: Hikvision-Webs\r\nWWW-Authenticate: Basic realm=\"IP Camera\"\r\n\r\n")
        val web = "HTTP/1.0 200 OK\r\nServer: nginx\r\n\r\n<html><title>Welcome</title></html>"
        device("127.0.77.7", 8000, web)
        device("127.0.77.9", 8000, web)
        device("127.0.77.11", 8554, "RTSP/1.0 200 OK\r\nCSeq: 1\r\nServer: Dahua Rtsp Server\r\n\r\n")
        device("127.0.77.13", 8081, "HTTP/1.0 200 OK\r\nServer: GoAhead-Webs\r\n\r\n", "<title>Network Camera</title>")
        device("127.0.77.5", 8081, web)
        val activity = launch()
        assertTrue(activity.binding.homePage.isVisible)
        deviceAddresses(activity, "127.0.77.5")
        activity.binding.cameraScanButton.performClick()
        assertTrue(activity.lanScanRunning)
        assertFalse(activity.binding.cameraScanButton.isEnabled)
        activity.binding.cameraScanOutputText.text = "marker"
        // A second tap while the scan is running must not touch the output, so the marker text
        // survives.
        activity.binding.cameraScanButton.performClick()
        assertEquals("marker", activity.binding.cameraScanOutputText.text.toString())
        waitFor(30_000) { !activity.lanScanRunning }
        assertTrue(activity.binding.cameraScanButton.isEnabled)
        // The port-8080 device received exactly one connection during the whole scan.
        assertEquals(1, camera.get())
        assertEquals(activity.uiText("scan_finished_found", "count" to 4), activity.binding.cameraScanStatusText.text.toString())
        assertEquals(
            setOf(
                "Ranges: 127.0.77.0/24",
                "127.0.77.7 [8000,8080] IP camera ✓ Hikvision-Webs | IP Camera",
                "127.0.77.9 [8000] Web server nginx | Welcome",
                "127.0.77.11 [8554] RTSP stream ✓ Dahua Rtsp Server",
                "127.0.77.13 [8081] IP camera ✓ GoAhead-Webs | Network Camera"
            ),
            activity.binding.cameraScanOutputText.text.lines().toSet()
        )
    }

    @Test
    fun rangeWithNoneAndNoAddress() {
        val activity = launch()
        scan(activity)
        assertEquals(activity.uiText("scan_failed"), activity.binding.cameraScanStatusText.text.toString())
        val noNetwork = activity.uiText("scan_error", "error" to activity.uiText("scan_no_network"))
        assertEquals(noNetwork, activity.binding.cameraScanOutputText.text.toString())
        deviceAddresses(activity, "::1")
        // Clears the status first, so the following check proves this second run wrote scan_failed
        // again.
        activity.binding.cameraScanStatusText.text = ""
        scan(activity)
        assertEquals(activity.uiText("scan_failed"), activity.binding.cameraScanStatusText.text.toString())
        deviceAddresses(activity, "127.0.78.5")
        scan(activity)
        assertEquals(activity.uiText("scan_finished_empty"), activity.binding.cameraScanStatusText.text.toString())
        assertEquals(
            "Ranges: 127.0.78.0/24\nNo cameras found in 127.0.78.0/24",
            activity.binding.cameraScanOutputText.text.toString()
        )
    }
}
