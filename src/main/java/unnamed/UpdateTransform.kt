package unnamed

/**
 * The end of an update started without a progress dialog (Fire tablets): nothing is left to
 * dismiss, and the installer takes over.
 */
object UpdateTransform : (Boolean) -> kotlin.Unit {
    /**
     * This does nothing whatever the flag is, because there is no dialog to dismiss.
     */
    override fun invoke(installed: Boolean) {}
}
