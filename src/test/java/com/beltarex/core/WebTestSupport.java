package com.beltarex.core;

import java.io.File;

import javax.servlet.Filter;

import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The application as web.xml joins it: the root and servlet contexts and the
 * security filter chain, started once on an in-memory database.
 */
public class WebTestSupport {
	public static final XmlWebApplicationContext root = new XmlWebApplicationContext();
	public static final XmlWebApplicationContext servlet = new XmlWebApplicationContext();
	public static final MockMvc mockMvc;

	static {
		// This is set before root.refresh() so the contexts can read it. DB_CLOSE_DELAY=-1 keeps
		// the in-memory H2 database alive while no connection is open, so rows inserted by one
		// test remain for the rest of the run.
		System.setProperty("jdbc.url", "jdbc:h2:mem:beltarex;DB_CLOSE_DELAY=-1");
		TomcatServletContext servletContext = new TomcatServletContext(new File("src/main/webapp"));
		root.setServletContext(servletContext);
		root.setConfigLocation("/WEB-INF/spring/root-context.xml");
		root.refresh();
		// The root must be registered in the servlet context before the servlet context is
		// refreshed, so that web-layer lookups through the servlet context find it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
		servlet.setParent(root);
		servlet.setServletContext(servletContext);
		servlet.setConfigLocation("/WEB-INF/spring/servlet-context.xml");
		servlet.refresh();
		// The filter chain is a root-context bean; without it, requests would skip security.
		mockMvc = MockMvcBuilders.webAppContextSetup(servlet).addFilters(root.getBean("springSecurityFilterChain", Filter.class)).build();
	}

	/** A servlet context over a folder whose getRealPath("/") ends with "/", as Tomcat's does. */
	public static class TomcatServletContext extends MockServletContext {
		public TomcatServletContext(File base) {
			super("file:" + base.getAbsolutePath());
		}

		@Override
		public String getRealPath(String path) {
			String realPath = super.getRealPath(path);
			// Only "/" gains the trailing slash; other paths are returned as the mock gives them.
			return "/".equals(path) ? realPath + "/" : realPath;
		}

		/** Tomcat knows no type for *.do; the mock's lookup needs javax.activation, gone from JDK 11 */
		@Override
		public String getMimeType(String filePath) {
			return null;
		}
	}
}
