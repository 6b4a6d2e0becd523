package com.fliconz.fm.security;

import com.fliconz.fw.runtime.dao.BaseDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Stand-in for the framework's UserDetailService (bean userDetailService):
 * the user store, over the user tables of schema.sql.
 */
public class UserDetailService implements UserDetailsService {
	private final BaseDAO dao;

	public UserDetailService(BaseDAO dao) {
		this.dao = dao;
	}

	@Override
	public UserVO loadUserByUsername(String username) throws UsernameNotFoundException {
		List<Map<String, Object>> rows = dao.queryForList(
				"SELECT user_id, login_id, password, use_yn, auth_fail, comp_no, dept_no FROM tb_user WHERE login_id = ?", username);
		if (rows.isEmpty())
			throw new UsernameNotFoundException("사용자를 찾을 수 없습니다: " + username);
		Map<String, Object> row = rows.get(0);
		Map<String, Object> memberData = new HashMap<String, Object>();
		memberData.put("comp_no", row.get("COMP_NO"));
		memberData.put("dept_no", row.get("DEPT_NO"));
		return new UserVO((String) row.get("USER_ID"), (String) row.get("LOGIN_ID"), (String) row.get("PASSWORD"),
				(String) row.get("USE_YN"), ((Number) row.get("AUTH_FAIL")).intValue(), memberData);
	}

	/**
	 * @param queryKey SecurityConstant.USER_ROLE_QUERY_KEY
	 * @param params _USER_ID_ of the user
	 * @return rows with ROLE_NM
	 */
	public List<Map<String, Object>> getUserRole(String queryKey, Map<String, Object> params) {
		if (!SecurityConstant.USER_ROLE_QUERY_KEY.equals(queryKey))
			throw new IllegalArgumentException("unknown query: " + queryKey);
		return dao.queryForList("SELECT role_nm FROM tb_user_role WHERE user_id = ?", params.get("_USER_ID_"));
	}

	/**
	 * @return the user's first menu, a row with PRGM_PATH, or null when the user has none
	 */
	public Map<String, Object> getFirstMyMenu(String loginId) {
		List<Map<String, Object>> rows = dao.queryForList("SELECT m.prgm_path FROM tb_user_menu m JOIN tb_user u ON u.user_id = m.user_id"
				+ " WHERE u.login_id = ? ORDER BY m.sort_no LIMIT 1", loginId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * @return the user's teams, rows with TEAM_CD and TEAM_NM
	 */
	public List<Map<String, Object>> getTeamList(String userId, String loginId) {
		return dao.queryForList("SELECT t.team_cd, t.team_nm FROM tb_user_team t JOIN tb_user u ON u.user_id = t.user_id"
				+ " WHERE u.user_id = ? AND u.login_id = ? ORDER BY t.team_cd", userId, loginId);
	}
}
