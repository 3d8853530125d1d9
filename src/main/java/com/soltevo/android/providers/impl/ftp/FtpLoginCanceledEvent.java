/*
 * An event type with no fields, so only its class carries meaning when posted.
 */
package com.soltevo.android.providers.impl.ftp;

public class FtpLoginCanceledEvent {

}
