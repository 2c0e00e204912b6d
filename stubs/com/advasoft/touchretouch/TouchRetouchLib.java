// Stand-in for the native library TouchRetouchLib, which can't be had here. The licence checks
// (CheckReviewCode, CompareValues) always refuse.
package com.advasoft.touchretouch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.zip.CRC32;

/**
 * Gives a file's CRC32 as lowercase hex, or an empty string when reading fails, and random
 * non-negative ints below Integer.MAX_VALUE.
 */
public class TouchRetouchLib {
    public static boolean compare(String first, String second) {
        return first.equals(second);
    }

    public static String GetFileId(String path) {
        CRC32 crc = new CRC32();
        try {
            crc.update(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
        return Long.toHexString(crc.getValue());
    }

    public static int GenValue1() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    public static boolean CheckReviewCode(int value1, int value2) {
        return false;
    }

    public static boolean CompareValues(int serverResult) {
        return false;
    }
}
