package com.soltevo.android.providers.methods.results;

import com.soltevo.android.providers.methods.request.RequestStatus;

/**
 * This class represents the result of an operation, e.g. a data transfer. It carries a standardized status that tells
 * about the success or failure of the operation.
 */
public class Result {
	private final RequestStatus resultStatus;

	public Result(RequestStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public RequestStatus getStatus() {
		// A null status passed in is reported as NULL, so this never returns null.
		return resultStatus == null ? RequestStatus.NULL : resultStatus;
	}
}
