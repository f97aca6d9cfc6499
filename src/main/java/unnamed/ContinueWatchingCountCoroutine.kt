package unnamed

/**
 * Reads the resume-watching count for one stream type from the DAO.
 */
internal suspend fun getContinueWatchingCount(repo: IPTVRepository, streamType: String): Int = repo.dao.getResumeWatchingCount(streamType)
