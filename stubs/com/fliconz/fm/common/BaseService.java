package com.fliconz.fm.common;

import com.fliconz.fw.runtime.dao.BaseDAO;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the framework's BaseService: the base of the services.
 * Holds the DAO and the ApplicationContext that Spring hands in.
 */
public abstract class BaseService implements ApplicationContextAware {
	private transient BaseDAO dao;

	private transient ApplicationContext applicationContext;

	protected abstract String getNameSpace();

	public void setDAO(BaseDAO dao) { this.dao = dao; }

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) { this.applicationContext = applicationContext; }

	public ApplicationContext getApplicationContext() { return applicationContext; }
}
