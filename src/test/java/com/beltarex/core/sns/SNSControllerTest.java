/*
 * Tests the SNS endpoints through the shared MockMvc. /sns/ci.do answers each enabled service with
 * its client id, its redirect URL and the provider's authorization URL, whose state is kept in the
 * session. Each callback forwards code and state to its JSP view, and sns.available.service is
 * cleared after each test.
 */
package com.beltarex.core.sns;

import static com.beltarex.core.WebTestSupport.mockMvc;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;

public class SNSControllerTest {
	@After
	public void restoreSettings() {
		System.clearProperty("sns.available.service");
	}

	@Test
	public void ciAnswersEachServiceWithItsAuthorizationUrl() throws Exception {
		String[][] services = {
				{ "kakao", "https://kauth.kakao.com/oauth/authorize?" },
				{ "naver", "https://nid.naver.com/oauth2.0/authorize?" },
				{ "google", "https://accounts.google.com/o/oauth2/v2/auth?" },
				{ "facebook", "https://www.facebook.com/dialog/oauth?" } };

		// andReturn keeps the request, so the session holding each state can be read below.
		MvcResult result = mockMvc.perform(get("/sns/ci.do")).andExpect(jsonPath("$.RESULT").value("ok")).andReturn();

		JSONObject json = (JSONObject) new JSONParser().parse(result.getResponse().getContentAsString());
		HttpSession session = result.getRequest().getSession();
		for (String[] service : services) {
			JSONObject ci = (JSONObject) json.get(service[0]);
			// Each redirect URL is expected at /sns/oauth/ plus the service name plus .do, on
			// localhost port 8080.
			String redirectURL = "http://localhost:8080/sns/oauth/" + service[0] + ".do";
			assertEquals(service[0], ci.get("type"));
			assertEquals(redirectURL, ci.get("redirectURL"));
			// The expected URL takes the state from the session attribute SNS_STATE_ plus the
			// service, so it matches only if the URL carries the stored state; only google adds a
			// scope.
			assertEquals(service[1] + "response_type=code&client_id=" + ci.get("clientId") + "&redirect_uri=" + URLEncoder.encode(redirectURL, "UTF-8")
					+ "&state=" + session.getAttribute("SNS_STATE_" + service[0]) + ("google".equals(service[0]) ? "&scope=openid%20email%20profile" : ""),
					ci.get("firstRequestURL"));
		}
	}

	@Test
	public void ciWithNoServiceAnswersNoResult() throws Exception {
		// An empty setting enables no service, so no_result is expected rather than an empty ok.
		System.setProperty("sns.available.service", "");

		mockMvc.perform(get("/sns/ci.do")).andExpect(jsonPath("$.RESULT").value("no_result"));
	}

	@Test
	public void ciWithAnUnknownServiceAnswersErrorJson() throws Exception {
		// One unknown name turns the whole answer into error JSON, although naver is valid.
		System.setProperty("sns.available.service", "naver,nosuch");

		mockMvc.perform(get("/sns/ci.do"))
				.andExpect(jsonPath("$.RESULT").value("error"))
				.andExpect(jsonPath("$.MSG").value(containsString("nosuch")));
	}

	@Test
	public void callbacksRenderTheirViewsWithWhatTheProviderSent() throws Exception {
		for (String service : new String[] { "kakao", "naver", "google", "facebook" }) {
			// Each callback must pass code and state to the model unchanged.
			mockMvc.perform(get("/sns/oauth/" + service + ".do").param("code", "abc").param("state", "xyz"))
					.andExpect(forwardedUrl("/WEB-INF/views/sns/" + service + "_login.jsp"))
					.andExpect(model().attribute("code", "abc"))
					.andExpect(model().attribute("state", "xyz"));
		}
	}
}
