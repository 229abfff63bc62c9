/*
 * Probes every address in the given prefixes for a camera in parallel and reports progress and the
 * result to the scan screen on the UI thread. Each prefix expands to hosts .1 through .254, and a
 * 24-thread pool calls probeLanCamera on each one, adding non-null results to a synchronized list.
 * Progress is posted periodically, then the sorted results are formatted and shown. Both the
 * success and failure paths re-enable the scan button and clear lanScanRunning.
 */
package com.telvonex.aicamera

import android.util.Log
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class ScanLanCamerasTask(private val prefixes: List<String>, private val activity: MainActivity, private val localIps: List<String>) : () -> Unit {
    override fun invoke() {
            val discovered = Collections.synchronizedList(mutableListOf<CameraScanCandidate>())
            val hosts = prefixes.flatMap { prefix -> (1..254).map { ip -> "$prefix.$ip" } }
                .distinct()
                .filter { it !in localIps }
            val processed = AtomicInteger(0)
            // Set on the UI thread with the final report, so late probes no longer overwrite it.
            var reported = false
            val total = hosts.size
            // Only 24 probes run at once; the other hosts wait in the pool's queue until a worker
            // frees up.
            val pool = Executors.newFixedThreadPool(24)
            try {
                hosts.forEach { ip ->
                    pool.execute {
                        try {
                            activity.probeLanCamera(ip)?.let(discovered::add)
                        } finally {
                            val done = processed.incrementAndGet()
                            // With total 254, updates fire at 20, 40, ..., 240 and at 254; with no
                            // hosts, no task runs and no progress is posted.
                            if (done == total || done % 20 == 0) {
                                activity.runOnUiThread {
                                    if (!reported) activity.binding.cameraScanStatusText.text = activity.uiText("scan_progress", "done" to done, "total" to total, "count" to discovered.size)
                                }
                            }
                        }
                    }
                }
                pool.shutdown()
                // Waits at most 45 seconds and ignores the timeout result, so the report is built
                // from whatever was found by then while queued probes may still run.
                pool.awaitTermination(45, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Log.e("CameraViewer", "LAN camera scan failed: ${e.message}", e)
                // The failure path restores the button and running flag itself and returns, so the
                // final report block below never runs.
                activity.runOnUiThread {
                    activity.binding.cameraScanStatusText.text = activity.uiText("scan_failed")
                    activity.binding.cameraScanOutputText.text = activity.uiText("scan_error", "error" to (e.message ?: "unknown"))
                    activity.binding.cameraScanButton.isEnabled = true
                    activity.lanScanRunning = false
                }
                return
            }
            val cameras = discovered.sortedBy { it.host }
            val report = activity.formatCameraScanReport(prefixes, cameras)
            activity.runOnUiThread {
                reported = true
                activity.lanScanRunning = false
                activity.binding.cameraScanButton.isEnabled = true
                activity.binding.cameraScanStatusText.text = if (cameras.isEmpty()) {
                    activity.uiText("scan_finished_empty")
                } else {
                    activity.uiText("scan_finished_found", "count" to cameras.size)
                }
                activity.binding.cameraScanOutputText.text = report
            }
    }
}
