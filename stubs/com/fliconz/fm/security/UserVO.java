package com.fliconz.fm.security;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Stand-in for the framework's UserVO: the logged-in user, as read by UserDetailService.
 */
public class UserVO implements UserDetails {
	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String username;
	private final String password;
	private final String useYn;
	private final int authFail;
	/** comp_no, dept_no */
	private final Map<String, Object> memberData;
	private Collection<? extends GrantedAuthority> authorities;
	private String firstMyMenuPath;
	private List<Map<String, Object>> childrenTeamListMap;

	public UserVO(String userId, String username, String password, String useYn, int authFail, Map<String, Object> memberData) {
		this.userId = userId;
		this.username = username;
		this.password = password;
		this.useYn = useYn;
		this.authFail = authFail;
		this.memberData = memberData;
	}

	public String getUserId() { return userId; }
	@Override
	public String getUsername() { return username; }
	@Override
	public String getPassword() { return password; }
	public String getUseYn() { return useYn; }
	public int getAuthFail() { return authFail; }
	public Map<String, Object> getMemberData() { return memberData; }

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() { return authorities; }
	public void setAuthorities(Collection<? extends GrantedAuthority> authorities) { this.authorities = authorities; }

	public String getFirstMyMenuPath() { return firstMyMenuPath; }
	public void setFirstMyMenuPath(String firstMyMenuPath) { this.firstMyMenuPath = firstMyMenuPath; }

	public List<Map<String, Object>> getChildrenTeamListMap() { return childrenTeamListMap; }
	public void setChildrenTeamListMap(List<Map<String, Object>> childrenTeamListMap) { this.childrenTeamListMap = childrenTeamListMap; }

	@Override
	public boolean isAccountNonExpired() { return true; }
	@Override
	public boolean isAccountNonLocked() { return true; }
	@Override
	public boolean isCredentialsNonExpired() { return true; }
	@Override
	public boolean isEnabled() { return true; }
}
