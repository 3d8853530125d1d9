/*
 * Checked exception type that adds no fields or constructors to Exception.
 */
package com.soltevo.android.onlinebackup;

public class WrongPasswordException extends Exception {
}
