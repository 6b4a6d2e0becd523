package com.fliconz.fm.security;

import org.springframework.security.authentication.AuthenticationProvider;

/**
 * Stand-in for the framework's FMAuthenticationProvider: the base of the
 * application's AuthenticationProvider.
 */
public abstract class FMAuthenticationProvider implements AuthenticationProvider {
}
