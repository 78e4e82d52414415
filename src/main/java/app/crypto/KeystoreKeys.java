/*
 * Makes sure a symmetric key described by a fixed generation spec exists in a keystore provider
 * and returns its alias, which KeystoreCrypto uses to address its master key. getOrCreateKey first
 * validates the spec, then checks the provider for the alias, and generates a key only when the
 * alias is absent. The spec must be 256 bits, for encrypt and decrypt together, with exactly one
 * block mode and one padding matching decoded values.
 */
package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import static crypt.StringDecoder.decode;

/**
 * SystemName:    project
 * ClassName:     KeystoreKeys
 * Description:   用于处理 Android keystore
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeys {
    /**
     * Both buildKeySpec and validateKeySpec use this, so changing it changes both what is built
     * and what is accepted.
     */
    private static final int KEY_SIZE = 256;

    /**
     * 密钥存储提供者
     */
    private static String keystoreProvider = decode(new byte[]{}, "");

    static final String keyAliasPrefix = decode(new byte[]{}, "");

    /**
     * 默认密钥别名
     */
    static String keyAlias = decode(new byte[]{}, "");

    /**
     * KeyGenParameterSpec 的默认规范
     */
    @NonNull
    public static final KeyGenParameterSpec keySpec = buildKeySpec(decode(new byte[]{}, ""));

    /**
     * Specs built here must use the same block mode and padding strings that validateKeySpec
     * compares against, or getOrCreateKey rejects them.
     */
    @NonNull
    private static KeyGenParameterSpec buildKeySpec(@NonNull String keyAlias) {
        return new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(decode(new byte[]{}, "")) //设置密钥可用于分组模式
                .setEncryptionPaddings(decode(new byte[]{}, "")) //设置密钥可用的填充方式
                .setKeySize(KEY_SIZE) //设置以位为单位的密钥大小
                .build();
    }

  @NonNull
  private static KeyGenParameterSpec defaultKeySpec() {
    return buildKeySpec(keyAlias);
  }

  /**
   * 根据传入的KeyGenParameterSpec值创建或获取现有密钥。
   * <p>
   * 如果提供的密钥规范的别名{@link KeyGenParameterSpec#getKeystoreAlias()}已存在,
   * 则不再创建密钥。 如果不存在密钥，则使用提供的 spec 创建密钥
   * </p>
   *
   * @param keySpec A {@link KeyGenParameterSpec}
   * @return 密钥的别名
   * @throws GeneralSecurityException when there is a problem accessing or creating the key.
   * @throws IOException              生成密钥所需的密钥存储区无法访问时
   */
  @NonNull
  public static String getOrCreateKey(@NonNull KeyGenParameterSpec keySpec) throws GeneralSecurityException, IOException {
    // An invalid spec throws IllegalArgumentException before the keystore is opened.
    validateKeySpec(keySpec);

    // Only the alias is checked, so a key already stored under it is reused whatever parameters it
    // was made with.
    if (!keyExists(keySpec.getKeystoreAlias())) {
      generateKey(keySpec);
    }

    return keySpec.getKeystoreAlias();
  }

  /**
   * 校验密钥规范是否符合要求。
   */
  private static void validateKeySpec(KeyGenParameterSpec keySpec) {
    // For example, a 128-bit spec is rejected here, with its size in the message.
    if (keySpec.getKeySize() != KEY_SIZE) {
      throw new IllegalArgumentException(decode(new byte[]{}, "") + keySpec.getKeySize() + decode(new byte[]{}, ""));
        }
        // Arrays.equals needs an exact one-element match, so a spec listing the expected mode plus
        // another still fails.
        if (!Arrays.equals(keySpec.getBlockModes(), new String[]{decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(decode(new byte[]{}, "") + Arrays.toString(keySpec.getBlockModes()));
        }

        // The purposes must be exactly encrypt plus decrypt: encrypt-only, or those two with any
        // extra purpose, throws.
        if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(decode(new byte[]{}, "") + keySpec.getPurposes());
        }

        if (!Arrays.equals(keySpec.getEncryptionPaddings(), new String[]{decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(decode(new byte[]{}, "") + Arrays.toString(keySpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull KeyGenParameterSpec keySpec) throws GeneralSecurityException {
        // The generated key is stored by the provider under the spec's alias. The returned key is
        // not kept, since later lookups go by alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(decode(new byte[]{}, ""), keystoreProvider);
        keyGenerator.init(keySpec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        // The keystore must be loaded before containsAlias, which otherwise throws
        // KeyStoreException. Passing null loads it without an input stream.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }
}
