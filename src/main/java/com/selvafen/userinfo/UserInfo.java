package com.selvafen.userinfo;

import com.selvafen.Utils;
import com.selvafen.util.HttpResponse;
import com.selvafen.util.SelvaFenHTTPGetUtil;

import java.io.IOException;

public class UserInfo {

	/**
	 * The user's XML: name, quota and the refs of the user's collections.
	 */
	public static HttpResponse getUserInfo(String accessToken) throws IOException {
		return SelvaFenHTTPGetUtil.getRequest(Utils.getBaseUrl() + "/user", accessToken);
	}
}
