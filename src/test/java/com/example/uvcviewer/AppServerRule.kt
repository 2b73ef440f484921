/*
 * Gives each test its own app server and a fresh temporary folder: before() starts the server on a
 * free loopback port and sets uvcviewer.server to its address, and after() stops it and clears
 * that property. Tests set the served version with offer and read posted feedback from
 * feedbackFile; waitUntil lets main-looper work queued by coroutines run between checks.
 */
package com.example.uvcviewer

import android.os.Looper
import appserver.AppServer
import com.sun.net.httpserver.HttpServer
import java.nio.file.Files
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in app server on a free loopback port and points uvcviewer.server at it. */
class AppServerRule : ExternalResource() {
    private val folder = Files.createTempDirectory("appserver")
    private val versionFile = folder.resolve("version.json")
    val feedbackFile = folder.resolve("feedback.jsonl")
    private lateinit var server: HttpServer
    /**
     * Reads the bound port, so it is only valid once before() has started the server.
     */
    val address get() = "http://127.0.0.1:${server.address.port}"

    fun offer(version: String, changelog: String = "") {
        Files.writeString(versionFile, """{"version": "$version", "changelog": "$changelog"}""")
    }

    fun stop() = server.stop(0)

    override fun before() {
        server = AppServer.start(0, versionFile, feedbackFile)
        System.setProperty("uvcviewer.server", address)
    }

    override fun after() {
        stop()
        System.clearProperty("uvcviewer.server")
    }
}

/** Runs the main looper while background work goes on, until the condition holds; fails after 10 s. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
