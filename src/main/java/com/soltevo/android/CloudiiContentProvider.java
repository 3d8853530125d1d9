/*
 * Serves one value through a content provider: whether the bought-license preference is set.
 * Insert, update, delete and getType do nothing and return 0 or null. Query ignores its URI,
 * projection, selection and sort order, so every query gets the same one-row, one-column cursor.
 */
package com.soltevo.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

public class CloudiiContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.soltevo.android.provider";

    private static final int LICENSE = 1000;

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Resolves to the "license" path under the provider's authority, the same path the matcher
     * registers.
     */
    public static final Uri BASE_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "license");

    /**
     * -1 is UriMatcher.NO_MATCH, the code given to the root node.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(-1);


    static {
        URI_MATCHER.addURI(AUTHORITY, "license", LICENSE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Single-row cursor exposing whether a license was bought (1) or not (0)
        return new AbstractCursor() {
            @Override
            public int getCount() {
                // There is always exactly one row, so callers move to the first row before
                // reading.
                return 1;
            }

            @Override
            public String[] getColumnNames() {
                return new String[]{"license"};
            }

            @Override
            public String getString(int column) {
                // Yields "1" or "0". The column index is ignored, and the preference is read again
                // on each call, so a purchase made after the query shows up on later reads.
                return ""+(hasLicense()?1:0);
            }

            private boolean hasLicense() {
                return StartupApplication.getPref().boughtLicenseKey().get();
            }

            @Override
            public short getShort(int column) {
                return (short) (hasLicense()?1:0);
            }

            @Override
            public int getInt(int column) {
                return hasLicense()?1:0;
            }

            @Override
            public long getLong(int column) {
                return hasLicense()?1:0;
            }

            @Override
            public float getFloat(int column) {
                return hasLicense()?1:0;
            }

            @Override
            public double getDouble(int column) {
                return hasLicense()?1:0;
            }

            @Override
            public boolean isNull(int column) {
                // The single column is never null, because every getter maps the preference to 0
                // or 1.
                return false;
            }
        };
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
