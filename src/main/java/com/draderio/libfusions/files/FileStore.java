/*
 * Reads, writes, appends, deletes and inspects text files under the app's private files directory,
 * addressed by paths relative to it. Every operation first passes the name through resolveFile,
 * which rejects any path whose canonical form leaves that directory. Such rejections and I/O
 * failures are caught and show up as false or empty results rather than exceptions. All operations
 * are static, and the singleton instance holds no state of its own.
 */
package com.draderio.libfusions.files;

import android.net.Uri;

import com.draderio.libfusions.core.GameTool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileStore {

    static FileStore instance = null;

    public static FileStore getInstance() {
        if (instance == null) {
            instance = new FileStore();
        }
        return instance;
    }

    /**
     * Joins the name onto the files directory, then compares canonical paths, so ".." segments and
     * symlinks are resolved before the check. "saves/a.txt" stays inside and passes, while
     * "../other/a.txt" resolves outside and throws IOException. The separator suffix stops a
     * sibling such as "files2" from matching the prefix "files".
     */
    private static File resolveFile(String filename) throws IOException {
        File base = GameTool.getInstance().getContext().getFilesDir();
        File file = new File(base.getAbsolutePath() + "/" + filename);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Path outside files directory: " + filename);
        }
        return file;
    }

    public static boolean writeFile(String filename, String content) {
        BufferedWriter bufferedWriter = null;
        try {

            File file = resolveFile(filename);
            // Missing parent directories are created first, because createNewFile fails when the
            // parent does not exist.
            if (!file.exists()) {
                (new File(file.getParentFile().getAbsolutePath())).mkdirs();
                file.createNewFile();
            }

            // Opens without append, so existing content is replaced; the text is encoded with the
            // platform default charset.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // A return in finally overrides the catch's return. The result is false when the
            // writer was never opened, as for a rejected path, and true only after close, which
            // flushes, succeeds.
            if (bufferedWriter == null) return false;
            try {
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static String readFile(String filename) {
        StringBuilder result = new StringBuilder();
        try {

            File file = resolveFile(filename);
            // A missing file reads as "", the same result as a read that fails at once.
            if (!file.exists()) {
                return "";
            }
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized by available(). For an empty file its length is 0, read returns
            // 0 and the loop ends at once, giving "".
            byte[] bytes = new byte[fis.available()];
            int len;
            while ((len = fis.read(bytes)) > 0) {
                result.append(new String(bytes, 0, len));
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Content is percent-decoded before it is returned, so stored "a%20b" comes back as "a b".
        // Text read before an IOException is returned the same way.
        return Uri.decode(result.toString());
    }

    /**
     * 删除文件
     * fileName 相对于应用文件目录的路径，含文件名
     */
    public static boolean deleteFile(String fileName) {
        try {
            File file = resolveFile(fileName);
            // false covers a missing file, a failed delete and a rejected path alike.
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 追加写入文件
     */
    public static boolean appendFile(String filename, String content) {
        FileOutputStream fileOutputStream;
        BufferedWriter bufferedWriter = null;
        try {

            File file = resolveFile(filename);
            if (!file.exists()) {
                (new File(file.getParentFile().getAbsolutePath())).mkdirs();
                file.createNewFile();
            }
            // true opens in append mode, adding content after the existing bytes instead of
            // replacing them.
            fileOutputStream = new FileOutputStream(file, true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(content);
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedWriter == null) return false;
            try {
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * 获取文件更新时间
     */
    public static String getFileModified(String filePath) {
        try {
            File file = resolveFile(filePath);
            if (file.exists()) {
                // Modification time in epoch milliseconds as decimal text; "" means the file is
                // missing or the path was rejected.
                return file.lastModified() + "";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filename) {
        try {
            File file = resolveFile(filename);
            // Also true for directories, so a name that resolves to a subfolder returns true.
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
