/*
 * Reads key=value lines from the UTF-8 resource /res/strings.txt into a static table, one
 * character at a time, and get() looks texts up by key. Before load() runs, or for an unknown key,
 * get returns null.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The game's texts, read once from /res/strings.txt: one key=value line each, in UTF-8.
 */
public final class Strings {

	private static Hashtable texts = new Hashtable();

	public static void load() {
		try {
			InputStream is = "".getClass().getResourceAsStream("/res/strings.txt");
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = reader.read();
				if (ch == '\n' || ch == -1) {
					String s = line.toString();
					int eq = s.indexOf('=');
					// eq > 0 skips lines without '=' and lines starting with it, so no key is
					// empty; text after the first '=' may itself hold '='.
					if (eq > 0) {
						texts.put(s.substring(0, eq), s.substring(eq + 1));
					}
					line.setLength(0);
				} else if (ch != '\r') {
					line.append((char) ch);
				}
			} while (ch != -1);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String get(String key) {
		return (String) texts.get(key);
	}
}
