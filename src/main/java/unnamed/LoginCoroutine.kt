package unnamed

import android.util.Log
import com.melbetra.iptv.data.model.UserInfoResponse
import kotlin.Result

/**
 * Login to IPTV server
 * Falls back to the backup server if the primary one fails
 */
suspend fun IPTVRepository.login(username: String, password: String): Result<UserInfoResponse> {
    // Only a thrown exception leads to the backup attempt. A non-success HTTP response or an empty
    // body fails at once.
    return try {
        // Try primary server first
        val response = api.login(username, password)
        val body = response.body()
        if (response.isSuccessful && body != null) {
            // Primary works! Mark as healthy
            ConnectionPool.markPrimaryHealthy()
            // Credentials are stored only after a successful login, so later calls never carry
            // rejected credentials.
            this.username = username
            this.password = password
            Result.success(body)
        } else {
            Result.failure(Exception("Login failed: ${response.code()}"))
        }
    } catch (e: Exception) {
        // Primary failed - try backup server
        ConnectionPool.switchToBackup()

        // switchToBackup runs before this check, so the pool is switched even when the backup
        // turns out to be disabled.
        if (ConnectionPool.isBackupDisabled) {
            // Backup disabled, return original error
            Result.failure(e)
        } else {
            // Try backup server
            Log.w("IPTVRepository", "Primary server failed, trying backup...")
            try {
                val response = api.login(username, password)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Backup works
                    ConnectionPool.markPrimaryHealthy()
                    this.username = username
                    this.password = password
                    Result.success(body)
                } else {
                    // The caller gets the primary's exception, not the backup's failure.
                    Result.failure(e)
                }
            } catch (e2: Exception) {
                Log.e("IPTVRepository", "Backup server also failed: ${e2.message}")
                // The backup's error is only logged. The primary's exception is returned so the
                // caller sees the first cause.
                Result.failure(e)
            }
        }
    }
}
