package com.fliconz.fm.common.core;

import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the framework's CoreController: the base of the controllers.
 * Spring hands its ApplicationContext to the subclass's setApplicationContext.
 */
public abstract class CoreController implements ApplicationContextAware {
}
