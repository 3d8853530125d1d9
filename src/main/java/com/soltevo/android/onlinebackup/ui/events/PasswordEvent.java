/*
 * Immutable holder for a password string and a creating flag. Both are fixed in the constructor
 * and read back through getters, and a null password is passed along without any check.
 */
package com.soltevo.android.onlinebackup.ui.events;

public class PasswordEvent {

    private final String password;
    private final boolean creating;

    public PasswordEvent( String password, boolean creating )
    {
        this.password = password;
        this.creating = creating;
    }

    public String getPassword()
    {
        return password;
    }

	public boolean isCreating(){
		return creating;
	}

}
