/*
 * Checks that each int constant in the app's hand-kept R classes equals the id in aapt's R.txt
 * symbol file, read from the aapt.symbols system property or a default path under target. Each
 * symbol line is mapped by reflection to R$<type>.<name>. Styleables, malformed lines and names R
 * lacks are skipped, every mismatch is gathered into one failure, and the test also fails when
 * nothing was compared.
 */
package com.lannonor.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The hand-kept R must give every resource the id that aapt gave it (aapt's symbol file). */
public class RCheckTest {

	@Test
	public void handKeptRMatchesAapt() throws Exception {
		String path = System.getProperty("aapt.symbols", "target/aapt-r/R.txt");
		List<String> errors = new ArrayList<String>();
		int compared = 0;
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			String[] p = line.trim().split("\\s+");
			// lines look like "int string app_name 0x7f050099"
			if (p.length != 4 || !p[0].equals("int") || p[1].equals("styleable")) continue;
			Field f;
			try {
				f = Class.forName("com.lannonor.app.R$" + p[1]).getField(p[2]);
			} catch (ClassNotFoundException | NoSuchFieldException e) {
				continue;
			}
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
			// The hex is parsed as a long and then narrowed to int, so 0x7f050099 gives
			// 2131034265, and ids above 0x7fffffff still parse and wrap to negative ints.
			int ours = f.getInt(null), aapt = (int) Long.parseLong(p[3].substring(2), 16);
			compared++;
			if (ours != aapt) {
				errors.add(String.format("%s/%s: R says 0x%08x, aapt 0x%08x", p[1], p[2], ours, aapt));
			}
		}
		if (!errors.isEmpty()) fail(errors.size() + " mismatches:\n" + String.join("\n", errors));
		assertTrue("no name shared by R and " + path, compared > 0);
	}
}
