package com.sysalor.okcut.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: reading, writing, copying, deleting and unzipping files, and the app's folders.
 */
public class FileUtils {

    /**
     * True for an existing regular file; an empty path gives false.
     */
    public static boolean isFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean isDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's folder of that name on external storage, e.g. "Materials" gives
     * <external>/MagiCut/Materials, with no trailing separator.
     */
    public static String getFolderPath(String folderName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "MagiCut" + File.separator + folderName;
    }

    /**
     * Where edited images are written before they are shared or saved: cache/tempEdit, with no
     * trailing separator. Callers create it when it is missing.
     */
    public static String getTempEditPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "tempEdit";
    }

    /**
     * Makes the folder at path, with every missing folder above it.
     */
    public static void createParentDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. False when nothing was there or it could
     * not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            deleteFiles(file, true);
            return !file.exists();
        }
        return file.delete();
    }

    /**
     * Deletes everything inside dir; dir itself too when deleteDir is true.
     */
    public static void deleteFiles(File dir, boolean deleteDir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFiles(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteDir) {
            dir.delete();
        }
    }

    /**
     * Every file called fileName in dir and the folders below it; an empty array when there is
     * none.
     */
    public static File[] findFiles(File dir, String fileName) {
        List<File> found = new ArrayList<>();
        collectFiles(dir, fileName, found);
        return found.toArray(new File[0]);
    }

    private static void collectFiles(File dir, String fileName, List<File> found) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, fileName, found);
            } else if (child.getName().equals(fileName)) {
                found.add(child);
            }
        }
    }

    /**
     * The whole text of the file in that charset, or null when it cannot be read.
     */
    public static StringBuilder readFile(String path, String charsetName) {
        if (!isFile(path)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charsetName));
            String line;
            while ((line = reader.readLine()) != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }
            return builder;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Writes content as UTF-8, after what the file holds when append is true.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        makeParentDirs(new File(path));
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Writes the stream to a new file at path, replacing what was there.
     */
    public static boolean saveStream(String path, InputStream inputStream) {
        return saveStreamAppend(path, inputStream, false);
    }

    /**
     * Writes the stream to path, after what the file holds when append is true, and closes the
     * stream.
     */
    public static boolean saveStreamAppend(String path, InputStream inputStream, boolean append) {
        if (TextUtils.isEmpty(path) || inputStream == null) {
            return false;
        }
        makeParentDirs(new File(path));
        OutputStream os = null;
        try {
            os = new FileOutputStream(path, append);
            copyStream(inputStream, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(inputStream);
        }
    }

    /**
     * Copies the file at srcPath to destPath, replacing what was there.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFile(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        try {
            return saveStreamAppend(destPath, new FileInputStream(srcPath), false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks a zip beside itself into the folder named like the zip without its extension, e.g.
     * bg/a.zip into bg/a.
     */
    public static void unzipFile(String zipPath) throws IOException {
        int dot = zipPath.lastIndexOf('.');
        File destDir = new File(dot > 0 ? zipPath.substring(0, dot) : zipPath + "_unzip");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entries may not leave the destination folder ("../" in their names).
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside of the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    makeParentDirs(out);
                    OutputStream os = new FileOutputStream(out);
                    try {
                        copyStream(zis, os);
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * A new, still empty photo file under DCIM/Camera for the camera to write into, as a
     * FileProvider uri from N on (its path starts with /external_files) and a file uri before.
     */
    public static Uri getImageUri(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.sysalor.okcut.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The media-store uri of the image file at path; a file the media store does not list yet is
     * added to it. Null when neither works.
     */
    public static Uri queryImageUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        if (isFile(path)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * The file path behind a picked image: a file uri's own path, or the media store's data column
     * for content and document uris. Null when the uri names no file.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + File.separator + split[1];
                    }
                    return null;
                case "com.android.providers.media.documents":
                    if (split.length > 1) {
                        return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return queryDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void makeParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
