/*
 * Signals that the device has no com.google accounts registered.
 */
package com.soltevo.android.onlinebackup;

public class NoGoogleAccountsException extends Exception {

}
