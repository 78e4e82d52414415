/*
 * Gets the Tink Aead primitive for a keyset through the global registry; Tink's AEAD configuration
 * must be registered first, or getPrimitive throws GeneralSecurityException.
 */
package factory;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.RegistryConfiguration;

import java.security.GeneralSecurityException;

public final class AeadFactory {
    private AeadFactory() {
    }

    public static Aead create(KeysetHandle handle) throws GeneralSecurityException {
        return handle.getPrimitive(RegistryConfiguration.get(), Aead.class);
    }
}
