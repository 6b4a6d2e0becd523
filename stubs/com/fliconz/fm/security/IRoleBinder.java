package com.fliconz.fm.security;

import java.util.List;

import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Stand-in for the framework's IRoleBinder: an optional bean, named by the
 * setting permisstion.role.binder, that adds roles to a user at login.
 */
public interface IRoleBinder {
	void bindRole(UserVO userVO, List<SimpleGrantedAuthority> roles, UserDetailService userDetailService);
}
