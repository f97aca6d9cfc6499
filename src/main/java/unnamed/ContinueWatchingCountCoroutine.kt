package unnamed

/**
 * Reads the resume-watching count for one user from the DAO.
 */
internal suspend fun getContinueWatchingCount(repo: IPTVRepository, UserId: String): Int = repo.dao.getResumeWatchingCount(UserId)
