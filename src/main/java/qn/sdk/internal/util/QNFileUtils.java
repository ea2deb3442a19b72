/*
 * Works with two files. The first is the config file at a path an app gives, checked by
 * isValidFilePath and read as UTF-8 text by readFile. The second is a local copy named
 * qn_sdk_config in the app's private files directory, which writeLocalFile replaces and
 * hasLocalFile checks for.
 */
package qn.sdk.internal.util;

import android.content.Context;
import android.text.TextUtils;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the config file an app passes, and keeps the server's copy in the app's files.
 */
public class QNFileUtils {
    private static final String LOCAL_FILE_NAME = "qn_sdk_config";

    public static boolean isValidFilePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories, missing files and unreadable files all fail; a null or empty path fails
        // before any File is built.
        return file.isFile() && file.canRead();
    }

    /**
     * Returns "" when the file cannot be read.
     */
    public static String readFile(Context context, String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QNLogUtils.log("QNFileUtils", "readFile--读取文件异常：" + e);
            // The failure is logged and then returned as empty text instead of being thrown.
            return "";
        }
    }

    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    public static boolean writeLocalFile(Context context, String content) {
        try {
            // Files.write with no options creates the file or truncates an existing one, so each
            // write replaces the whole copy.
            Files.write(new File(getLocalFilePath(context)).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasLocalFile(Context context) {
        return new File(getLocalFilePath(context)).isFile();
    }
}
