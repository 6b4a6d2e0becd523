/*
 * Runs the static save and convert methods of DownloadUtil in a JUnit temporary folder. It covers
 * saved SVGs turned into PDF and EPS files and PNG data URLs written under derived names. It also
 * covers names that would leave the folder, which must be refused, and font names written to a
 * text file.
 */
package com.beltarex.core.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadUtilTest {
	private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\">"
			+ "<rect x=\"10\" y=\"10\" width=\"80\" height=\"80\" fill=\"#c00\"/><text x=\"100\" y=\"60\" font-size=\"20\">Logo</text></svg>";

	/** a 1x1 PNG */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * A data URL built from the PNG bytes, so each saved file can be compared byte for byte with
	 * PNG.
	 */
	private static final String PNG_URL = "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Gives the first length bytes of the file as ASCII, to check a file signature; Arrays.copyOf
	 * pads a shorter file with zero bytes.
	 */
	private String start(File file, int length) throws Exception {
		return new String(Arrays.copyOf(Files.readAllBytes(file.toPath()), length), StandardCharsets.US_ASCII);
	}

	/**
	 * Passes only on an IllegalArgumentException whose message starts with "invalid file name"; a
	 * returned file fails the test and its path goes into the message.
	 */
	private static void assertRefusedOutside(Callable<File> save) throws Exception {
		try {
			fail("saved outside the folder: " + save.call());
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("invalid file name"));
		}
	}

	@Test
	public void savedSvgBecomesAPdfAndAnEps() throws Exception {
		String path = folder.getRoot().getPath();
		// After each conversion below, the intermediate Logo_text.svg or Logo_vector.svg is
		// expected to be gone.
		DownloadUtil.saveSVG(SVG, SVG, path);

		assertEquals("Logo.pdf", DownloadUtil.svgToPdf(path));
		assertEquals("%PDF", start(new File(path, "Logo.pdf"), 4));
		assertFalse(new File(path, "Logo_text.svg").exists());

		assertEquals("Logo.eps", DownloadUtil.svgToEps(path));
		assertEquals("%!PS-Adobe", start(new File(path, "Logo.eps"), 10));
		assertFalse(new File(path, "Logo_vector.svg").exists());
	}

	@Test
	public void pngsAndEpsSvgHoldWhatTheyWereGiven() throws Exception {
		// This subfolder does not exist yet, so the PNG saves are expected to create it.
		String path = new File(folder.getRoot(), "png").getPath();
		assertArrayEquals(PNG, Files.readAllBytes(DownloadUtil.savePNGBySize(PNG_URL, 64, path).toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(DownloadUtil.savePNGByColor(PNG_URL, "black", path).toPath()));
		assertArrayEquals(PNG, Files.readAllBytes(DownloadUtil.savePNG(PNG_URL, "Logo", path).toPath()));
		String[] names = new File(path).list();
		Arrays.sort(names);
		// The size and color variants add -64x64 and -black after Logo, and the three calls leave
		// exactly these three files.
		assertArrayEquals(new String[] { "Logo-64x64.png", "Logo-black.png", "Logo.png" }, names);

		// Only the second string is expected in the file, written as UTF-8.
		File eps = DownloadUtil.saveEPS(SVG, "<svg>로고</svg>", path, "Logo_eps");
		assertEquals("<svg>로고</svg>", new String(Files.readAllBytes(eps.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void savesRefuseOtherDataAndNamesThatLeaveTheFolder() throws Exception {
		String path = folder.getRoot().getPath();
		try {
			DownloadUtil.savePNG("data:image/jpeg;base64,AAAA", "Logo", path);
			fail("a JPEG was saved");
		} catch (IllegalStateException e) {
			// A JPEG data URL is refused with IllegalStateException and this message.
			assertEquals("it is not base 64 string", e.getMessage());
		}
		assertRefusedOutside(() -> DownloadUtil.savePNGByColor(PNG_URL, "/../../x", path));
		assertRefusedOutside(() -> DownloadUtil.savePNG(PNG_URL, "../x", path));
		assertRefusedOutside(() -> DownloadUtil.saveEPS(SVG, SVG, path, "../x"));
		// Confirms that none of the refused calls left x.png beside the temporary folder.
		assertFalse(new File(folder.getRoot().getParentFile(), "x.png").exists());
	}

	@Test
	public void saveFontNamesWritesOneNameALine() throws Exception {
		File fonts = DownloadUtil.saveFontNames(new String[] { "Nanum Gothic", "Noto Sans" }, folder.getRoot().getPath());

		// Each name ends with a newline, the last one included.
		assertEquals("Nanum Gothic\nNoto Sans\n", new String(Files.readAllBytes(fonts.toPath()), StandardCharsets.UTF_8));
	}
}
