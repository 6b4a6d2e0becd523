package com.fliconz.fm.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * Stand-in for the framework's FMPasswordInputNumberException: a login refused
 * because the password failed too many times.
 */
public class FMPasswordInputNumberException extends AuthenticationException {
	private static final long serialVersionUID = 1L;

	public FMPasswordInputNumberException(String msg) {
		super(msg);
	}
}
