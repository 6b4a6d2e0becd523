/*
 * Tests the login both through the /login form on MockMvc and by calling the root context's
 * authentication manager directly. Users are inserted once for the class into the shared in-memory
 * database. The settings login.bluekey and permisstion.role.binder are cleared after each test.
 */
package com.beltarex.core.security.login;

import static com.beltarex.core.WebTestSupport.mockMvc;
import static com.beltarex.core.WebTestSupport.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.fliconz.fm.exception.FMPasswordInputNumberException;
import com.fliconz.fm.exception.FMUserNotAvailableException;
import com.fliconz.fm.security.IRoleBinder;
import com.fliconz.fm.security.SNSAuthenticationToken;
import com.fliconz.fm.security.UserVO;
import com.fliconz.fw.runtime.dao.BaseDAO;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.BeanIds;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/** The login, through the form and through the authentication manager that the form hands it to */
public class BeltarexAuthenticationProviderTest {
	/**
	 * Looked up once in addUsers and shared by all tests.
	 */
	private static AuthenticationManager authenticationManager;

	/** adds a user whose password is stored as the README says: SHA-256 of password{loginId}, hex */
	private static void addUser(BaseDAO dao, String userId, String loginId, String password, String useYn, int authFail) {
		// H2 hashes inside the INSERT, so the stored value is the hex SHA-256 of, for example,
		// secret{alice}. Since the login id is part of the hashed text, equal passwords of
		// different users give different hashes.
		dao.update("INSERT INTO tb_user (user_id, login_id, password, use_yn, auth_fail, comp_no, dept_no) VALUES (?, ?, RAWTOHEX(HASH('SHA-256', ?)), ?, ?, 'C1', 'D1')",
				userId, loginId, password + "{" + loginId + "}", useYn, authFail);
	}

	@BeforeClass
	public static void addUsers() {
		authenticationManager = root.getBean(BeanIds.AUTHENTICATION_MANAGER, AuthenticationManager.class);
		BaseDAO dao = root.getBean("commonDAO", BaseDAO.class);
		// auth_fail 4 still lets alice log in, while the locked user with 5 is refused.
		addUser(dao, "u1", "alice", "secret", "Y", 4);
		// use_yn N marks a stopped user.
		addUser(dao, "u2", "stopped", "secret", "N", 0);
		addUser(dao, "u3", "locked", "secret", "Y", 5);
		addUser(dao, "u4", "admin", "secret", "Y", 0);
		dao.update("INSERT INTO tb_user_role (user_id, role_nm) VALUES ('u1', 'ROLE_DESIGNER'), ('u1', 'ROLE_EDITOR')");
		// The menus are inserted out of sort order, so the test can show that sort_no picks the
		// first menu.
		dao.update("INSERT INTO tb_user_menu (user_id, prgm_path, sort_no) VALUES ('u1', '/toc/second.do', 2), ('u1', '/toc/first.do', 1)");
		// Only u1's team is expected in alice's team list.
		dao.update("INSERT INTO tb_user_team (user_id, team_cd, team_nm) VALUES ('u1', 'T1', 'Design'), ('u4', 'T9', 'Admin')");
	}

	@After
	public void restoreSettings() {
		System.clearProperty("login.bluekey");
		System.clearProperty("permisstion.role.binder");
	}

	private static Set<String> roles(Authentication authentication) {
		Set<String> roles = new HashSet<String>();
		for (GrantedAuthority authority : authentication.getAuthorities()) {
			roles.add(authority.getAuthority());
		}
		return roles;
	}

	/**
	 * Asserts the exact exception class, not a subclass, and its message; a successful login fails
	 * the test.
	 */
	private static void assertRefused(Class<? extends AuthenticationException> type, String message, String loginId, String password) {
		try {
			authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(loginId, password));
			fail(loginId + " logged in");
		} catch (AuthenticationException e) {
			assertEquals(type, e.getClass());
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void formLoginWithTheRightPasswordRedirectsToTheRoot() throws Exception {
		// csrf() adds a valid CSRF token to the form POST.
		mockMvc.perform(post("/login").param("username", "alice").param("password", "secret").with(csrf())).andExpect(redirectedUrl("/"));
	}

	@Test
	public void formLoginWithAWrongPasswordRedirectsToTheErrorPage() throws Exception {
		mockMvc.perform(post("/login").param("username", "alice").param("password", "wrong").with(csrf())).andExpect(redirectedUrl("/login?error"));
	}

	@Test
	public void loginIsRefusedToUnknownStoppedAndLockedUsersAndWrongPasswords() {
		// One case for each refusal: an unknown login id, use_yn N, auth_fail 5, and a password
		// that differs only in case.
		assertRefused(UsernameNotFoundException.class, "사용자를 찾을 수 없습니다: nobody", "nobody", "secret");
		assertRefused(FMUserNotAvailableException.class, "사용이 중지된 사용자입니다.", "stopped", "secret");
		assertRefused(FMPasswordInputNumberException.class, "비밀번호 입력 실패 횟수가 5회를 초과하였습니다.", "locked", "secret");
		assertRefused(BadCredentialsException.class, "비밀번호 불일치", "alice", "Secret");
	}

	@Test
	public void snsTokenLogsInWithoutThePasswordButASetBluekeyDoesNot() {
		System.setProperty("login.bluekey", "blue");
		// With login.bluekey set to blue, a password equal to it is still refused.
		assertRefused(BadCredentialsException.class, "비밀번호 불일치", "alice", "blue");

		// An SNSAuthenticationToken carries an access token instead of a password and is expected
		// to log alice in.
		assertEquals("alice", authenticationManager.authenticate(new SNSAuthenticationToken("alice", "sns-access-token")).getName());
	}

	@Test
	public void loginGrantsRolesAndSetsFirstMenuAndTeams() {
		Authentication alice = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken("alice", "secret"));
		UserVO userVO = (UserVO) alice.getPrincipal();
		// ROLE_MEMBER is expected besides the two roles from tb_user_role.
		assertEquals(new HashSet<String>(Arrays.asList("ROLE_DESIGNER", "ROLE_EDITOR", "ROLE_MEMBER")), roles(alice));
		// sort_no 1 makes /toc/first.do the first menu, though it was inserted second.
		assertEquals("/toc/first.do", userVO.getFirstMyMenuPath());
		assertEquals(1, userVO.getChildrenTeamListMap().size());
		assertEquals("Design", userVO.getChildrenTeamListMap().get(0).get("TEAM_NM"));

		Authentication admin = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken("admin", "secret"));
		// admin has no tb_user_role rows, yet gets ROLE_SUPER_ADMIN besides ROLE_MEMBER.
		assertEquals(new HashSet<String>(Arrays.asList("ROLE_MEMBER", "ROLE_SUPER_ADMIN")), roles(admin));
		// admin has no tb_user_menu rows, so there is no first menu path.
		assertEquals(null, ((UserVO) admin.getPrincipal()).getFirstMyMenuPath());

		// The binder is registered as a bean before its name goes into permisstion.role.binder. It
		// adds ROLE_ plus dept_no, which addUser stores as D1. The singleton stays registered
		// after this test; only the setting is cleared.
		root.getBeanFactory().registerSingleton("testRoleBinder", (IRoleBinder) (user, roles, userDetailService) -> roles.add(new SimpleGrantedAuthority("ROLE_" + user.getMemberData().get("dept_no"))));
		System.setProperty("permisstion.role.binder", "testRoleBinder");
		assertTrue(roles(authenticationManager.authenticate(new UsernamePasswordAuthenticationToken("admin", "secret"))).contains("ROLE_D1"));
	}
}
