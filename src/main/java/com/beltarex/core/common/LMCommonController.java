package com.beltarex.core.common;

import com.fliconz.fm.common.core.CoreController;
import com.fliconz.fm.common.util.TextHelper;
import com.fliconz.fw.runtime.util.PropertyManager;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 컨트롤러 기초 클래스( CoreController 상속 )
 * 컨트롤러에서 공통으로 사용하는 변수와 메소드들을 정의한다.
 */
public abstract class LMCommonController extends CoreController {
	protected final Logger theLogger = LoggerFactory.getLogger(getClass());

	protected abstract LMCommonService getService();

	/** ApplicationContext 변수 */
	private ApplicationContext appContext = null;

	/**
	 * ApplicaitonContext를 주입한다.
	 * @param ctx 주입할 ApplicationContext 객체
	 */
	public void setApplicationContext(ApplicationContext ctx) { appContext = ctx; }
	/*
	 * ApplicationContext를 리턴한다.
	 * @return 현재 컨트롤러의 ApplicationContext 객체
	 */
	public ApplicationContext getApplicationContext() { return appContext; }

	/**
	 * URL의 Context Name 리턴
	 * URL 중에 첫번째 "/" 이후의 문자열이 Context Name( Session 구분용 ) 이다.
	 * @param request HttpServletRequest 객체
	 * @param defaultPathName 경로를 얻지 못했을 때 리턴할 값
	 * @return Context Name( 실패 시 defaultPathName )
	 */
	public String getFirstPathName(HttpServletRequest request, String defaultPathName)
	{
		// Uses the pre-forward URI, so after a forward to an error page the first segment still
		// comes from the page originally requested.
		String requestURI = getRequestURI(request);
		String[] arrPath = TextHelper.split(requestURI, "/");
		if (arrPath == null || arrPath.length <= 0)
			return defaultPathName;
		// Takes element 0 as the context name, so a path like "/toc/main.do" yields "toc" only if
		// the split drops the empty piece before the leading slash.
		String firstPathName = arrPath[0];
		firstPathName = (null==firstPathName ? defaultPathName : firstPathName);
		return firstPathName;
	}
	public String getFirstPathName(HttpServletRequest request)
	{
		String firstPathName = getFirstPathName(request, null);
		if (firstPathName == null) {
			// When the request gives no first segment, falls back to the configured default, or
			// "toc" when no property is set.
			firstPathName = PropertyManager.getString("com.firstPathName.default", "toc");
		}
		return firstPathName;
	}

	public String getFirstPath(HttpServletRequest request, String defaultPath)
	{
		// getFirstPathName(request) fills in a property default, so defaultPath is used only if
		// that lookup itself returns null.
		String firstPathName = getFirstPathName(request);
		String firstPath = (null == firstPathName ? defaultPath : String.format("/%s", firstPathName));
		return firstPath;
	}
	public String getFirstPath(HttpServletRequest request)
	{
		String firstPathName = getFirstPathName(request);
		if (null == firstPathName) {
			return null;
		}
		String firstPath = String.format("/%s", firstPathName);
		return firstPath;
	}

	/**
	 * URL 요청 경로 리턴
	 * 오류 페이지로 forward 한 경우, RequestURI는 오류 페이지의 경로가 된다.
	 * forward 전의 요청 페이지 주소를 사용하기 위해서는 forward 된 request 객체를 사용해야 한다.
	 * 일반적인 상태에서는 request.getRequestURI() 와 동일하며,
	 * forward된 request 객체로부터 오류 페이지 return으로 사용할 경로만 얻어온다.
	 * @param request HttpServletRequest 객체
	 * @return RequestURI
	 */
	public String getRequestURI(HttpServletRequest request)
	{
		// A forward keeps the original URI in this standard servlet attribute; a plain request has
		// none, so getRequestURI() is used.
		String requestURI = (String)request.getAttribute("javax.servlet.forward.request_uri");
		if (requestURI == null)
			requestURI = request.getRequestURI();

		return requestURI;
	}

	/**
	 * URL 요청 시 QueryString 리턴
	 * 오류 페이지로 forward 한 경우, RequestURI는 오류 페이지의 경로가 된다.
	 * forward 전의 요청 페이지의 query string을 사용하기 위해서는 forward 된 request 객체를 사용해야 한다.
	 * 일반적인 상태에서는 request.getQueryString() 와 동일하며,
	 * forward된 request 객체로부터 오류 페이지 return으로 사용할 QueryString만 얻어온다.
	 * @param request HttpServletRequest 객체
	 * @return QueryString
	 */
	public String getRequestQuery(HttpServletRequest request)
	{
		// Same rule as getRequestURI: the forward attribute wins, and the live query string is the
		// fallback, which may itself be null.
		String queryString = (String)request.getAttribute("javax.servlet.forward.query");
		if (queryString == null)
			queryString = request.getQueryString();
			
		return queryString;
	}
	
