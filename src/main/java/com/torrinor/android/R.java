package com.torrinor.android;

/**
 * Our resource file.
 */
public final class R {

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090000;
		public static final int activity_vertical_margin = 0x7f090001;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02008f;
	}

	public static final class id {
		public static final int action_settings = 0x7f0800b6;
		public static final int textView1 = 0x7f080053;
		public static final int webView = 0x7f080005;
	}

	public static final class layout {
		public static final int activity_copy_login = 0x7f030001;
		public static final int activity_main = 0x7f030002;
	}

	public static final class menu {
		public static final int copy_login = 0x7f0b0005;
		public static final int main = 0x7f0b000a;
	}

	public static final class string {
		public static final int action_settings = 0x7f050022;
		public static final int app_name = 0x7f05000b;
		public static final int hello_world = 0x7f050023;
		public static final int title_activity_copy_login = 0x7f050024;
		public static final int title_activity_main = 0x7f050021;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060001;
		public static final int AppTheme = 0x7f060002;
	}
}
