/*
 * Holds one email address of a user, with its primary and confirmed flags.
 */
package com.torrinor.android.api.entities;

public class Email {
	
	public String email;
	public boolean primary;
	public boolean confirmed;

}
