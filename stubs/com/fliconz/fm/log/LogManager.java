package com.fliconz.fm.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the framework's LogManager: the application's named loggers.
 */
public class LogManager {
	private static final Logger authenticationLogger = LoggerFactory.getLogger("authentication");

	public static Logger getAuthenticationLogger() {
		return authenticationLogger;
	}
}
