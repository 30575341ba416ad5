/*
 * Collects every key that the main sources pass to translate and checks that both language files
 * define it. All .java files under src/main/java are joined into one string. For each "translate("
 * the argument text is cut out by bracket counting and scanned for string literals. A literal
 * standing alone is a key. A literal followed by "+" starts a built key, whose prefix must be
 * listed in BUILT with its suffixes.
 */
package app.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;

/** Every key the code passes to translate, literal or built, is in the English and Spanish strings. */
public class TranslationKeysTest {
	/** The keys the code builds: prefix and the suffixes it appends. */
	private static final Map<String, String> BUILT = new HashMap<>();
	static {
		// For example, "level" with suffixes 0..8 adds level0 through level8.
		BUILT.put("level", "0 1 2 3 4 5 6 7 8");
		BUILT.put("finish_msg", "1 2 3 4 5 6 7 8 9 10");
		BUILT.put("cotd_notification_msg", "1 2 3 4");
		BUILT.put("menu_challenge_cotd_", "1 2 3");
		BUILT.put("stats_mode", "1 2 3 4");
		BUILT.put("setcustom_play", "2");
		BUILT.put("game_menu_but", "1 2 3 4 5 5n 6 7 8");
		BUILT.put("editor_menu_but", "1 2 3 4");
		BUILT.put("optionsmenu_but", "2 3 4 5 6 7");
		BUILT.put("window_hints", "1_title 1_msg1 1_msg2 2_title 2_msg1 2_msg2 3_title 3_msg1 3_msg2 4_title 4_msg1 4_msg2 "
				+ "5_title 5_msg1 5_msg2 6_title 6_msg1 6_msg2 7_title 7_msg1 7_msg2 8_title 8_msg1 8_msg2 9_title 9_msg1 9_msg2");
	}

	@Test
	public void everyTranslatedKeyExistsInBothLanguages() throws IOException {
		String code;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			StringBuilder all = new StringBuilder();
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
				all.append(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).append('\n');
			code = all.toString();
		}
		Set<String> keys = new TreeSet<>();
		Matcher call = Pattern.compile("translate\\(").matcher(code);
		Pattern literal = Pattern.compile("(\\+\\s*)?\"([A-Za-z0-9_]+)\"");
		while (call.find()) {
			// depth starts at 1 for the opening bracket, and end stops one past the matching ")".
			int depth = 1, end = call.end();
			while (depth > 0) {
				char c = code.charAt(end++);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			String arg = code.substring(call.end(), end - 1);
			Matcher m = literal.matcher(arg);
			while (m.find()) {
				// A literal preceded by "+" is a suffix of a built key, not a key of its own.
				if (m.group(1) != null) continue; // an appended part
				if (!arg.substring(m.end()).trim().startsWith("+")) keys.add(m.group(2));
				else if (!BUILT.containsKey(m.group(2))) fail("built key with unknown range: " + m.group(2));
			}
		}
		for (Map.Entry<String, String> e : BUILT.entrySet()) {
			// Each prefix must still appear as a literal in the code; every prefix plus suffix
			// then joins the key set.
			assertTrue(e.getKey(), code.contains("\"" + e.getKey() + "\""));
			for (String suffix : e.getValue().split(" "))
				keys.add(e.getKey() + suffix);
		}
		for (String file : new String[] { "strings.properties", "strings_es.properties" }) {
			Properties strings = new Properties();
			// Reading through a UTF-8 Reader keeps non-ASCII text intact, whereas Properties.load
			// on a raw stream assumes ISO-8859-1.
			try (Reader in = Files.newBufferedReader(Paths.get("src/main/assets/languages", file), StandardCharsets.UTF_8)) {
				strings.load(in);
			}
			for (String key : keys)
				assertTrue(file + " lacks " + key, strings.containsKey(key));
		}
	}
}
