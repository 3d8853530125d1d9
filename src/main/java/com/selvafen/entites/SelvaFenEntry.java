package com.selvafen.entites;

import java.util.Date;

/**
 * Plain data holder for a file or folder entry; fields are public and not validated.
 */
public class SelvaFenEntry {

	/**
	 * The name of the file/folder.
	 */
	public String name;

	/**
	 * The URL of the resource.
	 */
	public String ref;

	/**
	 * Is this Entry a Folder
	 */
	public boolean folder;

	/**
	 * The url of this resource's contents.
	 */
	public String contents;

	/**
	 * Size of file.
	 */
	public long size;

	/**
	 * Date/time that the file was last modified.
	 */
	public Date lastModified;

	public boolean presentOnServer;

	public SelvaFenEntry() {
		// Entries count as files unless a caller sets this to true.
		folder = false;
	}

	public String data;

}
