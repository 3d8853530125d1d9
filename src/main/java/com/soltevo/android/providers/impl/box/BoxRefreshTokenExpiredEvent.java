/*
 * Posted by BoxMethod.getApi when token refresh reports an expired grant.
 */
package com.soltevo.android.providers.impl.box;

public class BoxRefreshTokenExpiredEvent
{
}
