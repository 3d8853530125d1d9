/*
 * Holds one share link of an entry; the JSON key "public" maps to isPublic, since public is
 * reserved in Java.
 */
package com.torrinor.android.api.entities;

import com.google.gson.annotations.SerializedName;

public class Link {
	
    public long creator_id;
    public String url_short;
    public boolean confirmation_required;
    public boolean expired;
    @SerializedName("public")
    public boolean isPublic;
    public String id;
    public String url;
    public String name;
    public boolean expires;
	
	
}
