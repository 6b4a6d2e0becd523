package com.fliconz.fm.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * Stand-in for the framework's FMUserNotAvailableException: a login refused
 * because the user is not in use.
 */
public class FMUserNotAvailableException extends AuthenticationException {
	private static final long serialVersionUID = 1L;

	public FMUserNotAvailableException(String msg) {
		super(msg);
	}
}