	public String getRequestPath(HttpServletRequest request)
	{
		String requestURI = this.getRequestURI(request);
		// Strips the context path, e.g. "/app/toc/main.do" with context "/app" gives
		// "/toc/main.do"; this assumes the URI starts with the context path.
		return requestURI.substring(request.getContextPath().length());
	}

	/**
	 * 서비스에 접근하기 위해 HTTPS를 사용해야 할 경우에는 true를 return 해야 한다.
	 * HTTPS 통신이 불필요한 페이지들은 이 함수를 override 하여 false를 return하면 된다.
	 * 
	 * @return false 리턴 시 HTTPS 통신 불필요, true 리턴 시 HTTPS 통신 수행
	 */
	public boolean needHttpsRequest()
	{
		// Subclasses override this per page; the default comes from com.server.use_https and is
		// false when unset.
		return PropertyManager.getBoolean("com.server.use_https", false);
	}
	
	private String makeFullURL(boolean isSecure, String hostName, int listenPort)
	{
		if (isSecure) {
			if (listenPort > 0 && listenPort != 443)
				return String.format("https://%s:%d", hostName, listenPort);
			else
				return String.format("https://%s", hostName);
		} else {
			if (listenPort > 0 && listenPort != 80)
				return String.format("http://%s:%d", hostName, listenPort);
			else
				return String.format("http://%s", hostName);
		}
	}
	
	/**
	 * 설정에서 Server 포트 관련 값을 읽어서 사용할 서버의 URL을 생성한다.
	 * HTTP 접근과 HTTPS 접근을 모두 수용하기 위함.
	 * 
	 * @param needSecure - true 를 주면 HTTPS 서버의 경로를 리턴하고, false 일 경우 HTTP 서버의 경로를 리턴한다. 
	 */
	public String makeServerURL(HttpServletRequest request, boolean needSecure)
	{
		String hostName = request.getServerName();
		int listenPort = 0;
		if (needSecure) {
			listenPort = PropertyManager.getInt("com.server.https_port", 443);
		} else {
			listenPort = PropertyManager.getInt("com.server.http_port", 80);
		}
		// The host comes from the request, while the port always comes from configuration and
		// never from the request.
		return makeFullURL(needSecure, hostName, listenPort);
	}
	
	/**
	 * 서버의 풀 URL을 생성
	 * needHttpsRequest() 값을 조회하여 http 또는 https 서버의 URL을 생성함.
	 *   HTTP 서버 URL은 com.server.http_port 의 값으로 생성.
	 *   HTTPS 서버 URL은 com.server.https_port 의 값으로 생성.
	 */
	public String makeServerURL(HttpServletRequest request)
	{
		String hostName = request.getServerName();
		boolean needSecure = needHttpsRequest();
		int listenPort = 0;
		if (needSecure) {
			listenPort = PropertyManager.getInt("com.server.https_port", 443);
		} else {
			listenPort = PropertyManager.getInt("com.server.http_port", 80);
		}
		return makeFullURL(needSecure, hostName, listenPort);		
	}
	
	public String makePageURL(HttpServletRequest request, String pagePath)
	{
		// Calls needHttpsRequest() here so a subclass override decides the scheme; pagePath should
		// start with "/".
		String serverURL = makeServerURL(request, this.needHttpsRequest());
		return String.format("%s%s%s", serverURL, request.getContextPath(), pagePath);
	}
	
	public String makePageURL(HttpServletRequest request, String pagePathPrefix, String pagePathSuffix)
	{
		return makePageURL(request, String.format("%s%s", pagePathPrefix, pagePathSuffix));
	}

	public String makePagePath(HttpServletRequest request, String pagePath)
	{
		return String.format("%s%s", request.getContextPath(), pagePath);
	}
	
	public String makePagePath(HttpServletRequest request, String pagePathPrefix, String pagePathSuffix)
	{
		return String.format("%s%s%s", request.getContextPath(), pagePathPrefix, pagePathSuffix);
	}	

	/**
	 * 서비스 로그인 페이지 경로
	 */	
	public String getLoginPagePath(HttpServletRequest request, String firstPathName)
	{
		// A per-context property path.<name>.loginPage overrides the login path, e.g.
		// "/toc/member/login.do" for "toc".
		return PropertyManager.getString(String.format("path.%s.loginPage", firstPathName), String.format("/%s/member/login.do", firstPathName));
	}
	public String getLoginPagePath(HttpServletRequest request)
	{
		String firstPathName = this.getFirstPathName(request);
		return getLoginPagePath(request, firstPathName);
	}
	
	/**
	 * 메인 페이지 경로
	 */
	public String getMainPagePath(HttpServletRequest request, String firstPathName)
	{
		// A per-context property path.<name>.mainPage overrides the main page path, defaulting to
		// "/<name>/main.do".
		return PropertyManager.getString(String.format("path.%s.mainPage", firstPathName), String.format("/%s/main.do", firstPathName));
	}	
	public String getMainPagePath(HttpServletRequest request)
	{
		String firstPathName = this.getFirstPathName(request);
		return getMainPagePath(request, firstPathName);
	}
	
	
}
