/*
 * Holds the single-valued options for KeystoreCrypto. The one key-template option maps to Tink's
 * AES-256-GCM template.
 */
package app.crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

/** Settings of {@link KeystoreCrypto}. */
public final class CryptoSettings {
    private CryptoSettings() {
    }

    public enum EncryptionScheme {
        DEFAULT
    }

    public enum KeyTemplateSpec {
        DEFAULT;

        public KeyTemplate getKeyTemplate() {
            return AesGcmKeyManager.aes256GcmTemplate();
        }
    }
}
