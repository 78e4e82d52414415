/*
 * Gives the app one shared Tink Aead for string encryption. Its keyset is stored in shared
 * preferences named from the package name and protected by a master key kept in a keystore under
 * an alias from KeystoreKeys. Callers get the object through getInstance, which builds it once.
 * encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses that, given the same
 * associated data.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import builder.AeadBuilders;
import codec.Base64Codec;
import com.google.crypto.tink.aead.AeadConfig;
import factory.AeadFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import static crypt.StringDecoder.decode;

/**
 * SystemName:    project
 * ClassName:     KeystoreCrypto
 * Description:   keystore 加解密对象。
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class KeystoreCrypto {

  /**
   * This is created lazily by getInstance and then kept for the life of the process.
   */
  private static KeystoreCrypto instance;
  private static final String keyPrefix;

  static {
    keyPrefix = decode(new byte[]{}, "");
  }
  private static final String keySuffix;

  static {
    keySuffix = decode(new byte[]{}, "");
  }

  private final String packageName;
  private final Aead aead;


  /**
   * The method is synchronized so concurrent first calls build only one instance. The context
   * matters only on the first call, and later contexts are ignored.
   */
  public static synchronized KeystoreCrypto getInstance(Context context) throws GeneralSecurityException, IOException {
    if (instance == null) {
      instance = new KeystoreCrypto(context);
    }

    return instance;
  }

  private KeystoreCrypto(Context context) throws GeneralSecurityException, IOException {
    // The AEAD key types must be registered with Tink before the keyset is built below, or
    // building fails.
    AeadConfig.register();

    this.packageName = context.getPackageName();

    // 获取一个keystore 的 key
    String keystoreAlias = KeystoreKeys.getOrCreateKey(KeystoreKeys.keySpec);
    CryptoSettings.EncryptionScheme encryptionScheme = CryptoSettings.EncryptionScheme.DEFAULT;

    //初始化 AEAD
    this.aead = AeadFactory.create( //创建 AEAD
            new AeadBuilders.AeadBuilder()
                    .setKeyTemplate(CryptoSettings.KeyTemplateSpec.DEFAULT.getKeyTemplate()) // 使用 KeyTemplateSpec 中的模板
                    .setKeysetPrefs(context,
                            decode(new byte[]{}, "") + context.getPackageName(),
                            decode(new byte[]{}, "") + context.getPackageName()) //设置 密钥集 加密 sp 的名字和文件
                    .setMasterKeyUri(decode(new byte[]{}, "") + keystoreAlias) // 设置 主密钥的 链接
                    .prepare()
                    .build()
    );
  }


  /**
   * @param plaintext      要加密的 原文
   * @param associatedData 要验证的有关数据
   * @return 加密的 Base64 text
   * @throws GeneralSecurityException 加密失败时
   */
  public String encrypt(String plaintext, String associatedData) throws GeneralSecurityException {
    byte[] plainBytes = plaintext.getBytes(StandardCharsets.UTF_8);
    // Null and empty associated data both become null, so the two are interchangeable between
    // encrypt and decrypt.
    byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
    byte[] ciphertext = aead.encrypt(plainBytes, associatedBytes);
    // The ciphertext includes whatever the Aead adds, so it is longer than the plaintext before
    // Base64 grows it further.
    return Base64Codec.encode(ciphertext);
  }


  /**
   * @param encrypted      要解密的 Base64 text
   * @param associatedData 要验证的有关数据
   * @return 解密后的原文
   * @throws GeneralSecurityException 解密失败时
   */
  public String decrypt(String encrypted, String associatedData) throws GeneralSecurityException {
    // The Base64.DEFAULT flag is passed explicitly here, whereas encrypt uses the single-argument
    // encoder.
    byte[] ciphertext = Base64Codec.decode(encrypted, Base64.DEFAULT);
    byte[] associatedBytes = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
    // This throws GeneralSecurityException if the ciphertext was altered or the associated data
    // differs from what was used to encrypt.
    byte[] decodeBytes = aead.decrypt(ciphertext, associatedBytes);
    ByteBuffer buffer = ByteBuffer.wrap(decodeBytes);
    return StandardCharsets.UTF_8.decode(buffer).toString();
  }


}
