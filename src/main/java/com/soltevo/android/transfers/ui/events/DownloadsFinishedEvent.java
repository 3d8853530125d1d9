package com.soltevo.android.transfers.ui.events;

/**
 * Has no fields; unlike DownloadFinishedEvent it names no entry or status.
 */
public class DownloadsFinishedEvent {
	// Nothing to see here. Just a simple event, which signalize, that downloads have been finished.
}
