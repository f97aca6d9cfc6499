package unnamed

/**
 * The server failover and connection handling of ServiceLocator, under the names that the
 * repository's extension functions and the play helpers use.
 */
object ConnectionPool {
    /** True when no backup server is set, so switching to it cannot help. */
    val isBackupDisabled: Boolean
        get() = ServiceLocator.backupUrl.isEmpty()

    fun markPrimaryHealthy() = ServiceLocator.resetFailures()

    fun switchToBackup() = ServiceLocator.switchToBackup()

    /** Before playback: pooled API connections are closed so the stream gets a free slot. */
    fun prepare() = ServiceLocator.resetConnections()

    /**
     * This is the same call as prepare: both only reset ServiceLocator's connections, before
     * playback and after it alike.
     */
    fun release() = ServiceLocator.resetConnections()
}
