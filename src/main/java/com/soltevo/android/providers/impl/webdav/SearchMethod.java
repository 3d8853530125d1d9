/*
 * Sends a WebDAV SEARCH with an SQL "SELECT *" request body to the account's WebDAV root and turns
 * each response after the first into a RemoteEntry whose parent is the account's remote search
 * entry from DaoHelper. Each href is parsed much as in the listing: decoded, stripped of the
 * private key, split into a name, then turned into a remote id. No merge with stored entries
 * happens here; the entries are returned in a SearchResult with SUCCESS, CONNECTION_PROBLEM on an
 * IOException, or UNKNOWN_ERROR otherwise.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.ISearchMethod;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.SearchResult;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DavPropertySet;
import org.apache.jackrabbit.webdav.search.SearchInfo;

class SearchMethod extends WebDavMethod implements ISearchMethod {

	@Override
	public SearchResult execute(Context context, String query, Account account, int maxResults) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();
		try {
			String path = getBaseUrl(account, getWebDavPath()+"/");

			DavPropertyNameSet nameSet = new DavPropertyNameSet();
			nameSet.add(DavPropertyName.DISPLAYNAME);
			nameSet.add(DavPropertyName.GETCONTENTLENGTH);
			nameSet.add(DavPropertyName.GETLASTMODIFIED);


			String str = "<D:searchrequest xmlns:D =\"DAV:\">" +
					"  <D:sql> SELECT *" +
					"  </D:sql>" +
					"</D:searchrequest>";

			// The whole string, searchrequest element included, is passed as the query text for
			// the "sql" language with no language namespace.
			SearchInfo info = new SearchInfo("sql", null, str);

			org.apache.jackrabbit.webdav.client.methods.SearchMethod method = new org.apache.jackrabbit.webdav.client.methods.SearchMethod(path, info);

			HttpClient client = getModernClient(account);

			int status = client.executeMethod(method);

			if (status >= 200 && status < 400) {
				MultiStatus multistatus = method.getResponseBodyAsMultiStatus();
				int p = 0;
				for (MultiStatusResponse response : multistatus.getResponses()) {

					// the first response describes the searched folder itself
					if (p++ == 0)
						continue;

					String test = response.getHref().toString();
					// A '+' is escaped as %2B before decoding so a literal plus is not turned into
					// a space.
					test = URLDecoder.decode(test.replace("+", "%2B"), "UTF-8");

					RemoteEntry entry = new RemoteEntry();
					// Here the folder flag comes only from a trailing '/' on the decoded href, and
					// no '/' is appended, so an href without one is treated as a file.
					entry.setFolder(test.charAt(test.length() - 1) == '/');
					// The private key and everything before it are cut off and the rest made
					// absolute, e.g. "/dav/KEY/docs/a.txt" gives "/docs/a.txt".
					if (test.contains(account.getPrivateKey())) {
						test = test.substring(test.indexOf(account.getPrivateKey()));
						test = test.replace(account.getPrivateKey(), "");
						test = "/" + test;
						test = test.replace("//", "/");
					}

					// The name keeps a leading '/' here, e.g. "/a.txt", or "/sub" for
					// "/docs/sub/", which is removed on the next step.
					if (!entry.getFolder()) {
						entry.setName(test.substring(test.lastIndexOf('/')));
					} else {
						String t = test.substring(0, test.length() - 1);
						entry.setName(t.substring(t.lastIndexOf('/')));
					}

					entry.setName(entry.getName().substring(1));
					entry.setVirtualFolder(false);
					entry.setProviderId(getProviderId());
					entry.setAccount(account);
					// Every hit gets the same parent, looked up again through DaoHelper for each
					// response.
					entry.setParent(DaoHelper.getRemoteSearchParent(account, getProviderId()));

					DavPropertySet set = response.getProperties(HttpStatus.SC_OK);

					DavProperty<?> property = set.get(DavPropertyName.GETCONTENTLENGTH);

					// Without a content-length property the size stays unset; an unparseable value
					// stores 0.
					if (property != null) {
						long size = 0;
						try {
							size = Long.parseLong((String) property.getValue());
						} catch (Exception e) {
						}
						entry.setSize(size);
					}

					property = set.get(DavPropertyName.GETLASTMODIFIED);

					// A missing or unparseable last-modified value is ignored and leaves the
					// remote modification time unset.
					try {
						long lastModifiedAt = parseTimestamp((String) property.getValue());
						entry.setRemoteModifiedAt(lastModifiedAt);
					} catch (Exception e) {
					}

					//path
					if (test.contains(getWebDavPath())) {
						// The remote id is the path after the WebDAV path, with '/' for folders,
						// encoded and normalized; otherwise the decoded href is kept.
						test = "/" + test.substring(test.indexOf(getWebDavPath()) + getWebDavPath().length()) + (entry.getFolder() ? "/" : "");
						test = normalizePath(encode(test));
					}

					entry.setRemoteId(test);
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					entry.setUId(getUniqueEntryId(entry));
					entries.add(entry);
				}
				// SUCCESS is set only after every response has been turned into an entry.
				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			// On an IOException the entries built so far are still returned with
			// CONNECTION_PROBLEM.
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (DavException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		}
		SearchResult r = new SearchResult(entries, requestStatus);
		return r;

	}
}
