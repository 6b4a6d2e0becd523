/*
 * Authenticates a login by loading the user, rejecting disabled or locked accounts, then comparing
 * the submitted password with the stored one. The password is hashed with a per-user salt first
 * when encryption is configured. On a match, or for any SNSAuthenticationToken, it builds the role
 * list. That list holds either the login id or queried roles, then ROLE_MEMBER, ROLE_SUPER_ADMIN
 * for configured admin ids, and whatever an optional binder bean adds. The list is stored on the
 * UserVO, which also receives the first menu path and team list, and the UserVO becomes the
 * principal of the returned token. Because supports accepts every class, this provider is offered
 * all authentication types.
 */
package com.beltarex.core.security.login;

import com.fliconz.fm.exception.FMPasswordInputNumberException;
import com.fliconz.fm.exception.FMUserNotAvailableException;
import com.fliconz.fm.log.LogManager;
import com.fliconz.fm.security.FMAuthenticationProvider;
import com.fliconz.fm.security.IRoleBinder;
import com.fliconz.fm.security.SNSAuthenticationToken;
import com.fliconz.fm.security.SecurityConstant;
import com.fliconz.fm.security.UserDetailService;
import com.fliconz.fm.security.UserVO;
import com.fliconz.fw.runtime.util.PropertyManager;
import com.fliconz.fw.runtime.util.SpringBeanUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

@Component("beltarexAuthenticationProvider")
public class BeltarexAuthenticationProvider extends FMAuthenticationProvider {

	@Autowired
	private UserDetailService userDetailService;

