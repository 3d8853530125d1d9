package com.soltevo.android.upgrade;

/**
 * This event gets fired when the import of the old database has finished.
 */
public class DatabaseImportFinishedEvent {
}
