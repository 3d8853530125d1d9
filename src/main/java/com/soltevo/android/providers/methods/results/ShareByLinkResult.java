/*
 * Carries a request status plus a link string; a null status reads back as NULL, while a null link
 * is returned as is.
 */
package com.soltevo.android.providers.methods.results;

import com.soltevo.android.providers.methods.request.RequestStatus;

/**
 * Result of sharing an entry by link.
 */
public class ShareByLinkResult extends Result {
	private final String link;

	public ShareByLinkResult(String link, RequestStatus resultStatus) {
		super(resultStatus);
		this.link = link;
	}

	public String getLink() {
		return this.link;
	}
}
