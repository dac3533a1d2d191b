/*
 * Builds paths under the app's external files directory, streams an HTTP ResponseBody into a file
 * there, and hands a downloaded package file to the system installer. The path methods need an
 * instance, while installNormal is static.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtils {

    private static final String AUTHORITY = "com.lannorex.app.fileprovider";

    /**
     * This directory is specific to the app and is removed when the app is uninstalled.
     */
    private String getRootPath() {
        return BaseApplication.instance().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 下载安装包的保存路径
     */
    public String getFileName() {
        return getRootPath() + "/download/lannorex.apk";
    }

    /**
     * 图片保存目录
     */
    public String getSaveImageFilePath() {
        return getRootPath() + "/images";
    }

    public boolean writeResponseBodyToDisk(ResponseBody body, String fileName) {
        File file = new File(fileName);
        // Missing directories are created first; if that fails, opening the stream throws
        // FileNotFoundException, an IOException, and the method returns false.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 4 KB chunks until read returns -1; FileOutputStream truncates any existing
            // file at the path, so it is overwritten.
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // Returns true only after every byte is written and flushed.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on success and on failure; an error while closing is only
            // logged and does not change the result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装下载好的 apk
     */
    public static void installNormal(Context context, String fileName) {
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
