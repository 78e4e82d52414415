/*
 * Encrypts and decrypts strings with a symmetric cipher keyed from a caller-supplied string that
 * is first cut or padded toward 16 characters, and carries the ciphertext as Base64 text. The
 * algorithm, transformation, provider and charset names all come from decode calls. Neither method
 * throws: any failure prints diagnostics and returns null.
 */
package app.crypto;

import android.text.TextUtils;

import codec.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static crypt.StringDecoder.decode;

/**
 * SystemName:    project
 * ClassName:     CipherUtil
 * Description:   加密解密对象。
 */
public class CipherUtil {

    public static String encrypt(String sSrc, String sKey) {
        try {
            // 判断Key是否正确
            if (TextUtils.isEmpty(sKey)) {
                // An empty or null key prints a decoded message and returns null before any cipher
                // work.
                System.out.print(decode(new byte[]{}, ""));
                return null;
            }
            // 判断Key是否为16位
            String sKeyUsing;
            int keyLen = sKey.length();
            // Key normalisation: a 20-character key keeps its first 16 characters, while a
            // 10-character key gets the decoded pad text appended 6 times, once per missing
            // character.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    sKeyUsing = sKey.substring(0, 16);
                } else {
                    sKeyUsing = sKey;
                    for (int i = 0, l = 16 - keyLen; i < l; i++) {
                        sKeyUsing += decode(new byte[]{}, "");
                    }
                }
            } else {
                sKeyUsing = sKey;
            }
            // The key's byte length, and so which key sizes the cipher accepts, depends on the
            // charset decoded here.
            byte[] raw = sKeyUsing.getBytes(decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(decode(new byte[]{}, "")));

            return Base64Codec.encode(encrypted);
        }catch (Exception ex){
            // Exceptions are printed and swallowed, so callers see only a null result.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * There is no empty-key check here, so a null key throws at length() and the outer catch
     * returns null.
     */
    public static String decrypt(String sSrc, String sKey) {
        try {
            // 判断Key是否为16位
            int keyLen = sKey.length();
            String sKeyUsing;
            // This normalisation must stay identical to encrypt's, or text encrypted there cannot
            // be recovered.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    sKeyUsing = sKey.substring(0, 16);
                } else {
                    sKeyUsing = sKey;
                    for (int i = 0, l = 16 - keyLen; i < l; i++) {
                        sKeyUsing += decode(new byte[]{}, "");
                    }
                }
            } else {
                sKeyUsing = sKey;
            }
            byte[] raw = sKeyUsing.getBytes(decode(new byte[]{}, ""));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, decode(new byte[]{}, ""));
            Cipher cipher = Cipher.getInstance(decode(new byte[]{}, ""), decode(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = Base64Codec.decode(sSrc);//先用base64解密
            try {
                // A wrong key or altered ciphertext fails here, printing the exception text and
                // returning null.
                byte[] original = cipher.doFinal(encrypted);
                String originalString = new String(original, decode(new byte[]{}, ""));
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

}
