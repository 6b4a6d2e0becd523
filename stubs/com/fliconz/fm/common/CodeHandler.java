package com.fliconz.fm.common;

import com.fliconz.fw.runtime.dao.BaseDAO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework's CodeHandler (bean codeHandler):
 * the codes of a code group in one language, from the code table.
 */
public class CodeHandler {
	private final BaseDAO dao;

	public CodeHandler(BaseDAO dao) {
		this.dao = dao;
	}

	/**
	 * @return code → code name, in code order
	 */
	public Map<String, String> getCodeList(String codeGroup, String codeLang) {
		List<Map<String, Object>> rows = dao.queryForList(
				"SELECT code, code_nm FROM tb_code WHERE code_group = ? AND code_lang = ? ORDER BY code", codeGroup, codeLang);
		Map<String, String> codeMap = new LinkedHashMap<String, String>();
		for (Map<String, Object> row : rows) {
			codeMap.put((String) row.get("CODE"), (String) row.get("CODE_NM"));
		}
		return codeMap;
	}
}
