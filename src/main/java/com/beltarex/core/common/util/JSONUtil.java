package com.beltarex.core.common.util;

import java.util.Map;

import org.json.simple.JSONObject;

public class JSONUtil
{
	//생성에 성공 하엿을 경우
	public static JSONObject createOkJSON(String msg) {
		JSONObject json = new JSONObject();
		// With a null msg the MSG key is left out, but the no-argument overload passes "" and so
		// always includes an empty MSG.
		json.put("RESULT", "ok");
		if (msg!=null) 
			json.put("MSG", msg);
		return json;
	}
	//결과 여부가 오케이 인 경우
	public static JSONObject createOkJSON() {
		return createOkJSON("");
	}
	
	//결과 여부가 오케이 인 경우
	public static JSONObject createOkJSON( Map data ){
		JSONObject json = createOkJSON("");
		json.put("RESULT", "ok");
		// Keys in data overwrite RESULT and MSG because they are added last; a null map throws.
		json.putAll( data );
		return json;
	}
	//데이터가 없으면 no_result, 있으면 ok 와 함께 데이터를 담는다.
	public static JSONObject createJSON( Map data ){
		JSONObject json = new JSONObject();
		if (data ==  null || data.isEmpty()) {
			json.put("RESULT", "no_result");
			json.put("MSG", "입력된 데이터가 없습니다.");
		}else {
			json.put("RESULT", "ok");
			json.putAll( data );
		}
		return json;
	}
	//생성에 실패 했을 경우
	public static JSONObject createErrorJSON(Exception e) {
		JSONObject json = new JSONObject();
		json.put("RESULT", "error");
		// The message may be null, which puts a null MSG into the JSON.
		json.put("MSG", e.getMessage());
		Throwable cause = e.getCause();
		String errorType = "";
		if(cause == null){
			errorType = e.getClass().getName();
		}else{
			// When there is a cause, its toString() is used, which includes its message, rather
			// than just the class name of e.
			errorType = cause.toString();
		}
		json.put("ERROR_TYPE", errorType );
		return json;
	}
	
	public static JSONObject createErrorJSON( String msg ){
		return createErrorJSON( new Exception( msg ) );
	}
	//생성에 실패 했을 경우
	public static JSONObject createErrorJSON(Exception e , Map data ) {
		JSONObject json = createErrorJSON(e);
		// 따로  데이터가 있을 경우 같이 넣어 준다.
		json.putAll(data);
		return json;
	}
}
