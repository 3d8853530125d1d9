/*
 * Applies one request result to a Transfer record: success marks it done, and any other status
 * marks it not done, stores the mapped error reason and changes the retry count.
 */
package com.soltevo.android.transfers;

import com.soltevo.android.database.dao.Transfer;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.request.RequestStatusMapper;

public class TransferEvaluator {
    /**
     * Five statuses count as final failures and set retries to exactly this value; other failures
     * add one per call.
     */
    private static final int RETRY_LIMIT = 3;
    public void evaluate(Transfer transfer, RequestStatus result) {
        
        if (result == RequestStatus.SUCCESS) {
            transfer.setDone(true);
        } else {
            transfer.setDone(false);
            transfer.setErrorReason(RequestStatusMapper.get(result));
            boolean doNotRetry = result == RequestStatus.ILLEGAL_FILENAME
                    || result == RequestStatus.REMOTE_FILE_NOT_FOUND
                    || result == RequestStatus.REMOTE_FOLDER_NOT_FOUND
                    || result == RequestStatus.UPLOAD_FILE_SIZE_LIMIT_REACHED
                    || result == RequestStatus.CANCELED;

            if (doNotRetry) {
                // This indicates that no retry should be made!
                transfer.setRetries(RETRY_LIMIT);
            }  else {
                // Example: a failure with retries at 3 makes them 4, which passes the limit of 3.
                transfer.setRetries(transfer.getRetries() + 1);
                if (transfer.getRetries() > RETRY_LIMIT) {
                    transfer.setErrorReason(RequestStatusMapper.get(result));
                }
            }

            
        }
    }
}
