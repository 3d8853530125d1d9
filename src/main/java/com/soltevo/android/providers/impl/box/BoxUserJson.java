/*
 * Public fields with snake_case names, suited to direct mapping by a JSON library such as Gson;
 * space figures are longs and timestamps are kept as strings.
 */
package com.soltevo.android.providers.impl.box;

public class BoxUserJson
{
	public String id;
	public String name;
	public String login;
	public long space_amount;
	public long space_used;
	public long max_upload_size;
	public String address;
	public String avatar_url;
	public String created_at;
	public String job_title;
	public String language;
	public String modified_at;
	public String phone;
	public String status;
	public String type;
}
