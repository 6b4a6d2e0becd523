/*
 * Drives the path and URL helpers of the resourceController bean with mock requests. It checks how
 * they follow forward attributes and the settings read from system properties. Every property a
 * test sets is cleared after it, so later tests see the defaults.
 */
package com.beltarex.core.common;

import static com.beltarex.core.WebTestSupport.servlet;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class LMCommonControllerTest {
	private final LMCommonController controller = servlet.getBean("resourceController", LMCommonController.class);

	@After
	public void restoreSettings() {
		// Every key a test here sets must be in this list, or its value carries over into the
		// other tests.
		for (String key : new String[] { "com.firstPathName.default", "path.toc.loginPage", "com.server.use_https", "com.server.http_port", "com.server.https_port" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void pathHelpersReadTheRequestedPathAndKeepItAcrossAForward() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/toc/main.do");
		request.setContextPath("/app");
		request.setQueryString("a=1");
		assertEquals("/toc/main.do", controller.getRequestPath(request));
		assertEquals("a=1", controller.getRequestQuery(request));

		MockHttpServletRequest forwarded = new MockHttpServletRequest("GET", "/error.do");
		// The forward attributes hold the URI and query first requested, and the helpers are
		// expected to use them instead of "/error.do".
		forwarded.setAttribute("javax.servlet.forward.request_uri", "/toc/main.do");
		forwarded.setAttribute("javax.servlet.forward.query", "b=2");
		assertEquals("/toc/main.do", controller.getRequestURI(forwarded));
		assertEquals("b=2", controller.getRequestQuery(forwarded));
		assertEquals("/toc", controller.getFirstPath(forwarded));
		// With no setting, the login path is the first path plus "/member/login.do".
		assertEquals("/toc/member/login.do", controller.getLoginPagePath(forwarded));
		assertEquals("/toc/main.do", controller.getMainPagePath(forwarded));
		System.setProperty("path.toc.loginPage", "/toc/signin.do");
		assertEquals("/toc/signin.do", controller.getLoginPagePath(forwarded));

		MockHttpServletRequest top = new MockHttpServletRequest("GET", "/");
		// "/" has no first segment, so the given default "home" comes back; without a default the
		// expected fallback is "toc".
		assertEquals("home", controller.getFirstPathName(top, "home"));
		assertEquals("toc", controller.getFirstPathName(top));
		System.setProperty("com.firstPathName.default", "shop");
		// The com.firstPathName.default setting wins over the "/unused" argument.
		assertEquals("/shop", controller.getFirstPath(top, "/unused"));
	}

	@Test
	public void serverUrlsTakeTheirSchemeAndPortFromTheSettings() {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/toc/main.do");
		request.setServerName("logo.example");
		request.setContextPath("/app");
		assertEquals("http://logo.example", controller.makeServerURL(request));
		assertEquals("https://logo.example", controller.makeServerURL(request, true));

		System.setProperty("com.server.http_port", "8080");
		System.setProperty("com.server.https_port", "8443");
		// use_https is unset, so http and port 8080 apply, and the context path /app stays in the
		// URL.
		assertEquals("http://logo.example:8080/app/toc/list.do", controller.makePageURL(request, "/toc", "/list.do"));
		System.setProperty("com.server.use_https", "true");
		// Setting use_https switches both the scheme and the port.
		assertEquals("https://logo.example:8443/app/toc/list.do", controller.makePageURL(request, "/toc/list.do"));
		assertEquals("/app/toc/list.do", controller.makePagePath(request, "/toc", "/list.do"));
	}
}
