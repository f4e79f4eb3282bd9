/*
 * Turns a parameter map and secret key into a signature: keys in sorted order, each followed
 * directly by its value, then the secret, all hashed as UTF-8 bytes.
 */
package com.lorrizo.chat.util.check;

import com.lorrizo.chat.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class SignatureUtil {

    /**
     * API签名算法：按键排序拼接参数，末尾追加密钥后计算摘要
     */
    public static String generateSignature(String secretKey, Map<String, String> params)
            throws UnsupportedEncodingException {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuffer query = new StringBuffer();
        for (String key : keys) {
            // Null values add nothing; for example {b=2, a=1} with secret k gives "a1b2k" before
            // hashing.
            query.append(key).append(params.get(key) == null ? "" : params.get(key));
        }
        query.append(secretKey);
        return SignUtil.hash(query.toString().getBytes("UTF-8"));
    }
}
