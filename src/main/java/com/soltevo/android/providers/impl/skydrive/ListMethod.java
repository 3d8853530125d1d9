/*
 * Lists the children of a folder, or of the account root, on the Live service and merges them with
 * the entries already in the local database. Both execute overloads load the old entries first,
 * then fetch the remote id plus "/files". Each item of the "data" array becomes a RemoteEntry, and
 * the new and old lists go to ListMethodHelper.insertOrReplace, whose output becomes the result.
 * If an exception stops parsing, the result holds only the entries parsed before it, unmerged,
 * with an error status.
 */
package com.soltevo.android.providers.impl.skydrive;

import android.content.Context;

import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;
import com.soltevo.android.providers.methods.IListMethod;
import com.soltevo.android.providers.methods.list.ListMethodHelper;
import com.soltevo.android.providers.methods.request.RequestStatus;
import com.soltevo.android.providers.methods.results.ListResult;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method for returning list of {@link RemoteEntry} for a given account.
 * 
 */
class ListMethod extends SkydriveMethod implements IListMethod {

	@Override
	public ListResult execute(Context context, RemoteEntry folder) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		// Loaded before the request and passed to insertOrReplace together with the new list.
		List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(folder);

		List<RemoteEntry> resultList = new ArrayList<>();
		// Created per call because SimpleDateFormat instances are not thread-safe, so a local one
		// is never shared.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

		LiveConnectClient service = getServiceForAccount(context, folder.getAccount());
		LiveOperation operation;
		JSONObject result;
		String searchString = getDefaultRemoteRootId();
		if (folder != null) {
			searchString = folder.getRemoteId();
		}
		// The listing URL is the folder's remote id plus "/files".
		searchString += "/files";
		try {
			operation = service.get(searchString);
			result = operation.getResult();

			if (!result.has("error")) {
				JSONArray data = result.optJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject json = data.getJSONObject(i);
					RemoteEntry entry = new RemoteEntry();
					// Items of type "folder" and "album" count as folders; any other type is
					// stored as a file.
					entry.setFolder(json.getString("type").equals("folder") || json.getString("type").equals("album"));
					entry.setRemoteId(json.getString("id"));
					entry.setName(json.getString("name"));
					entry.setParent(folder);
					// getLong requires a "size" key. An item without one throws JSONException and
					// ends the whole listing with UNKNOWN_ERROR.
					entry.setSize(json.getLong("size"));
					String modified = json.getString("updated_time");
					// The modification time is stored as epoch milliseconds. A value the pattern
					// cannot parse throws ParseException, which also maps to UNKNOWN_ERROR.
					entry.setRemoteModifiedAt(dateFormater.parse(modified).getTime());
					entry.setAccount(folder.getAccount());
					entry.setProviderId(getProviderId());
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					entry.setVirtualFolder(false);
					// The UID is computed only after every other field is set.
					entry.setUId(DaoHelper.generateRemoteEntryUID(entry));

					resultList.add(entry);
				}

				// The merged list from insertOrReplace replaces the freshly parsed one, so callers
				// see its output rather than the raw reply items.
				resultList = ListMethodHelper.getInstance().insertOrReplace(resultList, oldEntries);

				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (JSONException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		} catch (LiveOperationException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (ParseException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		}

		return new ListResult(resultList, requestStatus);
	}

	/**
	 * Same flow as the folder overload, but for the account root. The URL uses the default root
	 * id, loadFromDatabase takes the account, and every entry gets a null parent.
	 */
	@Override
	public ListResult execute(Context context, Account account) {
		RequestStatus requestStatus = RequestStatus.UNKNOWN_ERROR;
		List<RemoteEntry> oldEntries = ListMethodHelper.getInstance().loadFromDatabase(account);

		List<RemoteEntry> resultList = new ArrayList<>();
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

		LiveConnectClient service = getServiceForAccount(context, account);
		LiveOperation operation;
		JSONObject result;
		String searchString = getDefaultRemoteRootId()+"/files";
		try {
			operation = service.get(searchString);
			result = operation.getResult();

			if (!result.has("error")) {
				JSONArray data = result.optJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject json = data.getJSONObject(i);
					RemoteEntry entry = new RemoteEntry();
					entry.setFolder(json.getString("type").equals("folder") || json.getString("type").equals("album"));
					entry.setRemoteId(json.getString("id"));
					entry.setName(json.getString("name"));
					// Root-level entries are stored without a parent.
					entry.setParent(null);
					entry.setSize(json.getLong("size"));
					String modified = json.getString("updated_time");
					entry.setRemoteModifiedAt(dateFormater.parse(modified).getTime());
					entry.setAccount(account);
					entry.setProviderId(getProviderId());
					entry.setCreatedAt(System.currentTimeMillis());
					entry.setUpdatedAt(System.currentTimeMillis());
					entry.setVirtualFolder(false);
					entry.setUId(DaoHelper.generateRemoteEntryUID(entry));

					resultList.add(entry);
				}

				resultList = ListMethodHelper.getInstance().insertOrReplace(resultList, oldEntries);

				requestStatus = RequestStatus.SUCCESS;
			}
		} catch (JSONException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		} catch (LiveOperationException e) {
			requestStatus = RequestStatus.CONNECTION_PROBLEM;
		} catch (ParseException e) {
			requestStatus = RequestStatus.UNKNOWN_ERROR;
		}

		return new ListResult(resultList, requestStatus);
	}

}
