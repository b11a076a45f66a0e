/*
 * Provides small file helpers over paths and application resources. Text reads and writes return
 * "" or false on failure and log the error instead of throwing. moveFile is built from copyFile
 * followed by deleteFile, and deleteFile recurses through directories. Asset and raw resources are
 * read through the application context from PalauApplication.
 */
package com.synero.module.framework.utils;

import android.content.res.Resources;

import com.synero.module.framework.PalauApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public abstract class FileUtils {

    public static boolean writeFile(String filePath, String string) {
        try{
            File file = new File(filePath);
            // FileWriter without an append flag truncates the file, so writeFile always replaces
            // the whole content.
            if (!file.exists()) {
                file.createNewFile();
            }
            BufferedWriter mBufferedWriter =
                new BufferedWriter(new FileWriter(filePath));
            mBufferedWriter.write(string);
            mBufferedWriter.flush();
            mBufferedWriter.close();
        }catch (Exception e) {
            LogUtils.e("FileUtils", e.getMessage());
            return false;
        }
        return true;
    }

    public static String readFile(String filePath) {
        try {
            BufferedReader mBufferedReader =
                new BufferedReader(new FileReader(filePath));
            StringBuilder mStringBuilder = new StringBuilder();
            String line;
            while((line = mBufferedReader.readLine()) != null) {
                // Each line is trimmed and the lines are joined with no separator, so "ab \n cd"
                // reads back as "abcd".
                mStringBuilder.append(line.trim());
            }
            mBufferedReader.close();
            return mStringBuilder.toString();
        } catch (Exception e) {
            LogUtils.e("FileUtils", e.getMessage());
        }
        return "";
    }

    public static boolean copyFile(String filePath, String targetPath) {
        // Returns false for null paths and for any I/O error. An existing target is overwritten,
        // because FileOutputStream opens it without append.
        if (filePath == null || targetPath == null) {
            return false;
        }
        File sourceFile = new File(filePath);
        File targetFile = new File(targetPath);
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileChannel source = new FileInputStream(sourceFile).getChannel();
            FileChannel destination = new FileOutputStream(targetFile).getChannel();
            source.transferTo(0, source.size(), destination);
            source.close();
            destination.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean moveFile(String filePath, String targetPath) {
        // The source is deleted only after a successful copy. If that delete fails, both files
        // exist and the method returns false.
        if (copyFile(filePath, targetPath)) {
            return deleteFile(filePath);
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);
        // Returns false for a path that does not exist.
        if (!file.exists()) {
            return false;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Children are deleted depth-first before the directory itself, because
                // File.delete fails on a non-empty directory. Only the result of the top-level
                // delete is returned.
                for (File f : files) {
                    deleteFile(f.getAbsolutePath());
                }
            }
        }

        return file.delete();
    }

    public static String readAssetFile(String filePath) {
        try {
            Resources mResources = PalauApplication.getContext().getResources();
            InputStream inputStream = mResources.getAssets().open(filePath);
            // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8.
            // Any failure returns "".
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            LogUtils.e("FileUtils", e.getMessage());
        }
        return "";
    }

    /**
     * Same read as readAssetFile, but from a raw resource ID. An invalid ID ends up in the catch
     * block and returns "".
     */
    public static String readRawFile(int fileId) {
        try {
            Resources mResources = PalauApplication.getContext().getResources();
            InputStream inputStream = mResources.openRawResource(fileId);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            LogUtils.e("FileUtils", e.getMessage());
        }
        return "";
    }

}
