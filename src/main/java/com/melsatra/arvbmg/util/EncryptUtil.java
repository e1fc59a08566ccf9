/*
 * Turns a string payload into bytes and back through static native calls, with the format name
 * chosen by the caller. The instance constructor only passes its handle and tag to the native
 * object reference base class.
 */
package com.melsatra.arvbmg.util;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.nio.charset.StandardCharsets;

public class EncryptUtil extends BMGNativeObjectRef {

    public EncryptUtil(long structureHandle, String tag) {
        super(structureHandle, tag);
    }

    public static byte[] Encrypt(String payload, String formatName)
    {
        return EncryptInternal(payload, formatName);
    };

    public static String Decrypt(byte[] input, String formatName)
    {
        // The returned text is built from the native bytes as UTF-8, whatever the format name.
        byte[] result = DecryptInternal(input, formatName);
        return new String(result, StandardCharsets.UTF_8);
    };

    private native static byte[] EncryptInternal(String payload, String formatName);
    private native static byte[] DecryptInternal(byte[] input, String formatName);

}
