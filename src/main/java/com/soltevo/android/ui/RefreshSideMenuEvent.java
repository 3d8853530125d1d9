package com.soltevo.android.ui;

public class RefreshSideMenuEvent {
	
	// Nothing to see here. Just a simple event, which triggers an refresh of the side menu.
	
	public RefreshSideMenuEvent() { }
	
}
