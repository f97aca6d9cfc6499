/*
 * Supplies a hostname's certificate chain as X509 certificates: a non-null result from the owner's
 * chainCleaner replaces the given chain, and each entry is cast, so a non-X509 entry throws.
 */
package unnamed

import java.security.cert.Certificate
import java.security.cert.X509Certificate

class CertificateListProvider(
    private val owner: PinningCertificateChecker,
    private val certificates: List<Certificate>,
    private val hostname: String
) : Function0<List<X509Certificate>> {

    override fun invoke(): List<X509Certificate> {
        var chain = certificates
        owner.chainCleaner?.let { customTm ->
            val cleanedChain = customTm.clean(certificates, hostname)
            if (cleanedChain != null) chain = cleanedChain
        }
        return chain.map { it as X509Certificate }
    }
}
