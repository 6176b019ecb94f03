/*
 * Pins SignatureHash.digestSignature to known digests of the three ASCII bytes "abc" under MD5 and
 * SHA, and to the string "error!" for an unknown algorithm name, so the hex formatting and the
 * failure value cannot drift.
 */
package app.system;

import static org.junit.Assert.assertEquals;

import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureHashTest {
    private final Signature abc = new Signature("abc".getBytes(StandardCharsets.US_ASCII));

    @Test
    public void digestIsLowercaseHexWithLeadingZeros() {
        // RFC 1321 and FIPS 180 test vectors; each holds bytes below 0x10.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignatureHash.digestSignature(abc, "MD5"));
        // The name "SHA" gives 40 hex digits, the length of a SHA-1 digest.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SignatureHash.digestSignature(abc, "SHA"));
    }

    @Test
    public void unknownAlgorithmGivesError() {
        assertEquals("error!", SignatureHash.digestSignature(abc, "NO-SUCH-DIGEST"));
    }
}
