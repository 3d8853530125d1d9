/*
 * Carries no data; posting it makes CameraFolderFragment save its folder list again.
 */
package com.soltevo.android.settings.ui;

public class CameraFolderRemovedEvent {
    public CameraFolderRemovedEvent() {
    }
}
