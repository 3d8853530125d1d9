/*
 * Central holder of app-wide constants: billing SKU names and JSON keys, integer ids for storage
 * providers and camera sources, API credential strings, push action codes, and a few process-wide
 * boolean switches. Most fields are static final, but several strings and all the booleans are
 * plain static fields, so any code can reassign them at runtime and every reader sees the change.
 * The one method, isDiscounted, checks the current device time against a fixed window.
 */
package com.soltevo.android;

import android.graphics.Color;

import java.util.Calendar;
import java.util.Date;

public class ApplicationConstants {
    public static final String INAPP_TYPE = "inapp";

    public static final String SKU_SMALL = "small";
    public static final String SKU_MEDIUM = "medium";
    public static final String SKU_LARGE = "large";
    public static final String SKU_CLOUDII_PRO = "cloudii_pro";

    /**
     * Provider ids are not in declaration order: WEBDAV is 8 and COPY is 9, and LOCAL takes 13
     * after FTP's 12.
     */
    public static final int PROVIDER_DRIVE = 1;
    public static final int PROVIDER_DROPBOX = 2;
    public static final int PROVIDER_BOX = 3;
    public static final int PROVIDER_SKYDRIVE = 4;
    public static final int PROVIDER_SELVAFEN = 5;
    public static final int PROVIDER_OWN_CLOUD = 6;
    public static final int PROVIDER_YANDEX = 7;
    public static final int PROVIDER_COPY = 9;
    public static final int PROVIDER_WEBDAV = 8;
    public static final int PROVIDER_MEGA = 10;
    public static final int PROVIDER_UBUNTU_ONE = 11;
    public static final int PROVIDER_FTP = 12;


    /** For local cloud - device storage. */
    public static final int PROVIDER_LOCAL = 13;

    /**
     * Holds ten ids and leaves out MEGA (10), UBUNTU_ONE (11) and LOCAL (13), so code that walks
     * this array never reaches those three.
     */
    public static final Integer[] PROVIDERS = new Integer[]{PROVIDER_DRIVE, PROVIDER_DROPBOX, PROVIDER_BOX, PROVIDER_SKYDRIVE, PROVIDER_SELVAFEN, PROVIDER_OWN_CLOUD, PROVIDER_YANDEX, PROVIDER_COPY, PROVIDER_WEBDAV,PROVIDER_FTP};


    public static final String SKYDRIVE_CLIENT_ID = "YOUR_SKYDRIVE_CLIENT_ID";
    public static final String SKYDRIVE_SECRET_KEY = "YOUR_SKYDRIVE_SECRET_KEY";
    public static final String[] SKYDRIVE_SCOPES = new String[] { "wl.signin", "wl.basic",
            "wl.offline_access", "wl.skydrive_update" };
    /**
     * Not final, so these keys can be reassigned anywhere in the process.
     */
    public static String ACCOUNT_INTERNAL = "ACCOUNT_INTERNAL";
    public static String ACCOUNT_SD_CARD = "ACCOUNT_SD_CARD";

    public static String REMOTE_ID_SEARCH_PARENT = "REMOTE_ID_SEARCH_PARENT";

    public static final String COPY_CONSUMER_KEY = "YOUR_COPY_CONSUMER_KEY";
    public static final String COPY_CONSUMER_SECRET = "YOUR_COPY_CONSUMER_SECRET";

    public static final int MAX_REQUEST_RETRIES = 3;

    /**
     * Mutable switches shared across the process; the values here are only the starting state.
     */
    public static boolean TEST_PROMOTION_LICENSE_CHECK = false;

    public static boolean FAKE_LICENSE = false;

    public static boolean IS_PRO = false;

    public static boolean SKIP_LOADING_BILLING_INFO = false;

    public static boolean ALLOW_OWNING_OLD_PRODUCTS = true;

    /**
     * Returns true only during three consecutive days of the first month of one fixed year, judged
     * in the device's default time zone; at any other moment it returns false.
     */
    public static boolean isDiscounted(){
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 0 is the first month; both day bounds are inclusive, so
        // days 13, 14 and 15 qualify.
        if (year == 2014 && month == 0 && day >= 13 && day <= 15){
            return true;
        }
        return false;
    }

    public static final String DIR_SEPERATOR = "/";
    public static final String EMPTY_STRING = "";

    /**
     * Parsed once, when the class loads, into an ARGB int; a six-digit hex colour with no alpha
     * comes out fully opaque.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#e0e0e0");

    public static String BOX_CLIENT_ID = "YOUR_BOX_CLIENT_ID";

    public static String BOX_CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
    public static final String IN_APP_BILLING_RETRIEVE_PURCHASED_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public static final String PUSH_CHANNEL_PREFIX = "cloudii-push-";
    public static final String PUSH_ACTION = "com.soltevo.android.PUSH_UPDATE";

    /**
     * Distinct codes for the three push update kinds; a receiver can tell them apart by these
     * values.
     */
    public static final int PUSH_ACTION_RENAME = 100;
    public static final int PUSH_ACTION_DELETE = 101;
    public static final int PUSH_ACTION_ADD = 102;

    public static String SELVAFEN_APP_ID = "YOUR_SELVAFEN_APP_ID";
    public static String SELVAFEN_ACCESS_KEY = "YOUR_SELVAFEN_ACCESS_KEY";
    public static String SELVAFEN_PRIVATE_ACCESS_KEY = "YOUR_SELVAFEN_PRIVATE_ACCESS_KEY";
    public static final String LOCAL_CAMERA_FOLDER_INSTAGRAM = "Instagram";
    public static final String LOCAL_CAMERA_FOLDER_CYMERA = "Cymera";
    public static final String LOCAL_CAMERA_FOLDER_CAMERA_ZOOM = "CameraZOOM";

    public static final String REMOTE_CAMERA_FOLDER_INSTAGRAM = "Instagram";
    public static final String REMOTE_CAMERA_FOLDER_CYMERA = "Cymera";
    public static final String REMOTE_CAMERA_FOLDER_CAMERA_ZOOM = "Camera Zoom FX";
    public static final String APP_PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String APP_PACKAGE_CYMERA = "com.cyworld.camera";
    public static final String APP_PACKAGE_CAMERA_ZOOM = "slide.cameraZoom";

    /**
     * Camera source ids run from 1 to 4 and are separate from the storage provider ids above.
     */
    public static final int CAMERA_PROVIDER_STOCK = 1;
    public static final int CAMERA_PROVIDER_INSTAGRAM = 2;
    public static final int CAMERA_PROVIDER_CAMERA_ZOOM_FX = 3;

    public static final int CAMERA_PROVIDER_CYMERA = 4;
    public static final String INFO_DIALOG_ARG_TEXT = "text";
    public static final String INFO_DIALOG_ARG_TITLE = "title";

    public static final String IN_APP_BILLING_DEVELOPER_HASH = "YOUR_DEVELOPER_HASH";
    public static final String IN_APP_BILLING_RETRIEVE_BUY_INTENT = "BUY_INTENT";
    public static final String IN_APP_BILLING_DETAILS_LIST = "DETAILS_LIST";
    public static final String IN_APP_BILLING_ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * Keys read from each product-details JSON entry to get its SKU and its price.
     */
    public final static String IN_APP_BILLING_JSON_GET_SKU = "productId";
    public final static String IN_APP_BILLING_JSON_GET_PRICE = "price";
    public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
    public static final String DROPBOX_APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    /**
     * A negative error code, well outside the positive provider, camera and push values declared
     * in this class.
     */
    public static final int ERROR_BOX_REFRESH_EXPIRED = -234234;
}
