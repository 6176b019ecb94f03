/*
 * Hashes the raw bytes of an app signing signature with a named digest algorithm and returns the
 * result as lowercase hex.
 */
package app.system;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHash {
    /**
     * 摘要算法
     * @param signature 签名
     * @param alg 算法名称：如：MD5、SHA
     * @return 十六进制摘要字符串，失败时返回 "error!"
     */
    public static String digestSignature(Signature signature, String alg) {
        byte[] signs = signature.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(alg); //获得摘要算法
            if (md != null) {
                byte[] digestSign = md.digest(signs); //开始摘要

                //变成16进制字符串
                StringBuilder sb = new StringBuilder();
                for (byte b : digestSign) {
                    // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps two digits
                    // with any leading zero: byte 0x0A gives 10a, kept as 0a.
                    sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                return sb.toString();
            }
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return "error!";
    }
}
