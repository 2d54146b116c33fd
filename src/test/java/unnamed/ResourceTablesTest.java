package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResourceTablesTest {

	/** Tables the code leaves empty or partly empty on purpose. */
	private static final List<String> SPARSE = Arrays.asList("IconSet.versions", "Choices.altNames");

	/** After the start every table ResourceLoader fills holds a text at each index, and every element icon loads. */
	@Test
	public void startFillsEveryTable() throws Exception {
		Started.editor();
		assertTrue(ResourceLoader.isLoaded());

		// The classes are those the constructor assigns to, read from its source.
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/ResourceLoader.java")), StandardCharsets.ISO_8859_1);
		String body = source.substring(source.indexOf("public ResourceLoader()"), source.indexOf("loaded = true;"));
		TreeSet<String> classes = new TreeSet<String>();
		Matcher m = Pattern.compile("(?m)^\\s*([A-Z]\\w*)\\.\\w+ = ").matcher(body);
		while(m.find()) classes.add(m.group(1));
		assertTrue(classes.size() > 50);

		for(String name : classes) {
			for(Field f : Class.forName("unnamed." + name).getFields()) {
				if(!Modifier.isStatic(f.getModifiers()) || f.getType() != String[].class) continue;
				String table = name + "." + f.getName();
				if(SPARSE.contains(table)) continue;
				String[] texts = (String[])f.get(null);
				assertNotNull(table, texts);
				for(int i = 0; i < texts.length; i++) assertNotNull(table + "[" + i + "]", texts[i]);
			}
		}
		for(int i = 0; i < IconSet.icons.length; i++) assertTrue("IconSet.icons[" + i + "]", IconSet.icons[i].getIconWidth() > 0);
	}

}
