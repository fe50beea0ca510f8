// Stand-in for the Baijiayun video player SDK's BASE64 helper (the SDK can't be had here): hands out the standard URL-safe
// Base64 decoder of the Java library. (Used by the project's own Utils.decodeUrl; not listed in sdk-calls.md.)
package com.baijiahulian.player.utils;

import java.util.Base64;

public class BASE64 {

    public static Base64.Decoder getUrlDecoder() {
        return Base64.getUrlDecoder();
    }
}
