package com.soltevo.android.upgrade;

/**
 * This event gets fired when the import of the old database starts.
 */
public class DatabaseImportStartedEvent {
}
