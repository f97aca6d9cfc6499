/*
 * Deactivates all stored users before inserting the given one, so the new row escapes that
 * deactivation.
 */
package unnamed

import com.melbetra.iptv.data.database.UserEntity

class SaveUserCoroutine(
    private val repository: IPTVRepository,
    private val userEntity: UserEntity
) {
    
    suspend fun save() {
        repository.dao.deactivateAllUsers()
        repository.dao.insertUser(userEntity)
    }
}
