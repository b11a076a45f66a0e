/*
 * Extracts and builds zip archives with java.util.zip. unZip scans ConfigDataUtil.mSavePath for
 * .zip files and extracts each one on AsyncTask's thread pool into mSavePath/areagif, keeping a
 * static counter of pending archives that is guarded by a lock object. The two UnZipFolder
 * variants stream archive entries into a target directory, and ZipFolder walks a directory
 * recursively through ZipFiles to write a single archive.
 */
package com.synero.module.framework.config.util;

import android.os.AsyncTask;

import com.synero.module.framework.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static final String TAG = "ZIP";

	public static void unZip() {
        File zipFile = new File(ConfigDataUtil.mSavePath);
        File[] subZipFiles = zipFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only names ending in ".zip" are selected, so the extracted areagif folder beside
                // the archive is ignored.
                if (name != null && name.endsWith(".zip")) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The static counter starts at the number of archives. Each task decrements it under
        // object's lock once its extraction step ends without an exception.
        length = subZipFiles.length;
        if (length == 0) {
            return;
        }
        for (final File file : subZipFiles) {
            AsyncTask<File, Void, Void> asyncTask = new AsyncTask<File, Void, Void>() {
                @Override
                protected Void doInBackground(File... params) {
                    try {
                        int length = file.getAbsolutePath().length();
                        // Strips the four-character ".zip" suffix and extracts only when the
                        // resulting folder is absent. For example, .../download/areagif.zip checks
                        // .../download/areagif. Every archive is extracted into the same areagif
                        // folder.
                        if (!new File(file.getAbsolutePath().substring(0, length - 4)).exists()) {
                            UnZipFolder(file.getAbsolutePath(), ConfigDataUtil.mSavePath + "/" + "areagif");
                        }
                        synchronized (object) {
                            ZipUtils.length--;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    synchronized (object) {
                    }
                }
            };
            // THREAD_POOL_EXECUTOR lets several archives extract in parallel rather than one after
            // another on AsyncTask's serial default executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


	/**
	 * 提取指定的zip文件到指定的目录
	 * @param zipFileString   指定的zip文件路径
	 * @param outPathString   解压到的文件路径
	 * @throws Exception
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			// Directory entry names end in a separator, which is trimmed before mkdirs; for
			// example, "img/" creates outPath/img.
			if (zipEntry.isDirectory()) {
				//获取部件的文件夹名
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				folder.mkdirs();
			} else {
                LogUtils.e(TAG, outPathString + File.separator + szName);
				File file = new File(outPathString + File.separator + szName);
				//跳过解压后会落在目标目录之外的条目
				if (!file.getCanonicalPath().startsWith(new File(outPathString).getCanonicalPath() + File.separator)) {
					continue;
				}
				// Parent folders are created first, because an entry such as "a/b.png" may arrive
				// before its directory entry, or without one.
				if (!file.exists()){
                    LogUtils.e(TAG, "Create the file:" + outPathString + File.separator + szName);
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				//获取文件的输出流
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				//读取（字节）字节到缓冲区
				while ((len = inZip.read(buffer)) != -1) {
					//从缓冲区（0）位置写入（字节）字节
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();


	}

	/**
	 * 提取指定的zip文件到指定的目录
	 * @param zipFileString   指定的zip文件路径
	 * @param outPathString   解压到的文件路径
	 * @throws Exception
	 */
	public static void UnZipFolder(String zipFileString, String outPathString, String fileString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		// Every file entry is written to outPathString/fileString regardless of its own name, so
		// when there are several file entries the last one's bytes remain. Directory entries
		// create a folder named fileString minus its last character.
		String szName = fileString;

		while ((zipEntry = inZip.getNextEntry()) != null) {
			if (zipEntry.isDirectory()) {
				//获取部件的文件夹名
				String folderName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + folderName);
				folder.mkdirs();
			} else {
				LogUtils.e(TAG, outPathString + File.separator + szName);
				File file = new File(outPathString + File.separator + szName);
				if (!file.exists()){
					LogUtils.e(TAG, "Create the file:" + outPathString + File.separator + szName);
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				//获取文件的输出流
				FileOutputStream out = new FileOutputStream(file);
				int len;
				byte[] buffer = new byte[1024];
				//读取（字节）字节到缓冲区
				while ((len = inZip.read(buffer)) != -1) {
					//从缓冲区（0）位置写入（字节）字节
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		inZip.close();


	}

	/**
	 * 压缩指定文件夹
	 * @param folderString 被压缩的文件夹，需要绝对地址
	 * @param zipPathString 压缩好的zip文件地址
	 * @throws Exception
	 */
	public static void ZipFolder(String folderString, String zipPathString) throws Exception {
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipPathString));
		File folder = new File(folderString);

		//这里采用的递归调用的方式去压缩文件夹
		LogUtils.d(TAG, "ZipFolder: " + folder.getParent() + "===" + folder.getAbsolutePath());
		// Entry names are relative to the folder's parent, so the archive keeps the folder itself
		// as its top level. For example, /a/b containing c.txt yields the entry "b/c.txt".
		ZipFiles(folder.getParent() + File.separator, folder.getName(), outZip);

		//关闭ZIP流
		outZip.finish();
		outZip.close();
	}

	//传入要压缩的父目录folderString，需要压缩的文件或文件夹的名fileString
	//这里使用递归实现多层目录的递归压缩
	private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        LogUtils.d(TAG, "ZipFiles: folderString:" + folderString + "\nfileString:" + fileString + "\n==========================");
		if (zipOutputSteam == null)
			return;
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);

			//把entry写入到数据流中
			zipOutputSteam.putNextEntry(zipEntry);

			//读取流并把内容写入到zip文件中
			int len;
			byte[] buffer = new byte[4096];
			while ((len = inputStream.read(buffer)) != -1) {
				zipOutputSteam.write(buffer, 0, len);
			}
			inputStream.close();

			//关闭当前实体
			zipOutputSteam.closeEntry();
		} else {
			//循环读取文件夹下的所有文件
			String fileList[] = file.list();
			//没有子文件时写入一个目录条目
			if (fileList.length <= 0) {
				// A directory with no children still gets an entry ending in the separator, so
				// that extraction recreates it.
				ZipEntry zipEntry = new ZipEntry(fileString + File.separator);

				//把entry写入到数据流中
				zipOutputSteam.putNextEntry(zipEntry);

				zipOutputSteam.closeEntry();
			}
			for (int i = 0; i < fileList.length; i++) {
				// Child names are joined with "/" while folderString stays the original parent, so
				// each level of recursion extends the entry path: b, then b/sub, then b/sub/x.png.
				ZipFiles(folderString, fileString + "/" + fileList[i], zipOutputSteam);

			}
		}
	}

	/**
	 * Count of pending archives for unZip. Several background tasks write it, which is why the
	 * lock object below guards it.
	 */
	private static int length;
	private static Object object = new Object();
}
