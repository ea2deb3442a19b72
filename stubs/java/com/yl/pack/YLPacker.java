package com.yl.pack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the maker's packer. The packing here is this project's own: Base64 of the UTF-8
 * text. Anything that is not such Base64 unpacks to null.
 */
public class YLPacker {
    public static String unpack(String packed) {
        if (packed == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
