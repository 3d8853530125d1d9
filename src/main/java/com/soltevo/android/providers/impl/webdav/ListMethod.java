/*
 * Lists the direct children of a WebDAV folder, or of the account's WebDAV root, with a depth-1
 * PROPFIND and turns each response after the first into a RemoteEntry. Both execute methods follow
 * the same steps: load the stored entries for the folder or account, send the request, derive each
 * child's folder flag, name, size, modification time and remote id from its href and properties,
 * then pass the new and stored lists to ListMethodHelper.insertOrReplace. The ListResult pairs the
 * entries with SUCCESS, CONNECTION_PROBLEM on an IOException, or UNKNOWN_ERROR otherwise.
 */
package com.soltevo.android.providers.impl.webdav;

import android.content.Context;

import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertyName;
import org.apache.jackrabbit.webdav.property.DavPropertyNameSet;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

class ListMethod extends WebDavMethod implements IListMethod {

	@Override
	public ListResult execute(Context context, RemoteEntry folder) {
		//loading list from database to merge it with the fetched entries
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> oldEntries = null;
		// Stored entries are read before the request so they can be merged with the fetched ones
		// once every response has been parsed.
		oldEntries = ListMethodHelper.getInstance().loadFromDatabase(folder);
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();

		try {
			String path = "";
			if (folder != null) {
				path = getAbsolutePath(folder);
			}

			DavPropertyNameSet nameSet = new DavPropertyNameSet();
			nameSet.add(DavPropertyName.DISPLAYNAME);
			nameSet.add(DavPropertyName.GETCONTENTLENGTH);
			nameSet.add(DavPropertyName.GETLASTMODIFIED);
			nameSet.add(DavPropertyName.RESOURCETYPE);

			PropFindMethod method = new PropFindMethod(path, nameSet, DavConstants.DEPTH_1);
			HttpClient client = getModernClient(folder.getAccount());

			int status = client.executeMethod(method);

			// Any 2xx or 3xx status counts as success; any other status leaves UNKNOWN_ERROR and
			// returns an empty list.
			if (status >= 200 && status < 400) {
				MultiStatus multistatus = method.getResponseBodyAsMultiStatus();
				int p = 0;
				for (MultiStatusResponse response : multistatus.getResponses()) {

					// the first response describes the listed folder itself
					if (p++ == 0) {
						continue;
					}

					// Only properties the server reported with status 200 are read here; the null
					// check on content length below covers a property absent from this set.
					DavPropertySet set = response.getProperties(HttpStatus.SC_OK);

					// an element, or a list of nodes where the server indents its XML; null for a file
					Object ele = set.get(DavPropertyName.RESOURCETYPE).getValue();

					String test = response.getHref().toString();
					// A '+' is escaped as %2B first because URLDecoder turns a bare '+' into a
					// space, so a literal plus in a file name survives decoding.
					test = URLDecoder.decode(test.replace("+", "%2B"), "UTF-8");

					RemoteEntry entry = new RemoteEntry();
					// A child counts as a folder if its decoded href ends in '/' or its
					// resourcetype property has a value.
					entry.setFolder(test.charAt(test.length() - 1) == '/' || ele != null);

					// Folders get a trailing '/' so the name extraction below can drop exactly one
					// last character.
					if (entry.getFolder() && test.charAt(test.length() - 1) != '/') {
						test += "/";
					}

					// When the href contains the account's private key, everything before the key
					// and the key itself are removed and the rest made absolute, e.g.
					// "/dav/KEY/docs/a.txt" becomes "KEY/docs/a.txt", then "/docs/a.txt", then
					// "//docs/a.txt" after the prefix, and "/docs/a.txt" once "//" is collapsed.
					if (test.contains(folder.getAccount().getPrivateKey())) {
						test = test.substring(test.indexOf(folder.getAccount().getPrivateKey()));
						test = test.replace(folder.getAccount().getPrivateKey(), "");
						test = "/" + test;
						test = test.replace("//", "/");
					}

					// The name is the last path segment with its leading '/': "/docs/a.txt" gives
					// "/a.txt", while a folder "/docs/sub/" first loses its trailing '/' and gives
					// "/sub".
					if (!entry.getFolder()) {
						entry.setName(test.substring(test.lastIndexOf('/')));
					} else {
						String t = test.substring(0, test.length() - 1);
						entry.setName(t.substring(t.lastIndexOf('/')));
					}

					// Drops the leading '/'; the href was decoded once above.
					entry.setName(entry.getName().substring(1));
					entry.setVirtualFolder(false);
					entry.setProviderId(getProviderId());
					entry.setAccount(folder.getAccount());
					entry.setParent(folder);
					
					DavProperty<?> property = set.get(DavPropertyName.GETCONTENTLENGTH);

					// Without a content-length property the size is left unset; a value that does
					// not parse as a long stores 0.
					if (property != null) {
						long size = 0;
						try {
							size = Long.parseLong((String) property.getValue());

						} catch (Exception e) {
						}
						entry.setSize(size);
					}

					property = set.get(DavPropertyName.GETLASTMODIFIED);

					// A missing or unparseable last-modified value throws here and is ignored,
					// leaving the remote modification time unset.
					try {
						long lastModifiedAt = parseTimestamp((String) property.getValue());
						entry.setRemoteModifiedAt(lastModifiedAt);
					} catch (Exception e) {
					}

					//path
					if (test.contains(getWebDavPath())) {
						// The remote id is the part of the href after the WebDAV path, made
						// absolute, with '/' added for folders, then encoded and normalized; an
						// href without the WebDAV path keeps its decoded form as the id.
						test = "/" + test.substring(test.indexOf(getWebDavPath()) + getWebDavPath().length()) + (entry.getFolder() ? "/" : "");
						test = normalizePath(encode(test));
					}

					entry.setRemoteId(test);
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					// The unique id is computed only after name, parent, provider and remote id
					// are set on the entry.
					entry.setUId(getUniqueEntryId(entry));
					entries.add(entry);

				}

				// The helper's returned list replaces the fetched one in the result.
				entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);

				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			// An IOException, including one from decoding an href, returns whatever entries were
			// built so far, without the merge.
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (DavException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		}
		ListResult r = new ListResult(entries, requestStatus);
		return r;
	}

	@Override
	public ListResult execute(Context context, Account account) {
		//loading list from database to merge it with the fetched entries
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> oldEntries = null;
		oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);
		List<RemoteEntry> entries = new ArrayList<RemoteEntry>();

		try {
			// The root listing targets the WebDAV path with a trailing '/' on the account's base
			// URL.
			String path = getBaseUrl(account, getWebDavPath()+"/");

			DavPropertyNameSet nameSet = new DavPropertyNameSet();
			nameSet.add(DavPropertyName.DISPLAYNAME);
			nameSet.add(DavPropertyName.GETCONTENTLENGTH);
			nameSet.add(DavPropertyName.GETLASTMODIFIED);
			nameSet.add(DavPropertyName.RESOURCETYPE);

			PropFindMethod method = new PropFindMethod(path, nameSet, DavConstants.DEPTH_1);
			HttpClient client = getModernClient(account);

			int status = client.executeMethod(method);

			if (status >= 200 && status < 400) {
				MultiStatus multistatus = method.getResponseBodyAsMultiStatus();
				int p = 0;
				for (MultiStatusResponse response : multistatus.getResponses()) {

					// the first response describes the listed folder itself
					if (p++ == 0) {
						continue;
					}

					DavPropertySet set = response.getProperties(HttpStatus.SC_OK);

					// an element, or a list of nodes where the server indents its XML; null for a file
					Object ele = set.get(DavPropertyName.RESOURCETYPE).getValue();

					String test = response.getHref().toString();
					test = URLDecoder.decode(test.replace("+", "%2B"), "UTF-8");

					RemoteEntry entry = new RemoteEntry();
					// Folder test, name extraction and private-key stripping work as in the folder
					// variant above.
					entry.setFolder(test.charAt(test.length() - 1) == '/' || ele != null);

					if (entry.getFolder() && test.charAt(test.length() - 1) != '/') {
						test += "/";
					}
					if (test.contains(account.getPrivateKey())) {
						test = test.substring(test.indexOf(account.getPrivateKey()));
						test = test.replace(account.getPrivateKey(), "");
						test = "/" + test;
						test = test.replace("//", "/");
					}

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
					// Children of the account root are stored without a parent entry.
					entry.setParent(null);

					DavProperty<?> property = set.get(DavPropertyName.GETCONTENTLENGTH);

					if (property != null) {
						long size = 0;
						try {
							size = Long.parseLong((String) property.getValue());

						} catch (Exception e) {
						}
						entry.setSize(size);

					}

					property = set.get(DavPropertyName.GETLASTMODIFIED);

					try {
						long lastModifiedAt = parseTimestamp((String) property.getValue());
						entry.setRemoteModifiedAt(lastModifiedAt);
					} catch (Exception e) {
					}

					//path
					if (test.contains(getWebDavPath())) {
						test = "/" + test.substring(test.indexOf(getWebDavPath()) + getWebDavPath().length()) + (entry.getFolder() ? "/" : "");
						test = normalizePath(encode(test));
					}

					entry.setRemoteId(test);
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					entry.setUId(getUniqueEntryId(entry));
					entries.add(entry);
				}

				// As above, merging happens only when the whole multistatus was parsed.
				entries = ListMethodHelper.getInstance().insertOrReplace(entries, oldEntries);

				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (IOException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (DavException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		}
		ListResult r = new ListResult(entries, requestStatus);
		return r;
	}
}