	/**
	 * Used only when password.security.encryption is true, together with saltSource.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private SaltSource saltSource;

	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String username = authentication.getName();
		// Credentials must be a String, or this cast fails.
		String password = (String) authentication.getCredentials();

		LogManager.getAuthenticationLogger()
				.debug("인증 시작: username=[" + username + "], password=[****]");

		// 사용자 정보를 읽음
		UserVO userVO = null;
		String hashedPassword = null;
		Collection<? extends GrantedAuthority> authorities = null;
		userVO = userDetailService.loadUserByUsername(username);

		// Only the exact value "Y" marks an active user; any other value, including null, is
		// rejected before the password is checked.
		if(!"Y".equals(userVO.getUseYn())) {
			throw new FMUserNotAvailableException("사용이 중지된 사용자입니다.");
		}

		// 계정잠금
		int invaildInputNumber = PropertyManager.getInt("password.security.invaildInputNumber");
		// Lock check uses >=: with a limit of 5, a user with 5 recorded failures is refused even
		// with the correct password.
		if (userVO.getAuthFail() >= invaildInputNumber) {
			throw new FMPasswordInputNumberException("비밀번호 입력 실패 횟수가 " + invaildInputNumber + "회를 초과하였습니다.");
		}

		// Defaults to false, so without the property the stored password is compared as plain
		// text.
		boolean isEncrypted = PropertyManager.getBoolean("password.security.encryption", false);
		if (isEncrypted) {
			// 입력받은 비밀번호를 SALT와 함께 해시
			hashedPassword = passwordEncoder.encodePassword(password, saltSource.getSalt(userVO));
		} else {
			// 암호화 되지 않은 상태이면 hashedPassword는 password와 같음
			hashedPassword = password;
		}

		LogManager.getAuthenticationLogger().debug(
				"LOGIN_ID=[" + username + "], INPUT PASSWORD=[****], HASHED PASSWORD=[****]");

		List<SimpleGrantedAuthority> roles = new ArrayList<SimpleGrantedAuthority>();
		
		// 비밀번호가 일치하면 역할을 부여
		// SNS 로그인은 패스워드 비교 skip
		if ((hashedPassword.equals(userVO.getPassword())) || (authentication instanceof SNSAuthenticationToken)) {
			// With this flag the login id itself becomes the authority, e.g. login "user01" gets
			// authority "user01", and the role query is skipped.
			if (PropertyManager.getBoolean("permisstion.role.loginId.use", false)) {
				// 로그인 ID를 Role명으로 사용
				roles.add(new SimpleGrantedAuthority("" + username));
				LogManager.getAuthenticationLogger()
						.debug("LOGIN_ID=[" + username + "], ROLE_NM=[" + username + "] DEFINED");
			} else {
				// The user id is sent under both _USER_ID_ and USER_NO, along with company and
				// department numbers from the member data, for the role query.
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("_USER_ID_", userVO.getUserId());
				paramMap.put("USER_NO", userVO.getUserId());
				paramMap.put("LOGIN_ID", username);
				paramMap.put("COMP_NO",  userVO.getMemberData().get("comp_no"));
				paramMap.put("DEPT_NO",  userVO.getMemberData().get("dept_no"));

				// 사용자에게 지정된 Role 목록을 조회
				try {
					// A failed role query is only printed, so login continues with the roles added
					// below.
					List<Map<String, Object>> roleList = userDetailService
							.getUserRole(SecurityConstant.USER_ROLE_QUERY_KEY, paramMap);
					for (Map<String, Object> roleMap : roleList) {
						String role = (String) roleMap.get("ROLE_NM");
						roles.add(new SimpleGrantedAuthority(role));
						LogManager.getAuthenticationLogger().debug(
								"LOGIN_ID=[" + username + "], USER_ID=[" + userVO.getUserId() + "], ROLE_NM=[" + role + "] DEFINED");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 기본적으로 ROLE_MEMBER을 부여
			roles.add(new SimpleGrantedAuthority("ROLE_MEMBER"));
			LogManager.getAuthenticationLogger().debug(
					"LOGIN_ID=[" + username + "], ROLE_NM=[" + "ROLE_MEMBER" + "] DEFINED");

			// 설정에 정의된 ROLE_SUPER_ADMIN 역할 부여
			String[] admins = PropertyManager.getStringArray("permission.role.spuer_admin", new String[] { "admin" });
			if (admins != null) {
				for (String adminUser : admins) {
					if (username.equals(adminUser)) {
						roles.add(new SimpleGrantedAuthority("ROLE_SUPER_ADMIN"));
						LogManager.getAuthenticationLogger().debug(
								"USER_ID=[" + username + "], ROLE_NM=[" + "ROLE_SUPER_ADMIN" + "] DEFINED");
						break;
					}
				}
			}

			// 추가적인 역할부여
			String binderName = PropertyManager.getString("permisstion.role.binder");
			if (binderName != null && !"".equals(binderName)) {
				try {
					IRoleBinder roleBinder = (IRoleBinder) SpringBeanUtil.getBean(binderName);
					if (roleBinder != null) {
						roleBinder.bindRole(userVO, roles, userDetailService);
					}
				} catch (Exception e) {
					LogManager.getAuthenticationLogger()
							.debug("binderName=[" + binderName + "], " + e.getMessage());
				}
			}

			// The same list object becomes the token's authorities below.
			userVO.setAuthorities(roles);
			// 해당 사용자에 대해서 최초로 접근가능한 메뉴의 경로를 설정
			try {
				// A missing or failing first-menu lookup leaves the path unset but does not block
				// login.
				Map<String, Object> firstMyMenuMap = userDetailService.getFirstMyMenu(username);
				String firstMyMenuPath = null;
				if(firstMyMenuMap != null) {
					firstMyMenuPath = (String) firstMyMenuMap.get("PRGM_PATH");
					userVO.setFirstMyMenuPath(firstMyMenuPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			authorities = roles;

			//로그인 시 팀코드 얻어오기
			try {
				// Team list lookup failures are printed and ignored as well.
				userVO.setChildrenTeamListMap(userDetailService.getTeamList(userVO.getUserId(), username));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The principal is the enriched UserVO, and the credentials are the submitted password
			// rather than its hash.
			return new UsernamePasswordAuthenticationToken(userVO, password, authorities);
		} else {
			throw new BadCredentialsException("비밀번호 불일치");
		}

	}

	@Override
	public boolean supports(Class<?> authentication) {
		// SNS 로그인 등 다양한 인증 객체 타입을 모두 처리
		return true;
	}
}
