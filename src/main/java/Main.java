/*
 * Reads a CSV from stdin or a file path, then expands each row whose plugin output column holds
 * "path:" blocks into one row per block, adding each block's fields as columns prefixed with
 * "dt_". It makes two passes over the parsed rows: the first only gathers every column name
 * through KeyTracker, so the header written on the second pass already covers columns that first
 * appear in later rows. Output goes to stdout through OutputCSV in batches, with the header
 * printed once before the first batch.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Main {

	public static void main(String[] args) {

		String attributePrefix = "dt_";
		KeyTracker kt = new KeyTracker();
		ParseCSV pcsv = new ParseCSV();
		PathGroupParser pgp = new PathGroupParser();
			pgp.setDebug(true);
		OutputCSV ocsv = new OutputCSV();
		Integer passes = 2;
		Boolean finalPass = false;
		String pluginOutputColumn = null;
		Boolean firstRow = true;
		Integer purgeLimit = 1000; // limit of rows to keep in memory
		ArrayList<LinkedHashMap<String, String>> rowStack = new ArrayList<LinkedHashMap<String, String>>();

		// Collect CSV input, defaults to stdin. Override with path supplied as first argument.
		if(args.length == 0 || args[0] == null || (args != null && (args[0].equalsIgnoreCase("stdin") || args[0].equals("-")))) {
			
			// args[0] is empty or is set to the test below.
			try {

				pcsv.parse(System.in);

			} catch (IOException e) {


				e.printStackTrace();

				System.exit(1);
				
			}

		} else {
			
			// args[0] has a value that is not one of the tests above.
			try {

				pcsv.parse(args[0]);

			} catch (IOException e) {

				e.printStackTrace();

				System.exit(1);
				
			}

		}
		
		// Pass 1 (passCount 0) keeps parser debug messages on and stores no rows; pass 2 buffers
		// rows for output.
		for(Integer passCount = 0; passCount < passes; passCount++ ) {
			
			System.err.format("Starting pass: %d\n", passCount + 1);
			
			if(passCount > 0) {
				
				finalPass = true;
				
			}
			
			if(finalPass) {
				
				pgp.setDebug(false);

			}

			for(LinkedHashMap<String, String> row: pcsv.getRows()) {

				// The output column is looked up only on the very first row, and its name must
				// match the whole key, e.g. "Plugin Output" or "plugin_output".
				if(firstRow) {

					firstRow = false;

					for(String key : row.keySet()) {

						if(key.matches("(?i)plugin.*output")) {

							pluginOutputColumn = key;

						}

					}

				}

				if(pluginOutputColumn != null && pgp.hasPathGroup(row.get(pluginOutputColumn))) {

					for(PluginOutputGroup tmpPg: pgp.parse(row.get(pluginOutputColumn)) ) {

						// Each group gets a copy of the source row with the output cell narrowed
						// to that group's text; a group field "port" becomes column "dt_port",
						// overwriting any column of the same name.
						LinkedHashMap<String, String> tmpRow = new LinkedHashMap<String, String>(row);
						tmpRow.put(pluginOutputColumn, tmpPg.getOriginal());

						for(String key : tmpPg.getAttributes().keySet()) {

							tmpRow.put(attributePrefix + key, tmpPg.getAttributes().get(key));

						}

						if(finalPass) {
							
							rowStack.add(tmpRow);
							
						}

						kt.track(tmpRow.keySet());

					}

				} else {

					if(finalPass) {
						
						rowStack.add(row);
					
					}

					kt.track(row.keySet());

				}

				// Checked once per source row, so an expanded row can push the buffer past 1000
				// before it is written; headers are fixed at the first write and turned off
				// afterwards.
				if(passCount > 0 && rowStack.size() >= purgeLimit) {
					
					if(!ocsv.getStreamStarted()) {
						
						ocsv.setHeaders(kt.getKeys());
						ocsv.setPrintHeaders(true);

					}
					
					ocsv.print(rowStack);
					ocsv.setPrintHeaders(false);
					rowStack.clear();
					
				}

			}

		}
		
		// Writes whatever stays buffered below the limit, including the header if no batch was
		// written yet.
		if(rowStack.size() > 0) {
			
			if(!ocsv.getStreamStarted()) {
				
				ocsv.setHeaders(kt.getKeys());
				ocsv.setPrintHeaders(true);

			}
			
			ocsv.print(rowStack);
			
		}
		
	}

}
