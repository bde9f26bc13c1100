package app.sdk.util;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {

    /**
     * 校验文件的 Md5 是否与目标一致
     * @param path 文件
     * @param md5 目标Md5
     * @return true 一致 false 不一致
     */
    @WorkerThread
    public static boolean verifyMd5(File path, String md5) {
        // An empty expected value fails at once without reading the file.
        if(TextUtils.isEmpty(md5)) {
            return false;
        }
        String computedMd5 = computeMd5(path);
        // The comparison is case-insensitive, so an upper-case expected hash matches the
        // lower-case hex computed below. A failed computation gives "", which never matches a
        // non-empty value.
        return md5.equalsIgnoreCase(computedMd5);
    }

    /**
     * 计算 Md5 值
     * @param path 文件
     * @return Md5 值，失败时为空串
     */
    @WorkerThread
    public static String computeMd5(File path) {
        // Null, missing paths and directories yield "" rather than an exception.
        if(path == null || !path.exists() || !path.isFile()) {
            return "";
        }
        // The file is read in 8 KB chunks, so large files are never held in memory whole.
        byte[] buffer = new byte[8192];
        int len;
        MessageDigest md;
        InputStream stream = null;
        try {
            md = MessageDigest.getInstance("MD5");
            stream = new FileInputStream(path);
            while ((len = stream.read(buffer)) > 0) {
                //该对象通过使用 update（）方法处理数据
                md.update(buffer, 0, len);
            }
            // 得到摘要信息 完成 update 操作,通常情况下 执行该操作后完成digest计算
            BigInteger bigInt = new BigInteger(1, md.digest());
            //将得到的 byte 数组 转换成16进制 字符串 如果不是 32位的，向前 补齐0位
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and a failure to close is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}
