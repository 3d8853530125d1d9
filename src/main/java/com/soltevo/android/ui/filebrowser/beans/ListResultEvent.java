/*
 * Carries a single RequestStatus, fixed at construction and read back through getStatus.
 */
package com.soltevo.android.ui.filebrowser.beans;

import com.soltevo.android.providers.methods.request.RequestStatus;

public class ListResultEvent
{
    private final RequestStatus status;

    public ListResultEvent(RequestStatus status) {
        this.status = status;
    }

    public RequestStatus getStatus() {
        return status;
    }

}
