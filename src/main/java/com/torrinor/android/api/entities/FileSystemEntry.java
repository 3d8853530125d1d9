/*
 * Describes one file, directory or special folder entry, with its nested children, share links and
 * revisions. The JSON key "public" maps to isPublic because public is a Java keyword.
 */
package com.torrinor.android.api.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileSystemEntry {
	
	public long company_id;
	public String company_name;
	public long date_last_synced;
	public String default_path;
	public String id;
	public String name;
	public String path;
	@SerializedName("public")
	public boolean isPublic;
	public boolean object_available;
	public long modified_time;
	public String user_path;
	public boolean stub;
	public String user_role;
	public String type;
	public String token;
	public String permissions;
	public String url;
	public String thumb;
	public String link_name;
	public long size;
	/**
	 * The lists start empty, so code that builds an entry itself can iterate them without a null
	 * check.
	 */
	public List<FileSystemEntry> children = new ArrayList<FileSystemEntry>();
	public List<Link> links = new ArrayList<Link>();
	public List<Revision> revisions = new ArrayList<Revision>();
	
	public enum Type {
		FILE, DIR, ROOT, COPY, INBOX, SHARE, COMPANY_INBOX, UNKNOWN;
	}
	
	/**
	 * Compares type case-insensitively against fixed names, so "DIR" gives DIR and "company-inbox"
	 * gives COMPANY_INBOX. Any other text, such as "folder", gives UNKNOWN, and a null type throws
	 * NullPointerException.
	 */
	public FileSystemEntry.Type getType() {
		return 
				type.toLowerCase().equals("file") ? FileSystemEntry.Type.FILE : 
				type.toLowerCase().equals("dir") ? FileSystemEntry.Type.DIR : 
				type.toLowerCase().equals("root") ? FileSystemEntry.Type.ROOT : 
				type.toLowerCase().equals("copy") ? FileSystemEntry.Type.COPY : 
				type.toLowerCase().equals("inbox") ? FileSystemEntry.Type.INBOX : 
				type.toLowerCase().equals("company-inbox") ? FileSystemEntry.Type.COMPANY_INBOX : 
				type.toLowerCase().equals("share") ? FileSystemEntry.Type.SHARE : FileSystemEntry.Type.UNKNOWN;
	}
	
	/**
	 * Only DIR counts; ROOT, COPY, INBOX, SHARE and COMPANY_INBOX all return false.
	 */
	public boolean isDirectory(){
		return getType() == FileSystemEntry.Type.DIR;
	}
	
}
