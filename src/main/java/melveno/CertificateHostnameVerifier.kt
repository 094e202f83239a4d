/*
 * Checks a TLS peer certificate against the requested host name. verify takes the first peer
 * certificate and hands it to verifyHostname. verifyHostname chooses exact IP comparison or DNS
 * pattern matching and reads the matching subject alternative names through
 * getSubjectAltNamesOfType. An SSLException or a certificate parsing error gives false or an empty
 * name list instead of propagating.
 */
package melveno

import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession

object CertificateHostnameVerifier : HostnameVerifier {

    /**
     * Returns the value of each subject alternative name entry whose type equals type, in
     * certificate order. Missing names, null or short entries, and parse failures all give no
     * result for that entry or an empty list.
     */
    @JvmStatic
    fun getSubjectAltNamesOfType(cert: X509Certificate, type: Int): List<String> {
        try {
            val subjectAltNames = cert.subjectAlternativeNames ?: return emptyList()
            val result = ArrayList<String>()
            for (entry in subjectAltNames) {
                if (entry == null || entry.size < 2) continue
                if (entry[0] != type) continue
                val altName = entry[1] ?: continue
                result.add(altName as String)
            }
            return result
        } catch (e: CertificateParsingException) {
            return emptyList()
        }
    }

    @JvmStatic
    fun verifyHostname(hostname: String, cert: X509Certificate): Boolean {
        // IP addresses are compared in their canonical form
        if (j3.b_2.f.matches(hostname)) {
            val canonicalHost = r3.d_2.G(hostname)
            return getSubjectAltNamesOfType(cert, 7).any { candidate ->
                canonicalHost == r3.d_2.G(candidate)
            }
        }

        // Convert to lowercase if in ASCII range
        val normalizedHost =
            if (hostname.length == A2.c_2.P(hostname).toInt()) hostname.lowercase(Locale.US) else hostname

        // Validate against DNS SAN entries
        return getSubjectAltNamesOfType(cert, 2).any { pattern0 ->
            var pattern = pattern0
            var result = false

            // Empty names, a leading dot or a trailing ".." on either side leave result false.
            if (normalizedHost.isNotEmpty() && !normalizedHost.startsWith(".") && !normalizedHost.endsWith("..") &&
                pattern.isNotEmpty() && !pattern.startsWith(".") && !pattern.endsWith("..")
            ) {
                // Adding a trailing dot to both sides makes "example.com" and "example.com."
                // compare equal.
                val host = if (normalizedHost.endsWith(".")) normalizedHost else "$normalizedHost."
                pattern = if (pattern.endsWith(".")) pattern else "$pattern."

                // Convert candidate to lowercase if in ASCII range
                pattern = if (pattern.length == A2.c_2.P(pattern).toInt()) pattern.lowercase(Locale.US) else pattern

                if (!( "*" in pattern)) {
                    result = host == pattern
                } else if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1 && host.length >= pattern.length && pattern != "*.") {
                    val suffix = pattern.substring(1)
                    if (host.endsWith(suffix)) {
                        val prefixEnd = host.length - suffix.length
                        // Example: with suffix ".example.com.", host "a.example.com." gives
                        // prefixEnd 1 and no dot before it, so it matches. "a.b.example.com."
                        // gives prefixEnd 3 and finds a dot at index 1, so it fails.
                        result = prefixEnd <= 0 || host.lastIndexOf('.', prefixEnd - 1) == -1
                    }
                }
            }
            result
        }
    }

    override fun verify(host: String, session: SSLSession): Boolean {
        // This is the same length check used before lowercasing, and a mismatch fails before any
        // certificate is read.
        if (host.length != A2.c_2.P(host).toInt()) return false
        return try {
            val cert = session.peerCertificates[0] as X509Certificate
            verifyHostname(host, cert)
        } catch (e: SSLException) {
            false
        }
    }
}
