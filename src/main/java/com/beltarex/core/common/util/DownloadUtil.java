/*
 * Writes logo files (SVG, PDF, EPS, PNG and a font list) into folders the caller names, and
 * converts saved SVGs with Batik/FOP transcoders. The save methods create the folder first.
 * svgToPdf and svgToEps read the fixed file names that saveSVG writes in the same folder, and they
 * delete that source afterwards, so each save supports one conversion. checkInside rejects a built
 * file name that leaves its base folder.
 */
package com.beltarex.core.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.render.ps.EPSTranscoder;
import org.apache.fop.svg.PDFTranscoder;

public class DownloadUtil {
	
	private static final String BASE_64_PREFIX = "data:image/png;base64,";
	
	/**
	 * Both paths are made absolute and normalized, so ".." is resolved before the test. For
	 * example, base /t and name "../x" give /t/../x, which becomes /x and throws. startsWith
	 * compares whole segments, so /t2/a is not inside /t.
	 */
	private static void checkInside(String basePath, File target) {
		Path base = new File(basePath + "/").toPath().toAbsolutePath().normalize();
		Path path = target.toPath().toAbsolutePath().normalize();
		if (!path.startsWith(base) || path.equals(base)) {
			throw new IllegalArgumentException("invalid file name: " + target.getName());
		}
	}
	
	public static String getLogoPath(HttpServletRequest request) {
		return request.getServletContext().getRealPath("/") + "/resources/tmp/portfolio/logo";
	}
	
	public static String getCardPath(HttpServletRequest request) {
		return request.getServletContext().getRealPath("/") + "/resources/tmp/portfolio/card";
	}
	
	/**
	 * Writes only svg as UTF-8 to <fileName>.svg. FileOutputStream truncates a file that already
	 * exists, so the content is replaced.
	 */
	public static File saveEPS(String orgSvg, String svg, String svgPath, String fileName) throws Exception {
		File svgFolder = new File(svgPath);
		svgFolder.mkdirs();
		File svgFile = new File(svgPath + "/" + fileName + ".svg");
		checkInside(svgPath, svgFile);
		svgFile.createNewFile();
		try (FileOutputStream fos = new FileOutputStream(svgFile)) {
			fos.write(svg.getBytes("UTF-8"));
		}
		
		return svgFile;
	}
	
	public static File saveSVG(String orgSvg, String svg, String svgPath) throws Exception {
		File svgFolder = new File(svgPath);
		svgFolder.mkdirs();
		// Fixed names: svgToEps reads Logo_vector.svg and svgToPdf reads Logo_text.svg from this
		// folder.
		File svgFile = new File(svgPath + "/Logo_vector.svg");
		svgFile.createNewFile();
		try (FileOutputStream fos = new FileOutputStream(svgFile)) {
			fos.write(svg.getBytes("UTF-8"));
		}
		
		File orgSvgFile = new File(svgPath + "/Logo_text.svg");
		orgSvgFile.createNewFile();
		try (FileOutputStream fos = new FileOutputStream(orgSvgFile)) {
			fos.write(orgSvg.getBytes("UTF-8"));
		}
		
		return svgFile;
	}
	
	/**
	 * Returns only the name "Logo.pdf", not its path. The caller must join it with svgPath itself.
	 */
	public static String svgToPdf(String svgPath) throws Exception {
		File svgFile = new File(svgPath, "Logo_text.svg");
		File pdfFile = new File(svgPath, "Logo.pdf");

		Transcoder transcoder = new PDFTranscoder();

		try (FileInputStream svgInput = new FileInputStream(svgFile);
				FileOutputStream pdfOutput = new FileOutputStream(pdfFile)) {
			TranscoderInput transcoderInput = new TranscoderInput(svgInput);
			TranscoderOutput transcoderOutput = new TranscoderOutput(pdfOutput);
			transcoder.transcode(transcoderInput, transcoderOutput);
		}
		
		// Runs after try-with-resources has closed both streams. A second call with no new saveSVG
		// cannot open the source and throws FileNotFoundException.
		svgFile.delete();
		
		return pdfFile.getName();
	}
	
