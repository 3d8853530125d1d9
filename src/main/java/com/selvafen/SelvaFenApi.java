/*
 * Client for a remote file store's HTTP API. It keeps the app credentials and the current refresh
 * and access tokens, sends each operation as one request through a helper class, and parses the
 * XML bodies with XPath into user, album and entry objects. Almost every operation sends the
 * request and, on a 401, calls exchangeAccessToken, which overwrites the accessToken field. It
 * then resends, reading that field again, and passes the result to validate. Without the
 * five-argument constructor, call exchangeRefreshToken before exchangeAccessToken, because the
 * second reads the refresh token the first stores. The create and copy methods list the target
 * folder first and return an existing entry's ref rather than creating a duplicate.
 */
package com.selvafen;


import com.selvafen.auth.AccessToken;
import com.selvafen.auth.RefreshToken;
import com.selvafen.entites.SelvaFenAlbum;
import com.selvafen.entites.SelvaFenEntry;
import com.selvafen.entites.SelvaFenUser;
import com.selvafen.file.IUploadProgressListener;
import com.selvafen.userinfo.UserInfo;
import com.selvafen.util.CopyFileRequest;
import com.selvafen.util.CreateCollectionRequest;
import com.selvafen.util.CreateFileRequest;
import com.selvafen.util.CreateFolderRequest;
import com.selvafen.util.DeleteRequest;
import com.selvafen.util.DownloadRequest;
import com.selvafen.util.GetFileMetadataRequest;
import com.selvafen.util.HttpResponse;
import com.selvafen.util.MoveRequest;
import com.selvafen.util.RenameRequest;
import com.selvafen.util.SharePublicLinkRequest;
import com.selvafen.util.SelvaFenHTTPGetUtil;
import com.selvafen.util.UploadFileDataRequest;
import com.selvafen.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.apache.http.client.methods.HttpPut;

/**
 * Wraps the SelvaFen REST calls. Each call uses the stored access token, and all but getUser and
 * the token exchanges refresh it once on a 401 and resend.
 */
public class SelvaFenApi {

	/**
	 * Read only by exchangeRefreshToken; the access-token exchange sends just the two keys and the
	 * refresh token.
	 */
	private final String applicationId;
	private final String accessKey;
	private final String privateAccessKey;
	/**
	 * Both tokens change after construction: exchangeRefreshToken sets refreshToken, and
	 * exchangeAccessToken, directly or through the 401 retry, replaces accessToken.
	 */
	private String refreshToken;
	private String accessToken;

