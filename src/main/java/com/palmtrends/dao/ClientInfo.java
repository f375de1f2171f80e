package com.palmtrends.dao;

import android.content.Context;
import android.os.Build;

import com.utils.GpsUtils;
import com.utils.Urls;
import com.utils.cache.PerfHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClientInfo {
	/**
	 * Registers this install with the CMS and keeps the user id it answers as "set_user".
	 */
	public static void sendClient_UserInfo(String pid, Context context) throws Exception {
		String s = JsonDao.getInfo(Urls.api + "reg&pid=" + pid + "&mobile=" + URLEncoder.encode(Build.MODEL, "UTF-8")
				+ "&location=" + GpsUtils.location);
		PerfHelper.setInfo("set_user", new JSONObject(s).getString("uid"));
	}
}
