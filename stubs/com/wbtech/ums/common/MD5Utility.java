/*
 * Stand-in for the UMS analytics SDK's MD5Utility (com.wbtech.ums.common), which no registry
 * serves: the lower-case hex MD5 of a string, which the app uses to sign its analytics requests.
 */
package com.wbtech.ums.common;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utility {

    public static String md5Appkey(String str) {
        return str == null ? "" : DigestUtils.md5Hex(str);
    }
}