	public SelvaFenApi(String accessToken, String refreshToken, String applicationId, String accessKey, String secretAccessKey) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.applicationId = applicationId;
		this.accessKey = accessKey;
		privateAccessKey = secretAccessKey;
	}

	/**
	 * Leaves both tokens null, so exchangeRefreshToken and then exchangeAccessToken must run
	 * before any other call.
	 */
	public SelvaFenApi(String applicationId, String accessKey, String secretAccessKey) {
		this.applicationId = applicationId;
		this.accessKey = accessKey;
		privateAccessKey = secretAccessKey;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Stores the returned refresh token as well as returning it, so a following
	 * exchangeAccessToken uses it; validate runs first, so any status above 299 throws before the
	 * Location header is read.
	 */
	public String exchangeRefreshToken(String username, String password) throws IOException, SelvaFenException {
		HttpResponse httpResponse = RefreshToken.getAuthorizationResponse(username, password, applicationId, accessKey,
				privateAccessKey);
		validate(httpResponse);
		refreshToken = httpResponse.getHeader("Location").getValue();
		return httpResponse.getHeader("Location").getValue();
	}

	/**
	 * Used both by callers and by the 401 retry; whatever value the Location header carries
	 * becomes the token for every later request.
	 */
	public String exchangeAccessToken() throws IOException, SelvaFenException {
		HttpResponse httpResponse = AccessToken.getAccessTokenResponse(accessKey, privateAccessKey, refreshToken);
		validate(httpResponse);
		accessToken = httpResponse.getHeader("Location").getValue();
		return httpResponse.getHeader("Location").getValue();
	}

	public SelvaFenUser getUser() throws IOException, SelvaFenException {
		HttpResponse httpResponse = UserInfo.getUserInfo(accessToken);
		validate(httpResponse);
		return getUser(httpResponse.getResponseBody());
	}

	/**
	 * Builds a user from raw XML without any request, taking the first text value of each path; an
	 * XPathExpressionException makes the whole result null instead of a partial user.
	 */
	public SelvaFenUser getUser(String xml) {
		SelvaFenUser user = new SelvaFenUser();

		try {
			user.xml = xml;
			user.username = XmlUtil.getNodeValues(xml, "/user/username/text()").get(0);
			user.nickname = XmlUtil.getNodeValues(xml, "/user/nickname/text()").get(0);
			// Quota is parsed in its own try, so a non-numeric limit or usage keeps the user; if
			// limit fails, usage is skipped as well and both keep their prior values.
			try {
				user.limit = Long.parseLong(XmlUtil.getNodeValues(xml, "/user/quota/limit/text()").get(0));
				user.usage = Long.parseLong(XmlUtil.getNodeValues(xml, "/user/quota/usage/text()").get(0));
			} catch (NumberFormatException e) {
			}
			user.workspaces = XmlUtil.getNodeValues(xml, "/user/workspaces/text()").get(0);
			user.syncfolders = XmlUtil.getNodeValues(xml, "/user/syncfolders/text()").get(0);
			user.deleted = XmlUtil.getNodeValues(xml, "/user/deleted/text()").get(0);
			user.magicBriefcase = XmlUtil.getNodeValues(xml, "/user/magicBriefcase/text()").get(0);
			user.webArchive = XmlUtil.getNodeValues(xml, "/user/webArchive/text()").get(0);
			user.mobilePhotos = XmlUtil.getNodeValues(xml, "/user/mobilePhotos/text()").get(0);
			user.albums = XmlUtil.getNodeValues(xml, "/user/albums/text()").get(0);
			user.recentActivities = XmlUtil.getNodeValues(xml, "/user/recentActivities/text()").get(0);
			user.receivedShares = XmlUtil.getNodeValues(xml, "/user/receivedShares/text()").get(0);
			user.publicLinks = XmlUtil.getNodeValues(xml, "/user/publicLinks/text()").get(0);

		} catch (XPathExpressionException e) {
			return null;
		}
		return user;
	}

	public void rename(String fileUrl, String newName, String mediaType, boolean isFolder) throws IOException,
			SelvaFenException {
		HttpResponse response = RenameRequest.getRequest(fileUrl, accessToken, mediaType, newName, isFolder);
		if (repeatDueToAccessTokenExpired(response)) {
			response = RenameRequest.getRequest(fileUrl, accessToken, mediaType, newName, isFolder);
		}
		validate(response);

	}

	public void move(String fileUrl, String parentFolder, String mediaType, boolean isFolder) throws IOException,
			SelvaFenException {
		HttpResponse response = MoveRequest.getRequest(fileUrl, accessToken, mediaType, parentFolder, isFolder);
		if (repeatDueToAccessTokenExpired(response)) {
			response = MoveRequest.getRequest(fileUrl, accessToken, mediaType, parentFolder, isFolder);
		}
		validate(response);

	}

	/**
	 * Refreshes the access token when the response was a 401.
	 * 
	 * @return true if the request should be sent again
	 */
	private boolean repeatDueToAccessTokenExpired(HttpResponse response) throws IOException, SelvaFenException {
		// Only 401 triggers a refresh; the caller resends exactly once, so a second 401 reaches
		// validate and throws, and a failed token exchange throws from here.
		boolean repeat = false;
		if (response.getHttpStatusCode() == 401) {
			exchangeAccessToken();
			repeat = true;
		}
		return repeat;
	}

	private void validate(HttpResponse httpResponse) throws SelvaFenException {
		// Statuses up to 299 pass, so any 2xx succeeds and the caller reads the body or headers;
		// 300 and above, redirects included, become a SelvaFenException carrying the code.
		if (httpResponse.getHttpStatusCode() > 299) {
			throw new SelvaFenException(httpResponse.getHttpStatusCode());
		}
	}

	/**
	 * Lists only child collections whose type attribute is album, so plain folders in the same
	 * listing are skipped.
	 */
	public List<SelvaFenAlbum> getAlbums(String albumContentsUrl) throws IOException, SelvaFenException {
		HttpResponse httpResponse = SelvaFenHTTPGetUtil.getRequest(albumContentsUrl, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = SelvaFenHTTPGetUtil.getRequest(albumContentsUrl, accessToken);
		}
		validate(httpResponse);
		List<SelvaFenAlbum> albums;
		try {
			albums = new ArrayList<SelvaFenAlbum>();
			String xml = httpResponse.getResponseBody();
			// The three queries return parallel lists that are zipped by index, so the i-th name,
			// ref and contents are taken to belong to the same album.
			List<String> names = XmlUtil.getNodeValues(xml, "/collectionContents/collection[@type=\"album\"]/displayName/text()");
			List<String> refs = XmlUtil.getNodeValues(xml, "/collectionContents/collection[@type=\"album\"]/ref/text()");
			List<String> contents = XmlUtil.getNodeValues(xml, "/collectionContents/collection[@type=\"album\"]/contents/text()");

			for (int i = 0; i < names.size(); i++) {
				SelvaFenAlbum album = new SelvaFenAlbum();
				album.contents = contents.get(i);
				album.ref = refs.get(i);
				album.name = names.get(i);
				albums.add(album);
			}
		} catch (XPathExpressionException e) {
			// Here an XPath failure yields null, whereas the entry parsers below return what they
			// collected so far.
			return null;
		}
		return albums;
	}

	private List<SelvaFenEntry> getFilesFromXml(String xml) {
		// A new formatter is made on each call, so none is shared between threads; the Z pattern
		// expects an offset such as +0100 with no colon.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		List<SelvaFenEntry> fileEntries = new ArrayList<SelvaFenEntry>();
		try {
			List<String> names = XmlUtil.getNodeValues(xml, "/collectionContents/file/displayName/text()");
			List<String> refs = XmlUtil.getNodeValues(xml, "/collectionContents/file/ref/text()");
			List<String> sizes = XmlUtil.getNodeValues(xml, "/collectionContents/file/size/text()");
			List<String> lastModified = XmlUtil.getNodeValues(xml, "/collectionContents/file/lastModified/text()");
			List<String> presentOnServers = XmlUtil.getNodeValues(xml, "/collectionContents/file/presentOnServer/text()");

			for (int i = 0; i < names.size(); i++) {
				SelvaFenEntry fileEntry = new SelvaFenEntry();
				fileEntry.name = names.get(i);
				fileEntry.ref = refs.get(i);
				// Files never carry a contents URL; only folder entries get one.
				fileEntry.folder = false;
				try {
					// A size that is not a number leaves the entry's size as it was, and the entry
					// is still added.
					fileEntry.size = Long.parseLong(sizes.get(i));
				} catch (NumberFormatException nfe) {
				}
				// drop the last ':' (in the zone offset) so the Z pattern can parse it
				String lm = lastModified.get(i);
				// For 2012-03-04T05:06:07.890+01:00 the last colon splits off head
				// 2012-03-04T05:06:07.890+01 and tail 00, giving 2012-03-04T05:06:07.890+0100.
				String head = lm.substring(0, lm.lastIndexOf(':'));
				String tail = lm.substring(lm.lastIndexOf(':') + 1);
				lm = head + tail;
				try {
					// On a parse failure the trace is printed and lastModified stays unset, but
					// the entry is still kept.
					fileEntry.lastModified = dateFormat.parse(lm);
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
				// Any text other than true, in any letter case, gives false.
				fileEntry.presentOnServer = presentOnServers.get(i).equalsIgnoreCase("true");
				// The data URL is derived by appending /data to the file's ref.
				fileEntry.data = refs.get(i) + "/data";
				fileEntries.add(fileEntry);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return fileEntries;
	}

	/**
	 * Takes every collection child, of any type, so albums listed in the same XML also come back
	 * as folders.
	 */
	private List<SelvaFenEntry> getFoldersFromXml(String xml) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		List<SelvaFenEntry> folderEntries = new ArrayList<SelvaFenEntry>();
		try {
			List<String> names = XmlUtil.getNodeValues(xml, "/collectionContents/collection/displayName/text()");
			List<String> refs = XmlUtil.getNodeValues(xml, "/collectionContents/collection/ref/text()");
			List<String> contents = XmlUtil.getNodeValues(xml, "/collectionContents/collection/contents/text()");
			for (int i = 0; i < names.size(); i++) {
				SelvaFenEntry folderEntry = new SelvaFenEntry();
				folderEntry.name = names.get(i);
				folderEntry.ref = refs.get(i);
				folderEntry.contents = contents.get(i);
				folderEntry.folder = true;
				folderEntries.add(folderEntry);
			}

		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return folderEntries;
	}

	/**
	 * 
	 * @param collectionContentsUrl
	 *            the contents url of the parent folder
	 * @return
	 * @throws IOException
	 * @throws SelvaFenException
	 */
	public List<SelvaFenEntry> getFolderContents(String collectionContentsUrl) throws IOException, SelvaFenException {
		HttpResponse httpResponse = SelvaFenHTTPGetUtil.getRequest(collectionContentsUrl, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = SelvaFenHTTPGetUtil.getRequest(collectionContentsUrl, accessToken);
		}
		validate(httpResponse);

		List<SelvaFenEntry> fileList = new ArrayList<SelvaFenEntry>();
		String xml = httpResponse.getResponseBody();
		// Folders are added before files, so callers see every folder ahead of the first file.
		List<SelvaFenEntry> folderEntries = getFoldersFromXml(xml);
		fileList.addAll(folderEntries);
		List<SelvaFenEntry> fileEntries = getFilesFromXml(xml);
		fileList.addAll(fileEntries);

		return fileList;
	}

	/**
	 * Returns the whole response, after the retry and validate, so the caller reads the file's
	 * bytes from its body.
	 */
	public HttpResponse download(String fileUrl) throws IOException, SelvaFenException {
		HttpResponse httpResponse = DownloadRequest.getRequest(fileUrl, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = DownloadRequest.getRequest(fileUrl, accessToken);
		}
		validate(httpResponse);
		return httpResponse;
	}

	public void delete(String ref) throws IOException, SelvaFenException {
		HttpResponse httpResponse = DeleteRequest.getRequest(ref, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = DeleteRequest.getRequest(ref, accessToken);
		}
		validate(httpResponse);
	}

	public String createFolder(String parent, String name) throws IOException, SelvaFenException {
		// Runs its own listing request, with its own 401 retry, before the create; if a folder
		// with this exact name exists, its ref is returned and nothing is created.
		SelvaFenEntry entry = containsEntry(parent, name, true);
		if (entry != null) {
			return entry.ref;
		}
		HttpResponse response = CreateFolderRequest.getRequest(parent, accessToken, name);
		if (repeatDueToAccessTokenExpired(response)) {
			response = CreateFolderRequest.getRequest(parent, accessToken, name);
		}
		validate(response);
		// The new folder's ref is the value of the Location header on the create response.
		String ref = response.getHeader("Location").getValue();
		return ref;
	}

	public String copyFile(String source, String target, String displayName) throws IOException, SelvaFenException {
		// The check looks in the target folder for a file, not a folder, named displayName; a
		// match returns its ref and skips the copy, even if its content differs from the source.
		SelvaFenEntry entry = containsEntry(target, displayName, false);
		if (entry != null) {
			return entry.ref;
		}
		HttpResponse response = CopyFileRequest.getRequest(source, target, accessToken, displayName);
		if (repeatDueToAccessTokenExpired(response)) {
			response = CopyFileRequest.getRequest(source, target, accessToken, displayName);
		}
		validate(response);
		String ref = response.getHeader("Location").getValue();
		return ref;
	}

	/**
	 * Same flow as createFolder, with the same folder-name check, but sends a collection-create
	 * request.
	 */
	public String createCollection(String parent, String name) throws IOException, SelvaFenException {
		SelvaFenEntry entry = containsEntry(parent, name, true);
		if (entry != null) {
			return entry.ref;
		}
		HttpResponse response = CreateCollectionRequest.getRequest(parent, accessToken, name);
		if (repeatDueToAccessTokenExpired(response)) {
			response = CreateCollectionRequest.getRequest(parent, accessToken, name);
		}
		validate(response);
		String ref = response.getHeader("Location").getValue();
		return ref;
	}

	/**
	 * 
	 * @param parent
	 * @param name
	 *            of item to search for
	 * @param folder
	 *            set true to search for folders or false for files
	 * @return
	 * @throws IOException
	 * @throws SelvaFenException
	 */
	public SelvaFenEntry containsEntry(String parent, String name, boolean folder) throws IOException, SelvaFenException {
		// Accepts either a ref or its contents URL: a parent ending in /f1 becomes /f1/contents,
		// while one already ending in /contents is left alone.
		if (!parent.endsWith("/contents")) {
			parent = parent + "/contents";
		}
		List<SelvaFenEntry> entries = getFolderContents(parent);
		for (SelvaFenEntry entry : entries) {
			// Both the kind and the case-sensitive name must match; a file and a folder with the
			// same name never match each other.
			if (folder == entry.folder) {
				if (entry.name.equals(name)) {
					return entry;
				}
			}
		}
		return null;
	}

	public HttpResponse upload(String parentRef, File file, IUploadProgressListener listener) throws IOException, SelvaFenException {
		// if a file with this name exists already, its ref is reused and its data overwritten
		String fileRef = createFile(parentRef, file.getName());
		// One HttpPut is created here and passed down, so an upload resent after a 401 reuses the
		// same request object.
		HttpPut put = new HttpPut();
		return uploadFileData(fileRef, file, listener, put);
	}

	public String createFile(String parentRef, String name) throws IOException, SelvaFenException {
		SelvaFenEntry entry = containsEntry(parentRef, name, false);
		if (entry != null) {
			return entry.ref;
		}
		HttpResponse response = CreateFileRequest.getRequest(parentRef, accessToken, name);
		if (repeatDueToAccessTokenExpired(response)) {
			response = CreateFileRequest.getRequest(parentRef, accessToken, name);
		}
		validate(response);

		String fileRef = response.getHeader("Location").getValue();
		return fileRef;
	}

	public HttpResponse uploadFileData(String mediaUrl, File file, IUploadProgressListener listener, HttpPut put) throws IOException,
			SelvaFenException {
		// The same file and listener are handed to the resend, so after a refresh the upload runs
		// again from the start and the listener may see progress twice.
		HttpResponse response = UploadFileDataRequest.getRequest(mediaUrl, accessToken, file, listener, put);
		if (repeatDueToAccessTokenExpired(response)) {
			response = UploadFileDataRequest.getRequest(mediaUrl, accessToken, file, listener, put);
		}
		validate(response);
		return response;
	}

	/**
	 * The isPublic and isFolder flags are passed unchanged to the request helper, which builds the
	 * share request.
	 */
	public void share(String mediaUrl, boolean isPublic, boolean isFolder) throws IOException, SelvaFenException {
		HttpResponse response = SharePublicLinkRequest.getRequest(mediaUrl, accessToken, isPublic, isFolder);
		if (repeatDueToAccessTokenExpired(response)) {
			response = SharePublicLinkRequest.getRequest(mediaUrl, accessToken, isPublic, isFolder);
		}
		validate(response);
	}

	public String getPublicLink(String mediaUrl) throws IOException, SelvaFenException {
		HttpResponse response = GetFileMetadataRequest.getRequest(mediaUrl, accessToken);
		if (repeatDueToAccessTokenExpired(response)) {
			response = GetFileMetadataRequest.getRequest(mediaUrl, accessToken);
		}
		validate(response);

		String xml = response.getResponseBody();
		try {
			List<String> links = XmlUtil.getNodeValues(xml, "/file/publicLink/text()");
			// Returns the first publicLink text; when the metadata has none, or the path fails,
			// the method returns null.
			if (links.size() != 0) {
				return links.get(0);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param albumContentsUrl the url of the album
	 * @return
	 * @throws IOException
	 * @throws SelvaFenException
	 */
	public List<SelvaFenEntry> getAlbumContents(String albumContentsUrl) throws IOException, SelvaFenException {
		HttpResponse httpResponse = SelvaFenHTTPGetUtil.getRequest(albumContentsUrl, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = SelvaFenHTTPGetUtil.getRequest(albumContentsUrl, accessToken);
		}
		validate(httpResponse);

		List<SelvaFenEntry> fileList = new ArrayList<SelvaFenEntry>();
		String xml = httpResponse.getResponseBody();
		// Only file entries are parsed, so any collections inside the album are left out.
		List<SelvaFenEntry> fileEntries = getFilesFromXml(xml);
		fileList.addAll(fileEntries);

		return fileList;
	}

	public List<SelvaFenEntry> getWorkspaces(String workspacesUrl) throws IOException, SelvaFenException {
		HttpResponse httpResponse = SelvaFenHTTPGetUtil.getRequest(workspacesUrl, accessToken);
		if (repeatDueToAccessTokenExpired(httpResponse)) {
			httpResponse = SelvaFenHTTPGetUtil.getRequest(workspacesUrl, accessToken);
		}
		validate(httpResponse);

		List<SelvaFenEntry> fileList = new ArrayList<SelvaFenEntry>();
		String xml = httpResponse.getResponseBody();
		// Only collections are parsed here; any file entries in the same listing are dropped.
		List<SelvaFenEntry> folderEntries = getFoldersFromXml(xml);
		fileList.addAll(folderEntries);

		return fileList;
	}
}
