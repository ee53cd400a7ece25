package com.sysalor.okcut.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the system's media provider (authority "media"), images part:
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI (content://media/external/images/media) and its item
 * uris (.../media/ID). Robolectric has none.
 *
 * It keeps the images table in an in-memory SQLite database, as the system provider keeps it in
 * external.db: _id, _data, _display_name, title, bucket_id, bucket_display_name, date_added and
 * date_modified (seconds), datetaken (ms), mime_type, size, width, height, orientation.
 * <ul>
 * <li>When it is created (the device's boot scan) it lists the image files of the external
 * storage, skipping hidden folders and folders holding ".nomedia".</li>
 * <li>A file written later is listed once the media scanner is told of it: the broadcast
 * Intent.ACTION_MEDIA_SCANNER_SCAN_FILE with a file:// uri (what the app sends), or an insert
 * with its _data; a scan of a path whose file is gone drops its row. Files deleted behind its
 * back stay listed until then or until a delete removes their row, as with the scanner of older
 * Android versions (the app's code removes such rows itself).</li>
 * <li>query takes the selection, arguments and sort order as the system provider does: the
 * selection is wrapped in parentheses (so "...) GROUP BY (bucket_display_name" balances) and the
 * sort order is appended after ORDER BY (so "... DESC limit 19 offset 38" pages).</li>
 * <li>insert fills the columns the caller leaves out from the file; update changes rows; delete
 * deletes the rows' files too, as the system provider does. openFile opens an item's file.</li>
 * </ul>
 */
public class MediaStoreImagesProvider extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteDatabase db;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data != null && data.getPath() != null) {
                scan(new File(data.getPath()));
            }
        }
    };

    @Override
    public boolean onCreate() {
        // The storage the provider lists is mounted and holds the public folders (DCIM, Pictures...),
        // as on a device (Robolectric starts it "removed" and puts those folders elsewhere).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DATA + " TEXT UNIQUE, "
                + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Images.Media.TITLE + " TEXT, "
                + MediaStore.Images.Media.BUCKET_ID + " TEXT, "
                + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT, "
                + MediaStore.Images.Media.DATE_ADDED + " INTEGER, "
                + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER, "
                + MediaStore.Images.Media.DATE_TAKEN + " INTEGER, "
                + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Images.Media.SIZE + " INTEGER, "
                + MediaStore.Images.Media.WIDTH + " INTEGER, "
                + MediaStore.Images.Media.HEIGHT + " INTEGER, "
                + MediaStore.Images.Media.ORIENTATION + " INTEGER)");
        scan(Environment.getExternalStorageDirectory());

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    /** Lists an image file, or the image files under a folder, as the media scanner does. */
    public synchronized void scan(File file) {
        if (file.isDirectory()) {
            if (file.getName().startsWith(".") || new File(file, ".nomedia").exists()) {
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    scan(child);
                }
            }
            return;
        }
        if (!file.exists()) {
            // told of a file that is gone: its row goes, as the scanner does
            db.delete(TABLE, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
            return;
        }
        if (!file.isFile() || mimeType(file.getName()) == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        fillFromFile(values);
        ContentValues rescan = new ContentValues(values);
        rescan.remove(MediaStore.Images.Media.DATE_ADDED);
        if (db.update(TABLE, rescan, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /** The columns the caller did not give, read from the file at values' _data. */
    private static void fillFromFile(ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        File file = new File(path);
        File dir = file.getParentFile();
        String name = file.getName();
        long modified = file.lastModified();
        ContentValues read = new ContentValues();
        read.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        read.put(MediaStore.Images.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (dir != null) {
            read.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            read.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        }
        read.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        read.put(MediaStore.Images.Media.DATE_MODIFIED, modified / 1000);
        read.put(MediaStore.Images.Media.MIME_TYPE, mimeType(name));
        read.put(MediaStore.Images.Media.SIZE, file.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            // no file (an insert ahead of it): no size
        }
        read.put(MediaStore.Images.Media.WIDTH, Math.max(bounds.outWidth, 0));
        read.put(MediaStore.Images.Media.HEIGHT, Math.max(bounds.outHeight, 0));
        long taken = modified;
        int orientation = 0;
        if (file.isFile()) {
            try {
                ExifInterface exif = new ExifInterface(path);
                String time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (time != null) {
                    taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(time).getTime();
                }
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            } catch (IOException | ParseException e) {
                // no readable EXIF: the file's time and no rotation, as the scanner takes it
            }
        }
        read.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        read.put(MediaStore.Images.Media.ORIENTATION, orientation);
        for (String key : read.keySet()) {
            if (!values.containsKey(key)) {
                values.put(key, read.getAsString(key));
            }
        }
    }

    /** The image MIME type of a file name's extension, or null for a file that is no image. */
    private static String mimeType(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "webp":
                return "image/webp";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "heic":
                return "image/heic";
            default:
                return null;
        }
    }

    /** Whether the uri is the images table (false for an item uri); null for a uri this provider does not serve. */
    private static Boolean isTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(1).equals("images") || !segments.get(2).equals("media")
                || !segments.get(0).startsWith("external")) {
            return null;
        }
        return segments.size() == 3;
    }

    /** The selection with the item uri's id added, and the arguments to match. */
    private static String itemSelection(Uri uri, String selection) {
        if (Boolean.TRUE.equals(isTable(uri))) {
            return selection;
        }
        String byId = MediaStore.Images.Media._ID + "=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isTable(uri) == null) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        return builder.query(db, projection, itemSelection(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Boolean table = isTable(uri);
        if (table == null) {
            return null;
        }
        if (table) {
            return MediaStore.Images.Media.CONTENT_TYPE;
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (!Boolean.TRUE.equals(isTable(uri)) || values == null || values.getAsString(MediaStore.Images.Media.DATA) == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        fillFromFile(row);
        long id = db.insert(TABLE, null, row);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isTable(uri) == null) {
            return 0;
        }
        int count = db.update(TABLE, values, itemSelection(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isTable(uri) == null) {
            return 0;
        }
        String where = itemSelection(uri, selection);
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.Images.Media.DATA}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
        int count = db.delete(TABLE, where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (Boolean.FALSE.equals(isTable(uri))) {
            try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
