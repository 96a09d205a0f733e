/*
 * Picks the quickest server by timing TCP connects, one domain after another, on one new thread;
 * the total wait can reach the domain count times timeoutMs.
 */
package com.utils

import java.net.InetSocketAddress
import java.net.Socket

/**
 * Times a TCP connection to each domain ("host" or "host:port", port 443 by default) on a worker
 * thread. The callback gets noneReached, the fastest domain ("" when none answered) and the
 * (domain, nanoseconds) pairs of the domains that answered.
 */
object DomainSpeedTest {

    fun findFastestDomain(
        domains: List<String>,
        timeoutMs: Int,
        callback: (noneReached: Boolean, fastestDomain: String, results: List<Pair<String, Long>>) -> Unit
    ) {
        Thread {
            val results = domains.mapNotNull { domain -> connectTime(domain, timeoutMs)?.let { domain to it } }
            val fastest = results.minByOrNull { it.second }
            // The callback runs on this worker thread, not the main thread.
            callback(fastest == null, fastest?.first ?: "", results)
        }.start()
    }

    private fun connectTime(domain: String, timeoutMs: Int): Long? {
        val address = domain.substringBefore('/')
        val host = address.substringBefore(':')
        // Example: "h:8080/x" gives host h and port 8080; no colon, or a non-numeric port, gives
        // 443.
        val port = address.substringAfter(':', "443").toIntOrNull() ?: 443
        val start = System.nanoTime()
        return try {
            // Name lookup falls inside the timed span; any failure, timeout included, gives null
            // and drops the domain.
            Socket().use { it.connect(InetSocketAddress(host, port), timeoutMs) }
            System.nanoTime() - start
        } catch (e: Exception) {
            null
        }
    }
}
