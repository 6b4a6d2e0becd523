package com.fliconz.fm.common.snslogin;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the framework's ISNSLogin: the OAuth login of an SNS provider
 * (kakao, naver, google, facebook). Only the first request is built here.
 */
public interface ISNSLogin {
	/** the session attribute prefix of the state sent to a provider, e.g. SNS_STATE_naver */
	String STATE_ATTRIBUTE = "SNS_STATE_";

	/**
	 * @return the provider's authorization URL, with a new random state kept in the session
	 */
	String getFirstRequestUrl() throws Exception;

	static ISNSLogin getInstance(String service, HttpSession session, String clientId, String clientSecret, String redirectURL) {
		String authorizeURL;
		if ("kakao".equals(service)) {
			authorizeURL = "https://kauth.kakao.com/oauth/authorize";
		} else if ("naver".equals(service)) {
			authorizeURL = "https://nid.naver.com/oauth2.0/authorize";
		} else if ("google".equals(service)) {
			authorizeURL = "https://accounts.google.com/o/oauth2/v2/auth";
		} else if ("facebook".equals(service)) {
			authorizeURL = "https://www.facebook.com/dialog/oauth";
		} else {
			throw new IllegalArgumentException("Unknown SNS service: " + service);
		}
		String scope = "google".equals(service) ? "&scope=openid%20email%20profile" : "";
		return () -> {
			String state = new BigInteger(130, new SecureRandom()).toString(32);
			session.setAttribute(STATE_ATTRIBUTE + service, state);
			return new StringBuilder(authorizeURL).append("?response_type=code&client_id=").append(URLEncoder.encode(clientId, "UTF-8"))
					.append("&redirect_uri=").append(URLEncoder.encode(redirectURL, "UTF-8")).append("&state=").append(state).append(scope).toString();
		};
	}
}
