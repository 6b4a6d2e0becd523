/*
 * Serves files stored under the web application's real path: a randomly chosen SVG logo, a named
 * XML logo template, and a JSON list of available fonts. Each handler builds its folder from the
 * servlet context's real root path and reads from the file system directly. The SVG and template
 * handlers write the body to the response themselves. They report failures as JSON error objects
 * from JSONUtil rather than by throwing. The font handler returns its JSON as the response body.
 */
package com.beltarex.core.resource;

import com.beltarex.core.common.LMCommonController;
import com.beltarex.core.common.LMCommonService;
import com.beltarex.core.common.util.FileUtil;
import com.beltarex.core.common.util.JSONUtil;
import com.beltarex.core.common.util.SVGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.web.util.HtmlUtils;

@RequestMapping("/resources")
@Controller("resourceController")
public class ResourceController extends LMCommonController {
	/**
	 * Injected service that getService hands to the LMCommonController base class.
	 */
	@Autowired
	private ResourceService resourceService;
	
	@Override
	protected LMCommonService getService() {
		return resourceService;
	}
	
	
	/**
	 * 요청한 심볼 유형 중 하나에서 임의의 SVG 로고를 골라 응답으로 내려준다.
	 */
	@RequestMapping("/svg/logo.do")
	@ResponseBody
	@Transactional
	public String svgLogo(@RequestParam Map<String,String> requestParams, HttpServletRequest request,HttpServletResponse response) throws Exception {
		String symbol_select_tp = requestParams.get("symbol_select_tp");
		String symbol_select_list = requestParams.get("symbol_select_list");
		
		// Logos live under WEB-INF, which the servlet container does not serve directly, so this
		// handler is the way they reach clients.
		String folderPath = request.getServletContext().getRealPath("/") + "WEB-INF/svg/logo";
		
		System.out.println("svgLogo: " + requestParams);
		
		if ("P".equals(symbol_select_tp)) {
			//패턴.. TODO:별도 기능을 구현하자
		}
		
		// symbol_select_list is a comma-separated list split into candidate types, so "A,B" offers
		// two choices; without the parameter the no-argument randomType is used.
		String type = symbol_select_list == null ? SVGUtil.randomType() : SVGUtil.randomType(symbol_select_list.split(","));
		String folder = SVGUtil.randomFolder();
		
		File svgDir = new File(folderPath + "/" + type + "/" + folder);
		// The directory is listed only when SVGUtil.isInside accepts it against the logo root;
		// otherwise svgList stays null. listFiles itself also yields null when the path is not a
		// directory.
		File[] svgList = SVGUtil.isInside(folderPath, svgDir) ? svgDir.listFiles() : null;
		// A null list and an empty directory both fall through to the file-not-found error JSON
		// below.
		if (null != svgList && svgList.length > 0) {
			int index = SVGUtil.randomIndex(svgList.length);
			System.out.println("====== index=" + index);
			
			File svg = svgList[index];
			System.out.println("svg file=[" + svg.getName() + "]");
			
			try {
				// The SVG content type is set before writing; the catch block switches it to
				// text/html so the JSON error is not labelled as an image.
				response.setContentType("image/svg+xml;charset=UTF-8");
				
				StringBuffer svgContent = new StringBuffer();
				// Reads the file one character at a time through a UTF-8 decoder;
				// try-with-resources closes the stream even when a read fails.
				try (InputStreamReader fis = new InputStreamReader(new FileInputStream(svg), "UTF-8")) {
					int read = -1;
					while((read = fis.read()) != -1) {
						svgContent.append((char)read);
					}
				}
				
				response.getWriter().write(svgContent.toString());
			} catch (Exception e) {
				e.printStackTrace();
				response.setContentType("text/html;charset=UTF-8");
				
				JSONObject json = JSONUtil.createErrorJSON(e);
				return json.toJSONString();
			}
		} else {
			response.setContentType("text/html;charset=UTF-8");
			
			// The type is HTML-escaped before being placed in this text/html response; the folder
			// value is included as returned.
			JSONObject json = JSONUtil.createErrorJSON("FileNotFoundException: " + HtmlUtils.htmlEscape(type) + "/" + folder);
			return json.toJSONString();
		}
		
		// On success the SVG has already been written to the response, so nothing further is
		// returned as the body.
		return null;
	}

	
	
