package com.fliconz.fm.security;

/**
 * Stand-in for the framework's SecurityConstant.
 */
public class SecurityConstant {
	/** UserDetailService.getUserRole query: the roles of a user */
	public static final String USER_ROLE_QUERY_KEY = "security.userRole";
}
