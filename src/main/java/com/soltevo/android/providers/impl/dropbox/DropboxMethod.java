/*
 * Holds what the Dropbox operations share: building an API from an account's stored token pair,
 * turning a Dropbox entry into a RemoteEntry, and parsing the entry's modified-date text.
 * Subclasses such as ListMethod call getApiForAccount first and then toRemoteEntry on each result.
 */
package com.soltevo.android.providers.impl.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.soltevo.android.ApplicationConstants;
import com.soltevo.android.database.DaoHelper;
import com.soltevo.android.database.dao.Account;
import com.soltevo.android.database.dao.RemoteEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class DropboxMethod {

	/**
	 * The account's root folder, listed when there is no parent entry.
	 */
	public static final String ROOT_PATH = "/";

	protected DropboxAPI<AndroidAuthSession> getApiForAccount(final Account account) {
		final AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		final AndroidAuthSession session = new AndroidAuthSession(appKeys, DropboxProvider.ACCESS_TYPE);
		final DropboxAPI<AndroidAuthSession> dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
		// No sign-in happens here. The stored public key becomes the token key and the private key
		// the secret, matching how the sign-in bean split the pair.
		final AccessTokenPair accessTokenPair = new AccessTokenPair(account.getPublicKey(), account.getPrivateKey());
		dropboxApi.getSession().setAccessTokenPair(accessTokenPair);

		return dropboxApi;
	}

	protected RemoteEntry toRemoteEntry(final DropboxAPI.Entry entry, final RemoteEntry parent, final Account account) {
		final RemoteEntry remoteEntry = new RemoteEntry();
		remoteEntry.setAccount(account);
		// parent is null for entries listed at the account root.
		remoteEntry.setParent(parent);
		remoteEntry.setCreatedAt(System.currentTimeMillis());
		remoteEntry.setUpdatedAt(System.currentTimeMillis());
		remoteEntry.setFolder(entry.isDir);
		remoteEntry.setName(entry.fileName());
		// The Dropbox path is the remote id, which ListMethod later passes back to metadata to
		// list this folder.
		remoteEntry.setRemoteId(entry.path);
		remoteEntry.setProviderId(ApplicationConstants.PROVIDER_DROPBOX);
		remoteEntry.setHasThumbnail(entry.thumbExists);
		remoteEntry.setSize(entry.bytes);
		remoteEntry.setVirtualFolder(false);
		remoteEntry.setRemoteModifiedAt(parseEntryModifiedDate(entry.modified).getTime());
		remoteEntry.setDeleted(entry.isDeleted);
		// Computed last, after every field is set, since the uid is generated from the filled
		// entry.
		remoteEntry.setUId(DaoHelper.generateRemoteEntryUID(remoteEntry));
		return remoteEntry;
	}

	/*
	 * Parst ein Datum der Form "Wochentag, Tag Monat Jahr Stunde:Minute:Sekunde Zone"
	 */
	protected Date parseEntryModifiedDate(String date) {
		String[] months = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
		int day, month, year, hour, minute, second;
		// Skips the weekday up to the first space; each later step cuts the next field off the
		// front of temp.
		String temp = date.substring(date.indexOf(' ') + 1);
		day = Integer.parseInt(temp.substring(0, temp.indexOf(' ')));
		temp = temp.substring(temp.indexOf(' ') + 1);
		String m = temp.substring(0, temp.indexOf(' ')).toLowerCase();
		// The index into months matches Calendar's zero-based months. A name that matches nothing
		// leaves month at 1.
		month = 1;
		for (int i = 0; i < months.length; i++) {
			if (months[i].equals(m)) {
				month = i;
				break;
			}
		}
		temp = temp.substring(temp.indexOf(' ') + 1);
		year = Integer.parseInt(temp.substring(0, temp.indexOf(' ')));
		temp = temp.substring(temp.indexOf(' ') + 1);
		hour = Integer.parseInt(temp.substring(0, temp.indexOf(':')));
		temp = temp.substring(temp.indexOf(':') + 1);
		minute = Integer.parseInt(temp.substring(0, temp.indexOf(':')));
		temp = temp.substring(temp.indexOf(':') + 1);
		// The seconds must be followed by a space, and the zone token after them is never read.
		// Without that space, indexOf returns -1 and substring throws.
		second = Integer.parseInt(temp.substring(0, temp.indexOf(' ')));

		GregorianCalendar calendar = new GregorianCalendar();
		// The fields are read as local time in the device's default zone, and that zone's offset
		// at that instant is then added.
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);
		Calendar mCalendar = Calendar.getInstance();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		return new Date(calendar.getTime().getTime() + mTimeZone.getOffset(calendar.getTime().getTime()));
	}
}
