/*
 * Checks that CipherUtil's encrypt and decrypt return null instead of throwing, and that
 * KeystoreCrypto.getInstance fails with a LinkageError.
 */
package app.crypto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void cipherUtilGivesNullWithItsNamesHidden() {
        // An empty key already gives null.
        assertNull(CipherUtil.encrypt("text", ""));
        // charset, cipher and provider names are hidden strings, "" at run time
        assertNull(CipherUtil.encrypt("text", "key"));
        // decrypt takes base64 input and a 19-character key, and it also returns null.
        assertNull(CipherUtil.decrypt("dGV4dA==", "0123456789abcdefXYZ"));
    }

    @Test
    public void keystoreCryptoCannotStartWithItsKeyAliasHidden() {
        // KeystoreKeys builds its key spec with the alias "", which KeyGenParameterSpec refuses
        assertThrows(LinkageError.class,
                () -> KeystoreCrypto.getInstance(RuntimeEnvironment.getApplication()));
    }
}
