/*
 * Base class for services. Spring injects the DAO named "commonDAO" into this class, and init then
 * passes it to the parent, so inherited data access uses it. getCodeProperties fetches the
 * codeHandler bean on every call and copies one code group's map into a new Properties object.
 */
package com.beltarex.core.common;

import com.fliconz.fm.common.BaseService;
import com.fliconz.fm.common.CodeHandler;
import com.fliconz.fw.runtime.dao.BaseDAO;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 서비스의 기초 클래스
 * 서비스 클래스들이 상속하는 abstract 클래스.
 * 
 */
public abstract class LMCommonService extends BaseService implements Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	@Autowired
	@Qualifier("commonDAO")
	private BaseDAO dao;
	
	
	/**
	 * Runs after field injection, so dao is already set when it is handed to the parent.
	 */
	@PostConstruct
	public void init()
	{
		 super.setDAO(dao);
	}
	
	/**
	 * 코드목록 가져오기 (리스트용)
	 * @param prop codeGroup, codeLang 을 담은 Properties
	 */
	public Properties getCodeProperties(Properties prop)
	{
		CodeHandler ch = (CodeHandler)getApplicationContext().getBean("codeHandler");
		
		if(ch == null)
			return null;
		
		// codeLang falls back to "ko" when prop lacks it, while codeGroup is passed exactly as
		// found.
		Map codeMap = ch.getCodeList(prop.getProperty("codeGroup"), prop.getProperty("codeLang", "ko"));
		
		Properties resultProp = new Properties();
		// Properties is a Hashtable, so a null key or value in codeMap makes putAll throw.
		resultProp.putAll(codeMap);
		
		return resultProp;
	}
}
