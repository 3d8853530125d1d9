package com.soltevo.android.transfers.ui.events;

/**
 * Has no fields, so it carries no entry id or status.
 */
public class DownloadsStoppedEvent {
	// Nothing to see here. Just a simple event, which signalize, that downloads have been stopped.
}
