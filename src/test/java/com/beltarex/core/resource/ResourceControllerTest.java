/*
 * Tests the resource endpoints through the shared MockMvc: SVG logos picked by type, logo
 * templates and the font list. Some tests build their request on a TomcatServletContext over a
 * temporary folder. There the controller finds the WEB-INF and resources files that the test
 * wrote, not those of src/main/webapp.
 */
package com.beltarex.core.resource;

import static com.beltarex.core.WebTestSupport.mockMvc;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.beltarex.core.WebTestSupport.TomcatServletContext;
import com.beltarex.core.common.util.SVGUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.test.web.servlet.ResultActions;

public class ResourceControllerTest {
	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	/** GET url on a webapp rooted at the temporary folder */
	private ResultActions getFromTemporaryWebapp(String url) throws Exception {
		// The request builder gets its own servlet context, rooted at the temporary folder,
		// instead of the one that MockMvc was built with.
		return mockMvc.perform(servletContext -> get(url).buildRequest(new TomcatServletContext(webapp.getRoot())));
	}

	private File write(String path, String text) throws Exception {
		File file = new File(webapp.getRoot(), path);
		// Creates the missing folders first, since the paths go several levels deep.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void svgLogoAnswersAnSvgOfTheAskedTypes() throws Exception {
		mockMvc.perform(get("/resources/svg/logo.do").param("symbol_select_list", "industry/it,style/lively"))
				.andExpect(content().contentType("image/svg+xml;charset=UTF-8"))
				.andExpect(content().string(containsString("<svg")));
	}

	@Test
	public void svgLogoWithNoFileAnswersErrorJsonWithTheTypeEscaped() throws Exception {
		// The type is expected HTML-escaped in the message, followed by /A/a.
		mockMvc.perform(get("/resources/svg/logo.do").param("symbol_select_list", "<b>nosuch</b>"))
				.andExpect(jsonPath("$.RESULT").value("error"))
				.andExpect(jsonPath("$.MSG").value("FileNotFoundException: &lt;b&gt;nosuch&lt;/b&gt;/A/a"));
	}

	@Test
	public void svgLogoTakesNoFileFromOutsideTheLogoFolder() throws Exception {
		write("WEB-INF/svg/logo/alpha/A/a/Aa1.svg", "<svg/>");
		write("WEB-INF/other/A/a/Aa1.svg", "<svg/>");

		// A file exists under WEB-INF/other, yet a type that climbs there must still end in
		// FileNotFoundException.
		getFromTemporaryWebapp("/resources/svg/logo.do?symbol_select_list=../../other")
				.andExpect(jsonPath("$.MSG").value("FileNotFoundException: ../../other/A/a"));
	}

	@Test
	public void svgLogoAndSvgStringKeepNonAsciiText() throws Exception {
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\"><title>로고 – ★</title></svg>";
		// The file sits under the type folder and then A/a, the subpath seen in the error messages
		// above.
		write("WEB-INF/svg/logo/industry/it/A/a/Aa1.svg", svg);

		// The endpoint's answer and SVGUtil.svgString must both return the text unchanged,
		// non-ASCII characters included.
		getFromTemporaryWebapp("/resources/svg/logo.do?symbol_select_list=industry/it").andExpect(content().string(svg));
		assertEquals(svg, SVGUtil.svgString(new File(webapp.getRoot(), "WEB-INF/svg/logo").getPath(), null, "industry/it"));
	}

	@Test
	public void svgContentPicksAFileOfTheAskedTypes() throws Exception {
		// The logo folder path is relative to the working directory, so this test must run from
		// the project root.
		Map svgMap = SVGUtil.svgContent("src/main/webapp/WEB-INF/svg/logo", null, "industry/it");

		assertEquals("industry/it/Aa1.svg", svgMap.get("svg_file_name"));
		assertTrue(((String) svgMap.get("svg_content")).startsWith("<svg"));
	}

	@Test
	public void templateLogoAnswersTheTemplateXml() throws Exception {
		mockMvc.perform(get("/resources/template/logo.do").param("name", "basic"))
				.andExpect(content().contentType("text/xml;charset=UTF-8"))
				.andExpect(content().string(new String(Files.readAllBytes(new File("src/main/webapp/WEB-INF/template/logo/basic.xml").toPath()), StandardCharsets.UTF_8)));
	}

	@Test
	public void templateLogoRefusesDotsAndMissingTemplates() throws Exception {
		// A name with dots gets error JSON that names the input.
		mockMvc.perform(get("/resources/template/logo.do").param("name", "../x"))
				.andExpect(jsonPath("$.RESULT").value("error"))
				.andExpect(jsonPath("$.MSG").value("Invalid name: ../x"));
		// A missing template gives error JSON, not XML, with the exception class as ERROR_TYPE.
		mockMvc.perform(get("/resources/template/logo.do").param("name", "nosuch"))
				.andExpect(content().contentType("application/json;charset=UTF-8"))
				.andExpect(jsonPath("$.RESULT").value("error"))
				.andExpect(jsonPath("$.ERROR_TYPE").value("java.nio.file.NoSuchFileException"));
	}

	@Test
	public void fontListAnswersTheFontsOfTheFontFolder() throws Exception {
		mockMvc.perform(get("/resources/font/list.do"))
				.andExpect(jsonPath("$.RESULT").value("ok"))
				.andExpect(jsonPath("$.fontList[0].font_file_path").value("Placeholder.ttf"));
	}

	@Test
	public void fontListTakesFamilyFoldersAndLooseFontFiles() throws Exception {
		write("resources/font/나눔고딕/NanumGothic.woff", "");
		write("resources/font/나눔고딕/readme.txt", "");
		write("resources/font/Loose.font.OTF", "");
		write("resources/font/notes.txt", "");
		write("resources/font/Empty/readme.txt", "");

		// Two entries are expected: the 나눔고딕 folder with its .woff file, and Loose.font.OTF as
		// family Loose.font. So only the last extension is cut and an upper-case OTF still counts.
		// The .txt files and the Empty folder give no entry.
		getFromTemporaryWebapp("/resources/font/list.do")
				.andExpect(jsonPath("$.fontList.length()").value(2))
				.andExpect(jsonPath("$.fontList[?(@.font_family == '나눔고딕')].font_file_path").value("나눔고딕/NanumGothic.woff"))
				.andExpect(jsonPath("$.fontList[?(@.font_family == 'Loose.font')].font_file_path").value("Loose.font.OTF"));
	}
}
