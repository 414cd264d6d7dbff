// Replacement HIATIS server (stubs/servers): the user accounts (/webuser/*) with a user store of its own (kept in
// memory; passwords as the MD5 the app sends; nicknames checked against data/sensitive-words.json), codes for forgotten passwords written to the server's log (logger
// servers.Accounts) for the user to read.
package servers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class Accounts {

	static final Logger LOG = Logger.getLogger("servers.Accounts");
	static final String SENSITIVE = "sensitive-words.json";
	/** How long a forgotten-password code stays valid (ms). */
	static final long CODE_LIFE = 30 * 60 * 1000;

	static class User {
		String id, username, password, nickname, email, thirdparty;
	}

	final List<User> users = new ArrayList<User>();
	/** e-mail -> {code, expiry time} */
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	/** users whose forgotten-password code was verified, until they set the new password */
	final Set<String> verified = new HashSet<String>();
	final SecureRandom random = new SecureRandom();

	public void register(HttpService server) {
		server.route("/webuser/loginFromMobile", this::login);
		server.route("/webuser/registerFromMobile", this::registerUser);
		server.route("/webuser/usernameExist", r -> String.valueOf(find("username", r.get("username")) != null));
		server.route("/webuser/emailExist", r -> String.valueOf(find("email", r.get("email")) != null));
		server.route("/webuser/getThirdPartyUser", r -> answer(find("thirdparty", r.get("thirdParty"))));
		server.route("/webuser/forgetPassword", this::forgetPassword);
		server.route("/webuser/verifyForgetPassword", this::verifyForgetPassword);
		server.route("/webuser/confirmPwd", this::confirmPwd);
		server.route("/webuser/updatePwd", this::updatePwd);
	}

	/** By username or e-mail. */
	synchronized Object login(HttpService.Request r) throws Exception {
		User user = find("username", r.get("username"));
		user = user == null ? find("email", r.get("username")) : user;
		if (user == null || !user.password.equals(r.get("password"))) {
			return new JSONObject().put("ret", false).put("msg", "username or password error").toString();
		}
		return answer(user);
	}

	synchronized Object registerUser(HttpService.Request r) throws Exception {
		String username = r.get("username"), nickname = r.get("nickname"), email = r.get("email");
		String message = null;
		if (username == null || !username.matches("\\w{1,20}") || username.matches("\\d+")) {
			message = "username invalid";
		} else if (find("username", username) != null) {
			message = "username exist";
		} else if (email == null || email.isEmpty() || find("email", email) != null) {
			message = "email exist";
		} else if (nickname == null || sensitive(nickname)) {
			message = "nickname sensitive";
		} else if (r.get("password") == null || r.get("password").isEmpty()) {
			message = "internal error";
		}
		if (message != null) {
			return new JSONObject().put("ret", false).put("msg", message).toString();
		}
		User user = new User();
		user.id = String.valueOf(users.size() + 1);
		user.username = username;
		user.password = r.get("password");
		user.nickname = nickname;
		user.email = email;
		user.thirdparty = r.get("thirdparty") == null ? "" : r.get("thirdparty");
		users.add(user);
		return answer(user);
	}

	/** A six-digit code for the user of the e-mail, written to the log as the mail would carry it. */
	synchronized Object forgetPassword(HttpService.Request r) throws Exception {
		String email = r.get("email");
		if (find("email", email) == null) {
			return new JSONObject().put("ret", false).toString();
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(email, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_LIFE) });
		LOG.info("forgot-password code for " + email + ": " + code);
		return new JSONObject().put("ret", true).toString();
	}

	/** errorCode 1: no code sent or it expired; 2: a wrong code. */
	synchronized Object verifyForgetPassword(HttpService.Request r) throws Exception {
		String[] sent = codes.get(r.get("email"));
		int error = 0;
		if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
			error = 1;
		} else if (!sent[0].equals(r.get("code"))) {
			error = 2;
		}
		String userid = "";
		if (error == 0) {
			codes.remove(r.get("email"));
			userid = find("email", r.get("email")).id;
			verified.add(userid);
		}
		return new JSONObject().put("ret", error == 0).put("userid", userid).put("errorCode", error).toString();
	}

	synchronized Object confirmPwd(HttpService.Request r) throws Exception {
		User user = find("id", r.get("userid"));
		boolean ok = user != null && user.password.equals(r.get("oldPwd")) && r.get("newPwd") != null;
		if (ok) {
			user.password = r.get("newPwd");
		}
		return new JSONObject().put("ret", ok).toString();
	}

	/** The new password of a user who has just verified a forgotten-password code. */
	synchronized Object updatePwd(HttpService.Request r) throws Exception {
		User user = find("id", r.get("userid"));
		boolean ok = user != null && verified.remove(user.id) && r.get("pwd") != null;
		if (ok) {
			user.password = r.get("pwd");
		}
		return new JSONObject().put("ret", ok).toString();
	}

	/** Sets a code's expiry, as time passing would (for tests). */
	public synchronized void expireCode(String email) {
		codes.get(email)[1] = "0";
	}

	static String answer(User user) throws Exception {
		if (user == null) {
			return new JSONObject().put("ret", false).toString();
		}
		return new JSONObject().put("ret", true).put("msg", "ok").put("user", new JSONObject().put("id", user.id)
				.put("username", user.username).put("nickname", user.nickname).put("email", user.email)
				.put("thirdparty", user.thirdparty)).toString();
	}

	User find(String field, String value) {
		for (User user : users) {
			String v = field.equals("id") ? user.id : field.equals("username") ? user.username
					: field.equals("email") ? user.email : user.thirdparty;
			if (value != null && !value.isEmpty() && (field.equals("email") ? value.equalsIgnoreCase(v) : value.equals(v))) {
				return user;
			}
		}
		return null;
	}

	static boolean sensitive(String nickname) throws Exception {
		JSONArray words = new JSONArray(HttpService.data(SENSITIVE));
		for (int i = 0; i < words.length(); i++) {
			if (nickname.toLowerCase().contains(words.getString(i))) {
				return true;
			}
		}
		return false;
	}
}
