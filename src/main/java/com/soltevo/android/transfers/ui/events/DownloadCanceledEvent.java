/*
 * Empty event class with no fields; its type alone carries the message.
 */
package com.soltevo.android.transfers.ui.events;

public class DownloadCanceledEvent {
}
