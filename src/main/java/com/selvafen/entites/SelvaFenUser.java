package com.selvafen.entites;

/**
 * Plain data holder for account data; the URL fields described as optional stay null unless
 * assigned.
 */
public class SelvaFenUser {

	public SelvaFenUser() {
	}

	/**
	 * Username/authorization GUID of the user whose data method was called.
	 */
	public String username;

	/**
	 * Nickname of the user whose data method was called.
	 */
	public String nickname;

	/**
	 * Storage limit in bytes.
	 */
	public long limit;

	/**
	 * Used storage in bytes.
	 */
	public long usage;

	/**
	 * URL for the user's magic briefcase.
	 */
	public String magicBriefcase;

	/**
	 * URL for the user's Web Archive.
	 *
	 */
	public String webArchive;

	/**
	 * 
	 * URL for the user's Mobile Photos.
	 */
	public String mobilePhotos;

	/**
	 * URL for the user's Albums.
	 */
	public String albums;

	/**
	 * URL for the user's SyncFolders.
	 */
	public String syncfolders;

	/**
	 * URL for the user's Deleted folder. Specified only if the user has deleted
	 * files.
	 */
	public String deleted;

	/**
	 * URL for the user's Workspaces. Specified only if the user is a member of
	 * one or more Workspace.
	 */
	public String workspaces;

	/**
	 * URL for the user's Recent Activities.
	 */
	public String recentActivities;

	/**
	 * URL for the user's Received Shares. Specified only if the user is the
	 * recipient of one or more sharing invitations.
	 */
	public String receivedShares;

	/**
	 * URL for the user's Public Links. Specified only if the user has one or
	 * more Public Links.
	 */
	public String publicLinks;

	/**
	 * Starts null; nothing in this class fills it from the other fields.
	 */
	public String xml;

}
