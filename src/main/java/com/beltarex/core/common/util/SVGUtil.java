package com.beltarex.core.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class SVGUtil {
	
	public static boolean isInside(String basePath, File target) {
		Path base = new File(basePath + "/").toPath().toAbsolutePath().normalize();
		Path path = target.toPath().toAbsolutePath().normalize();
		// Same rule as DownloadUtil.checkInside, but it returns false instead of throwing so that
		// callers can treat the directory as empty.
		return path.startsWith(base) && !path.equals(base);
	}
	
	/**
	 * svg type random 값 생성
	 */
	public static String randomType() throws Exception {
		String[] types = new String[] {
				"alpha"
				, "industry/art", "industry/build", "industry/car", "industry/chemistry", "industry/education", "industry/electricity", "industry/environment", "industry/fashion", "industry/food", "industry/furniture"
				, "industry/it", "industry/machinery", "industry/marketing", "industry/medical", "industry/sports", "industry/statute", "industry/trade", "industry/travel"
				, "style/lively", "style/natural", "style/traditional"
		};
		return randomType(types);
	}
	
	public static String randomType(String[] types) throws Exception {
		int index = SVGUtil.randomIndex(types.length);
		return types[index];
	}
	
	/**
	 * svg folder 값 생성 (현재는 항상 "A/a")
	 */
	public static String randomFolder() throws Exception {
		// upper and lower are computed but never used; the folder is always "A/a".
		int upper = (int)Math.round(Math.random() * 1000) % 25 + 65;
		int lower = (int)Math.round(Math.random() * 1000) % 25 + 97;
		return "A/a";
	}
	
	/**
	 * svg filename random 값 생성
	 * 
	 * @param folder 폴더명( "A/a" 형식 )
	 */
	public static String randomFileName(String folder) throws Exception {
		// Expects the "X/y" form: it takes characters 0 and 2, e.g. "A/a" gives "Aa", and throws
		// on strings shorter than 3.
		String prefix = folder.substring(0,1) + folder.substring(2,3);
		// Gives 1..1000, e.g. "Aa" + 57 gives "Aa57"; rounding makes the ends slightly less
		// likely.
		int index = ((int)Math.round(Math.random() * 1000) % 1000) + 1;
		return prefix + index;
	}
	
	public static int randomIndex(int size) throws Exception {
		// size must be positive: 0 throws ArithmeticException. The result is in 0..size-1 and only
		// roughly uniform.
		int index = (int)Math.round(Math.random() * 10000) % size;
		return index;
	}
	
	/**
	 * svg 문자열 생성
	 * 
	 * @param folderPath : svg 파일 디렉토리 경로
	 * @param symbol_select_tp : SVG 선택 유형
	 * @param symbol_select_list : 심볼 분류 항목(콤마)<br>
	 * - 분야<br>
	 * industry/art-예술<br>
	 * industry/car-자동차<br>
	 * industry/chemistry-화학<br>
	 * industry/education-교육<br>
	 * industry/electricity-전기/에너지<br>
	 * industry/environment-환경<br>
	 * industry/fashion-패션<br>
	 * industry/food-식/음료<br>
	 * industry/furniture-가구/인테리어/건축<br>
	 * industry/it-IT/인터넷/통신<br>
	 * industry/machinery-기계/소재<br>
	 * industry/marketing-마케팅/정보지<br>
	 * industry/medical-의료/보건업<br>
	 * industry/sports-스포츠/취미/레져<br>
	 * industry/statute-서비스업<br>
	 * industry/trade-무역업/유통업<br>
	 * industry/travel-여행<br>
	 * - 스타일<br>
	 * style/lively-명랑한<br>
	 * style/natural-자연적<br>
	 * style/traditional-전통적<br>
	 * 
	 * @return svg 파일 내용( 파일이 없으면 null )
	 */
	public static String svgString(String folderPath, String symbol_select_tp, String symbol_select_list) throws Exception {
		// 심볼자동배당
		String logo_vector = null;
		// symbol_select_list must not be null here, unlike svgContent; an empty entry picks type
		// "", which is the base folder itself.
		String type = randomType(symbol_select_list.split(","));
		String folder = randomFolder();
		File svgDir = new File(folderPath + "/" + type + "/" + folder);
		File[] svgList = isInside(folderPath, svgDir) ? svgDir.listFiles() : null;
		if(svgList != null && svgList.length > 0) {
			int index = randomIndex(svgList.length);
			File svg = svgList[index];
			
			System.out.println("svg file=[" + svg.getName() + "]");

			StringBuffer svgContent = new StringBuffer();
			try (InputStreamReader fis = new InputStreamReader(new FileInputStream(svg), "UTF-8")) {
				int read = -1;
				while((read = fis.read()) != -1) {
					svgContent.append((char)read);
				}
			}
			
			logo_vector = svgContent.toString();
		}
		return logo_vector;
	}
	
	/**
	 * svg 객체 생성
	 * 
	 * @param folderPath : svg 파일 디렉토리 경로
	 * @param symbol_select_tp : SVG 선택 유형
	 * @param symbol_select_list : 심볼 분류 항목(콤마, null 이면 전체 중 선택)<br>
	 * - 분야<br>
	 * industry/art-예술<br>
	 * industry/car-자동차<br>
	 * industry/chemistry-화학<br>
	 * industry/education-교육<br>
	 * industry/electricity-전기/에너지<br>
	 * industry/environment-환경<br>
	 * industry/fashion-패션<br>
	 * industry/food-식/음료<br>
	 * industry/furniture-가구/인테리어/건축<br>
	 * industry/it-IT/인터넷/통신<br>
	 * industry/machinery-기계/소재<br>
	 * industry/marketing-마케팅/정보지<br>
	 * industry/medical-의료/보건업<br>
	 * industry/sports-스포츠/취미/레져<br>
	 * industry/statute-서비스업<br>
	 * industry/trade-무역업/유통업<br>
	 * industry/travel-여행<br>
	 * - 스타일<br>
	 * style/lively-명랑한<br>
	 * style/natural-자연적<br>
	 * style/traditional-전통적<br>
	 *
	 * @return svg_content, svg_file_name 을 담은 Map( 파일이 없으면 null )
	 */
	public static Map svgContent(String folderPath, String symbol_select_tp, String symbol_select_list) throws Exception {
		// 심볼자동배당
		// A null list picks from every built-in type.
		String type = symbol_select_list == null ? randomType() : randomType(symbol_select_list.split(","));
		String folder = randomFolder();
		File svgDir = new File(folderPath + "/" + type + "/" + folder);
		File[] svgList = isInside(folderPath, svgDir) ? svgDir.listFiles() : null;
		if(svgList != null && svgList.length > 0) {
			int index = randomIndex(svgList.length);
			File svg = svgList[index];
			
			System.out.println("svg file=[" + svg.getName() + "]");
			
			Map<String, Object> svgMap = new HashMap<>();
			svgMap.put("svg_content", FileUtil.readXML(svg));
			// The stored name keeps the type prefix, e.g. "industry/it/Aa12.svg", but not the
			// "A/a" folder.
			svgMap.put("svg_file_name", type + "/" + svg.getName());
			
			return svgMap;
		}
		return null;
	}

	
	public static void main(String[] args) throws Exception {
		System.out.println(SVGUtil.randomIndex(5));
	}
}
