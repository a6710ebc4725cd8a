/*
 * Holds the single process-wide Config; reading it before initConfig throws, and once a non-debug
 * config is set any further initConfig call throws, while a debug one may be replaced.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.Config

internal object ConfigService {

    private var current: Config? = null

    fun initConfig(config: Config) {
        if (this.current != null && !this.current!!.isDebug) {
            throw IllegalStateException("Config is already initialized.")
        }
        this.current = config
    }

    val config: Config
        get() = current ?: throw IllegalStateException("Config is not initialized. Make sure to call DmmAuthSdk.init(Config) first.")
}
