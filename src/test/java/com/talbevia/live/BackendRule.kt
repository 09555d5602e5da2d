package com.talbevia.live

import backend.Backend
import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in on a free port for one test and points the app at it through the
 * "app.server" setting that EnvironmentConfig.init reads.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    public override fun before() {
        backend = Backend.start(0)
        System.setProperty("app.server", backend.url())
    }

    public override fun after() {
        System.clearProperty("app.server")
        backend.stop()
    }
}