	public static String svgToEps(String svgPath) throws Exception {
		File svgFile = new File(svgPath, "Logo_vector.svg");
		File epsFile = new File(svgPath, "Logo.eps");

		// Same flow as svgToPdf, but FOP's EPSTranscoder reads Logo_vector.svg.
		Transcoder transcoder = new EPSTranscoder();

		try (FileInputStream svgInput = new FileInputStream(svgFile);
				FileOutputStream epsOutput = new FileOutputStream(epsFile)) {
			TranscoderInput transcoderInput = new TranscoderInput(svgInput);
			TranscoderOutput transcoderOutput = new TranscoderOutput(epsOutput);
			transcoder.transcode(transcoderInput, transcoderOutput);
		}
		
		svgFile.delete();
		
		return epsFile.getName();
	}
	
	public static File saveFontNames(String[] fonts, String fontsPath) throws Exception {
		File fontsFolder = new File(fontsPath);
		fontsFolder.mkdirs();
		File fontsFile = new File(fontsPath + "/Fonts.txt");
		
		// font 리스트 저장
		StringBuffer fontText = new StringBuffer();
		// Each name is followed by a newline, so {"A","B"} gives "A\nB\n", and an empty array
		// gives an empty file.
		for (int i = 0; i < fonts.length; i++) {
			fontText.append(fonts[i]);
			fontText.append("\n");
		}
		// Files.copy with no options throws FileAlreadyExistsException if Fonts.txt already
		// exists. getBytes uses the platform default charset.
		Files.copy(new ByteArrayInputStream(fontText.toString().getBytes()), fontsFile.toPath());
		return fontsFile;
	}
	
	public static byte[] decodeBase64ToBytes(final String imageString) {
		// Only a PNG data URL is accepted, and any other prefix throws. The Base64 basic decoder
		// throws IllegalArgumentException on characters outside its alphabet, such as line breaks.
		if(imageString.startsWith(BASE_64_PREFIX)) {
			return Base64.getDecoder().decode(imageString.substring(BASE_64_PREFIX.length()));
		} else {
			throw new IllegalStateException("it is not base 64 string");
		}
	}

	public static File savePNGBySize(String PNG, int size, String pngPath) throws Exception {
		byte[] bytes = decodeBase64ToBytes(PNG);
		
		File pngFolder = new File(pngPath);
		pngFolder.mkdirs();

		// size 64 gives Logo-64x64.png. Because the file already exists after one save, a second
		// save of the same size fails.
		File pngFile = new File(pngFolder + "/Logo-" + size + "x" + size + ".png");
		Files.copy(new ByteArrayInputStream(bytes), pngFile.toPath());
		
		return pngFile;
	}
	
	public static File savePNGByColor(String PNG, String color, String pngPath) throws Exception {
		byte[] bytes = decodeBase64ToBytes(PNG);
		
		File pngFolder = new File(pngPath);
		pngFolder.mkdirs();
        
        File pngFile = new File(pngFolder + "/Logo-" + color + ".png");
		// color is caller text inside the file name, so the name is checked before anything is
		// written.
		checkInside(pngPath, pngFile);
		Files.copy(new ByteArrayInputStream(bytes), pngFile.toPath());
		
		return pngFile;
	}
	
	public static File savePNG(String PNG, String fileName, String pngPath) throws Exception {
		byte[] bytes = decodeBase64ToBytes(PNG);
		
		File pngFolder = new File(pngPath);
		pngFolder.mkdirs();
        
        // fileName is caller text, and the two-argument File constructor joins it under the folder
        // before the check.
        File pngFile = new File(pngFolder, fileName  + ".png");
		checkInside(pngPath, pngFile);
		Files.copy(new ByteArrayInputStream(bytes), pngFile.toPath());
		
		return pngFile;
	}
	
	public static void main(String[] args) throws Exception {
	}

}
