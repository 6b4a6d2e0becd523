package com.beltarex.core.common.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;

public class FileUtil
{
	/**
	 * 파일 내용을 UTF-8 문자열로 읽는다.
	 */
	public static String readXML(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
	
	/**
	 * XML 파일을 응답으로 내려준다. 파일이 없으면 아무것도 쓰지 않고 예외를 던진다.
	 */
	public static void writeResponse(File file, HttpServletResponse response) throws Exception {
		// The file is read before the content type is set, so a missing file throws with the
		// response untouched and the caller can still answer with JSON.
		String xml = readXML(file);
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().write(xml);
	}
	
	/**
	 * JSON을 응답으로 내려준다.
	 */
	public static void writeResponse(JSONObject json, HttpServletResponse response) throws Exception {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json.toJSONString());
	}
}
