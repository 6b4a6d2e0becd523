package com.beltarex.core.sns;

import com.fliconz.fm.common.snslogin.ISNSLogin;
import com.fliconz.fw.runtime.util.PropertyManager;
import com.beltarex.core.common.LMCommonController;
import com.beltarex.core.common.LMCommonService;
import com.beltarex.core.common.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@RequestMapping("/sns")
@Controller("snsController")
public class SNSController extends LMCommonController {
	
	/**
	 * Injected service that getService returns to the shared LMCommonController logic.
	 */
	@Autowired
	private SNSService snsService;	
	
	/**
	 * Get SNSService
	 */
	protected LMCommonService getService() {
		return snsService;
	}

	
	
	
	/**
	 * SNS 서비스 정보 취득.
	 * CI(Client Information)
	 * 
	 * @param requestParams
	 * @param request
	 * @param response
	 */
	@RequestMapping("/ci.do")
	@ResponseBody
	@Transactional
	public String clientId(@RequestParam Map<String, String> requestParams, HttpServletRequest request, HttpServletResponse response) throws Exception {
				
		// Any failure, including a failed property lookup or a failed getInstance call, is turned
		// into an error JSON string, so the caller gets a response body instead of an exception.
		try {
			/*
			 * SNS 서비스 목록 취득.
			 */
			String[] services =  PropertyManager.getStringArray("sns.available.service");
			
			
			// The result has one entry per service name; if the name list is null, the response is
			// an empty JSON object.
			Map<String, Object> ciMap = new HashMap<String, Object>();
			
			if(services != null){				
				for(int i = 0; i < services.length; i++){
					
					// Each name builds its property keys, so a service "kakao" reads
					// sns.kakao.clientId, sns.kakao.clientSecret and sns.kakao.redirectURL.
					String service = services[i];
					
					/*
					 * clientId 취득
					 */
					String clientId = PropertyManager.getString("sns."+services[i]+".clientId");
					
					/*
					 * clientSecret 취득
					 */
					String clientSecret = PropertyManager.getString("sns." + services[i] + ".clientSecret");
					
					/*
					 * redirectURL 취득
					 */
					String redirectURL = PropertyManager.getString("sns." + services[i] + ".redirectURL");
					
					/*
					 * SNS 서비스 별 instance 취득.
					 */
					ISNSLogin snsLogin = ISNSLogin.getInstance(service, request.getSession(), clientId, clientSecret, redirectURL);
					
					// The clientSecret is only passed to getInstance and is never put into this
					// map, so it is not part of the response.
					Map<String, Object> serviceMap = new HashMap<String, Object>();
					serviceMap.put("clientId", clientId);
					serviceMap.put("redirectURL", redirectURL);
					// The start URL comes from the session-bound login instance, so the value can
					// depend on the current session.
					serviceMap.put("firstRequestURL", snsLogin.getFirstRequestUrl());
					serviceMap.put("type", service);
					
					// A name listed twice overwrites its earlier entry, since the map is keyed by
					// service name.
					ciMap.put(service, serviceMap);
					
				}
			}
			
			return JSONUtil.createJSON(ciMap).toJSONString();
		} catch (Exception e) {
			e.printStackTrace();			
			// Only the error path sets a content type; the success path leaves it to the
			// framework's handling of @ResponseBody strings.
			response.setContentType("text/html;charset=UTF-8");		
			JSONObject json = JSONUtil.createErrorJSON(e);
			return json.toJSONString();
		}
		
	}	
	
	
	/**
	 * KAKAO Callback 페이지
	 * 
	 * @param requestParams
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/oauth/kakao.do")	
	public ModelAndView kakaoCallback(@RequestParam Map<String, String> requestParams, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// The view gets every request parameter the provider sent back, copied as model attributes
		// under the same names.
		ModelAndView mnv = new ModelAndView("/sns/kakao_login");
		
		mnv.addAllObjects(requestParams);
		
		return mnv;
		
	}
	
	
	/**
	 * Naver Callback 페이지
	 * 
	 * @param requestParams
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/oauth/naver.do")	
	public ModelAndView naverCallback(@RequestParam Map<String, String> requestParams, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// Same as the Kakao handler; only the view name differs.
		ModelAndView mnv = new ModelAndView("/sns/naver_login");
		
		mnv.addAllObjects(requestParams);
		
		return mnv;
		
	}
	
	/**
	 * Google Callback 페이지
	 * 
	 * @param requestParams
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/oauth/google.do")	
	public ModelAndView googleCallback(@RequestParam Map<String, String> requestParams, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// Same pattern: all query parameters are forwarded to the Google view.
		ModelAndView mnv = new ModelAndView("/sns/google_login");
		
		mnv.addAllObjects(requestParams);
		
		return mnv;
		
	}
	
	/**
	 * Facebook Callback 페이지
	 * 
	 * @param requestParams
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping("/oauth/facebook.do")	
	public ModelAndView facebookCallback(@RequestParam Map<String, String> requestParams, HttpServletRequest request, HttpServletResponse response) throws Exception{
		
		// Same pattern: all query parameters are forwarded to the Facebook view.
		ModelAndView mnv = new ModelAndView("/sns/facebook_login");
		
		mnv.addAllObjects(requestParams);
		
		return mnv;
		
	}

	
}
