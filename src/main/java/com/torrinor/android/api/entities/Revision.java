/*
 * Holds one revision of an entry, with its size, time and latest and conflict flags.
 */
package com.torrinor.android.api.entities;

public class Revision {

	public String id;
	public String type;
	public long modified_time;
	public String revision;
	public boolean latest;
	public boolean conflict;
	public long revision_id;
	public long size;
	
}
