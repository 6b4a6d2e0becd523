package com.fliconz.fm.security;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * Stand-in for the framework's SNSAuthenticationToken: the Authentication of a
 * login through an SNS account, whose credentials are the provider's token.
 */
public class SNSAuthenticationToken extends UsernamePasswordAuthenticationToken {
	private static final long serialVersionUID = 1L;

	public SNSAuthenticationToken(String loginId, String snsToken) {
		super(loginId, snsToken);
	}
}
