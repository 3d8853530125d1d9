package com.github.sellatec.simplesettingslibrary;

public final class R
{
    public static final class drawable 
    {
    	public static final int ic_launcher=2130837647;
    }
    public static final class id 
    {
		public static final int background=2131230765;
		public static final int cbActive=2131230871;
		public static final int list=2131230752;
		public static final int tvLineOne=2131230812;
		public static final int tvLineTwo=2131230873;
		public static final int wrapper=2131230872;
    }
    public static final class layout 
    {
    	public static final int fragment_list=2130903077;
    	public static final int row_entry=2130903102;
    	public static final int row_headline=2130903104;
    }
    public static final class string 
    {
		public static final int app_name=2131034123;
    }
    public static final class style 
    {
		public static final int AppBaseTheme=2131099649;
		public static final int AppTheme=2131099650;
    }
}
