package unnamed;

import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * OkHttp's CertificatePinner, whose chain cleaner is internal to OkHttp's Kotlin module, so Kotlin
 * code can't read it there: only that cleaner, which CertificateListProvider reads.
 */
public abstract class PinningCertificateChecker {
    public CertificateChainCleaner chainCleaner;
}
