/*
 * Empty marker event that WebDavDialog posts when the login is cancelled.
 */
package com.soltevo.android.providers.impl.webdav;

public class WebDavLoginCanceledEvent {
}
