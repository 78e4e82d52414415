/*
 * Two-step wrapper over Tink's AndroidKeysetManager.Builder. AeadBuilder gathers the key template,
 * the prefs location and the master key URI. prepare() builds the manager, and Prepared.build
 * returns its keyset handle. The setters only affect a Prepared if they are called before prepare,
 * since they all feed the one inner builder.
 */
package builder;

import android.content.Context;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** Builds a keyset kept in SharedPreferences and wrapped by an Android Keystore master key (Tink). */
public final class AeadBuilders {
    private AeadBuilders() {
    }

    public static final class AeadBuilder {
        private final AndroidKeysetManager.Builder builder = new AndroidKeysetManager.Builder();

        public AeadBuilder setKeyTemplate(KeyTemplate template) {
            builder.withKeyTemplate(template);
            return this;
        }

        public AeadBuilder setKeysetPrefs(Context context, String keysetName, String prefFileName) throws IOException {
            builder.withSharedPref(context, keysetName, prefFileName);
            return this;
        }

        public AeadBuilder setMasterKeyUri(String uri) {
            builder.withMasterKeyUri(uri);
            return this;
        }

        /**
         * Building the manager reads the keyset from the given prefs file, or creates one from the
         * template. It throws GeneralSecurityException or IOException when that fails.
         */
        public Prepared prepare() throws GeneralSecurityException, IOException {
            return new Prepared(builder.build());
        }
    }

    public static final class Prepared {
        private final AndroidKeysetManager manager;

        Prepared(AndroidKeysetManager manager) {
            this.manager = manager;
        }

        /**
         * Every call asks the same manager for its handle, so build can be called more than once.
         */
        public KeysetHandle build() throws GeneralSecurityException {
            return manager.getKeysetHandle();
        }
    }
}
