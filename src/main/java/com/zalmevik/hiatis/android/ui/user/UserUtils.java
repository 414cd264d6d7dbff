/*
 * Wraps the account endpoints of one web service as HTTP POST calls made through HttpUtils, each
 * passing its arguments as QParameter form fields. Most methods return the raw response body for
 * the caller to parse, while the two existence checks reduce it to a boolean. Each call returns
 * only after httpPost returns a body, so UserRegisterActivity calls these from worker threads, and
 * exceptions from HttpUtils pass straight to the caller.
 */
package com.zalmevik.hiatis.android.ui.user;

import com.zalmevik.hiatis.android.utils.HttpUtils;
import com.zalmevik.hiatis.android.utils.MD5Util;
import com.zalmevik.hiatis.android.utils.QParameter;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {

	/**
	 * 登录接口，登录成功后返回用户信息
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @throws Exception
	 *             登录异常
	 */
	public String login(String username, String pwd) throws Exception {
		HttpUtils request = new HttpUtils();

		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("username", username));
		// login hashes the plain password itself before sending, and it always sends remFlg as on.
		parms.add(new QParameter("password", MD5Util.getMD5String(pwd)));
		parms.add(new QParameter("remFlg", "on"));

		String response = request.httpPost("http://203.0.113.10/webuser/loginFromMobile", parms);
		return response;
	}

	/**
	 * 注册接口
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param nickname
	 *            昵称
	 * @param email
	 *            邮箱
	 * @throws Exception
	 *             注册异常
	 */
	public String regsiter(String username, String pwd, String nickname,
			String email, String thirdParty) throws Exception {
		HttpUtils request = new HttpUtils();

		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("username", username));
		// pwd is posted unchanged; the registration screen passes an MD5 digest here, not the
		// plain text.
		parms.add(new QParameter("password", pwd));
		parms.add(new QParameter("nickname", nickname));
		parms.add(new QParameter("email", email));
		// The thirdparty field is added only when a value is given.
		if (thirdParty != null)
			parms.add(new QParameter("thirdparty", thirdParty));

		String response = request.httpPost("http://203.0.113.10/webuser/registerFromMobile", parms);
		return response;
	}

	public boolean existUserName(String username) throws Exception {
		HttpUtils request = new HttpUtils();

		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("username", username));

		String response = request
				.httpPost("http://203.0.113.10/webuser/usernameExist", parms);
		// Compares the whole body case-insensitively, so true or TRUE mean the name exists. A null
		// or empty body, or any other text, counts as not existing, including true with
		// surrounding whitespace.
		return response != null && !response.equals("")
				&& response.toLowerCase().equals("true");
	}

	public boolean existEmail(String email) throws Exception {
		HttpUtils util = new HttpUtils();
		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("email", email));
		String response = util.httpPost("http://203.0.113.10/webuser/emailExist", parms);
		// Interprets the body the same way as existUserName.
		return response != null && !response.equals("")
				&& response.toLowerCase().equals("true");
	}

	public String getThirdParty(String thirdParty) throws Exception {
		HttpUtils util = new HttpUtils();
		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("thirdParty", thirdParty));
		String response = util.httpPost("http://203.0.113.10/webuser/getThirdPartyUser", parms);
		return response;
	}

	public String getUserInfo(String username) throws Exception {
		HttpUtils request = new HttpUtils();
		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("username", username));
		String response = request.httpPost("http://203.0.113.10/webuser/getUserInfo", parms);
		return response;
	}

	/**
	 * Posts the three values unchanged and returns the raw response body for the caller to
	 * interpret.
	 */
	public String uploadSynchor(String userId, String logintype, String conten)
			throws Exception {
		HttpUtils request = new HttpUtils();
		List<QParameter> parms = new ArrayList<QParameter>();
		parms.add(new QParameter("userId", userId));
		parms.add(new QParameter("logintype", logintype));
		parms.add(new QParameter("conten", conten));
		String response = request.httpPost("http://203.0.113.10/mobile/favorite", parms);
		return response;
	}

}
