/*
 * Holds a user's profile: id, names, creation time, developer flag, emails and storage.
 */
package com.torrinor.android.api.entities;

import java.util.List;

public class User {
	
	public long created_time;
	public boolean developer;
	public long id;
	public List<Email> emails;
	public Storage storage;
	public String first_name;
	public String last_name;
	

}