	/**
	 * 이름에 해당하는 로고 템플릿 XML 파일을 응답으로 내려준다.
	 */
	@RequestMapping("/template/logo.do")
	@ResponseBody
	@Transactional
	public void templateLogo(@RequestParam Map<String,String> requestParams, HttpServletRequest request,HttpServletResponse response) throws Exception {
		String fileName = requestParams.get("name");
		
		// 템플릿 폴더 밖으로 벗어나는 이름은 거부
		if (fileName != null && fileName.contains("..")) {
			JSONObject json = JSONUtil.createErrorJSON("Invalid name: " + fileName);
			FileUtil.writeResponse(json, response);
			return;
		}
		
		String folderPath = request.getServletContext().getRealPath("/") + "WEB-INF/template/logo";
		
		// The name gets ".xml" appended, so name "basic" resolves to
		// WEB-INF/template/logo/basic.xml.
		File xml = new File(folderPath + "/" + fileName + ".xml");
		
		try {
			// On any failure, including a missing file, the catch writes an error JSON through the
			// same helper instead.
			FileUtil.writeResponse(xml, response);
		} catch (Exception e) {
			e.printStackTrace();
			
			JSONObject json = JSONUtil.createErrorJSON(e);
			FileUtil.writeResponse(json, response);
		}
		
	}
	
	
	/**
	 * 폰트 폴더에 있는 폰트 목록을 JSON으로 내려준다.
	 */
	@RequestMapping("/font/list.do")
	@ResponseBody
	@Transactional
	public String fontList(@RequestParam Map<String,String> requestParams, HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		// Fonts are read from the public resources folder, not WEB-INF.
		String fontRoot = request.getServletContext().getRealPath("/") + "resources/font";
		
		File fontRootFolder = new File(fontRoot);
		
		List<Map<String, Object>> fontMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> fontMap = null;
		
		// Each top-level entry contributes at most one font entry. Folders are keyed by their
		// name, and loose font files are keyed by their name without the extension.
		for (File fontFolder : fontRootFolder.listFiles()) {
			// Reset per entry so a previous entry's map is never added twice.
			fontMap = null;
			
			if (fontFolder.isDirectory()) {
				for (File font : fontFolder.listFiles()) {
					String lowerName = font.getName().toLowerCase();
					// Extensions are matched on the lower-cased name, so "Title.TTF" counts. Only
					// the first match is used, in listFiles order, which is not guaranteed to be
					// sorted.
					if (font.isFile() && (lowerName.endsWith(".woff") || lowerName.endsWith(".ttf") || lowerName.endsWith(".otf"))) {
						fontMap = new HashMap<String, Object>();
						fontMap.put("font_family", fontFolder.getName());
						fontMap.put("font_file_path", fontFolder.getName() + "/" + font.getName());
						break;
					}
				}
			} else {
				String lowerName = fontFolder.getName().toLowerCase();
				if (fontFolder.isFile() && (lowerName.endsWith(".woff") || lowerName.endsWith(".ttf") || lowerName.endsWith(".otf"))) {
					fontMap = new HashMap<String, Object>();
					// Strips the last extension: "Nanum.ttf" gives family "Nanum" and path
					// "Nanum.ttf".
					fontMap.put("font_family", fontFolder.getName().substring(0,fontFolder.getName().lastIndexOf(".")));
					fontMap.put("font_file_path", fontFolder.getName());
				}
			}
			
			if (null != fontMap) {
				fontMapList.add(fontMap);
			}
		}
		
		Map<String,Object> fontListMap = new HashMap<String,Object>();
		fontListMap.put("fontList", fontMapList);
		
		// The list is wrapped under the key "fontList" inside JSONUtil's OK response.
		return JSONUtil.createOkJSON(fontListMap).toJSONString();
	}
}
