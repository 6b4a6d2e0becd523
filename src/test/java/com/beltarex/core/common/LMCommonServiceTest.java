/*
 * Inserts code rows into the in-memory database through the commonDAO bean. It checks that
 * getCodeProperties returns, as code-to-name Properties, only the codes of the asked group and
 * language.
 */
package com.beltarex.core.common;

import static com.beltarex.core.WebTestSupport.root;
import static org.junit.Assert.assertEquals;

import com.fliconz.fw.runtime.dao.BaseDAO;

import java.util.Properties;

import org.junit.Test;

public class LMCommonServiceTest {
	@Test
	public void getCodePropertiesReadsTheCodesOfAGroupInTheAskedLanguage() {
		root.getBean("commonDAO", BaseDAO.class).update("INSERT INTO tb_code (code_group, code_lang, code, code_nm) VALUES"
				+ " ('COLOR', 'ko', 'R', '빨강'), ('COLOR', 'ko', 'B', '파랑'), ('COLOR', 'en', 'R', 'Red'), ('SIZE', 'ko', 'S', '작음')");
		LMCommonService service = root.getBean("resourceService", LMCommonService.class);

		Properties prop = new Properties();
		prop.setProperty("codeGroup", "COLOR");
		Properties korean = new Properties();
		korean.setProperty("R", "빨강");
		korean.setProperty("B", "파랑");
		// With no codeLang the Korean rows are expected, and the SIZE group and the English row
		// stay out.
		assertEquals(korean, service.getCodeProperties(prop));

		prop.setProperty("codeLang", "en");
		Properties english = new Properties();
		english.setProperty("R", "Red");
		assertEquals(english, service.getCodeProperties(prop));
	}
}
