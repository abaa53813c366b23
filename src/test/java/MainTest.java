/*
 * Tests a CSV tool, run mostly through Main.main, that turns each plugin output cell into one row
 * per blank-line-separated path group with derived columns. It checks file input against standard
 * input, a single header over many rows, and the exit status for a missing file. It also checks
 * how PathGroupParser and PluginOutputGroup treat notes and key-value lines. The run helper swaps
 * the process-wide standard streams, so the tests that call it share that global state while it
 * runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

	/**
	 * The quoted h1 cell holds a note, two path groups and a line without a colon, while h2 has no
	 * path at all.
	 */
	static final String INPUT = "Host,Plugin Output\n"
		+ "h1,\"Note: check these\n\nPath : /a\nInstalled version : 1.0\n\nPath : /b\nInstalled version : 2.0\nno colon\"\n"
		+ "h2,no path here\n";

	/**
	 * h1 becomes two rows that each carry the note, the colonless line stays in the second group's
	 * text, and h2 keeps empty derived columns.
	 */
	static final String EXPECTED = "Host,Plugin Output,dt_path,dt_installed_version,dt_plugin_output_note\n"
		+ "h1,\"Path : /a\nInstalled version : 1.0\",/a,1.0,check these\n"
		+ "h1,\"Path : /b\nInstalled version : 2.0\nno colon\",/b,2.0,check these\n"
		+ "h2,no path here,,,\n";

	@TempDir
	Path dir;

	/**
	 * Runs Main.main as a user does, with the given standard input; returns standard output and
	 * standard error.
	 */
	static String[] run(String input, String... args) {

		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		ByteArrayOutputStream errBytes = new ByteArrayOutputStream();

		try {

			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(outBytes, true));
			System.setErr(new PrintStream(errBytes, true));
			Main.main(args);

		} finally {

			// Restoring in finally keeps later tests from writing into these buffers if Main.main
			// throws.
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);

		}

		return new String[] { outBytes.toString(), errBytes.toString() };

	}

	@Test
	void expandsPathGroupsFromAFileAndReportsDropsInPassOneOnly() throws Exception {

		Path csv = Files.writeString(this.dir.resolve("scan.csv"), INPUT);
		String[] result = run("", csv.toString());

		assertEquals(EXPECTED, result[0]);
		assertEquals("Starting pass: 1\nDropped non path group text block. Check your output!\n"
			+ "Dropped non-duple line. Check your output!\nStarting pass: 2\n", result[1]);

	}

	@Test
	void readsStandardInputWithNoArgumentOrDash() {

		assertEquals(EXPECTED, run(INPUT)[0]);
		assertEquals(EXPECTED, run(INPUT, "-")[0]);

	}

	@Test
	void printsEveryRowAndOneHeaderPastTheBatchSize() {

		StringBuilder input = new StringBuilder("Host,Plugin Output\n");

		// Each row splits into two groups, so 600 rows give 1200 data lines plus one header, which
		// makes 1201.
		for(int i = 0; i < 600; i++) {

			input.append("h" + i + ",\"Path : /a\n\nPath : /b\"\n");

		}

		String[] lines = run(input.toString())[0].split("\n");

		assertEquals(1201, lines.length);
		assertEquals("Host,Plugin Output,dt_path", lines[0]);
		// Splitting with limit -1 gives one more piece than there are matches, so subtracting one
		// counts the headers.
		assertEquals(1, String.join("\n", lines).split("Host,", -1).length - 1);
		assertEquals("h599,Path : /b,/b", lines[1200]);

	}

	@Test
	void missingFileExitsWithStatusOne() throws Exception {

		// A child JVM is used because the exit status of 1 can only be read from a separate
		// process.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Main",
			this.dir.resolve("missing.csv").toString()).start();
		String err = new String(process.getErrorStream().readAllBytes());

		assertEquals(1, process.waitFor());
		assertTrue(err.contains("java.io.FileNotFoundException"), err);

	}

	@Test
	void noteRules() {

		// The first note sits in a block with no path and is replaced by the later note, while a
		// note alone yields no groups.
		ArrayList<PluginOutputGroup> groups = new PathGroupParser().parse("Note: first\nsecond\n\nNote: used\n\nPath : /a");

		assertEquals("used", groups.get(0).getAttributes().get("plugin_output_note"));
		assertTrue(new PathGroupParser().parse("Note: alone").isEmpty());

	}

	@Test
	void keyValueLineRules() {

		// Keys are trimmed, lowercased and have inner spaces joined by one underscore, and values
		// keep any colons after the first.
		PluginOutputGroup group = new PluginOutputGroup("  Installed  Version : 1:2\nno colon\nPath : /a");

		assertEquals("installed_version : 1:2\npath : /a", group.to_s());
		// A carriage return also ends a line.
		assertEquals("path : /a\nversion : 1", new PluginOutputGroup("Path : /a\rVersion : 1").to_s());

	}

}
