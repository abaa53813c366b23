/*
 * Parses RFC 4180 CSV whose first record names the columns, storing each later record as a
 * column-to-value map in an in-memory list. Every parse overload funnels into the Reader version,
 * and repeated calls append to the same list.
 */
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class ParseCSV {
	
	ArrayList<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
	
	public void parse(InputStream inputStream) throws IOException {
	
		this.parse(new InputStreamReader(inputStream));
		
	}
	
	public void parse(String pathName) throws IOException {

		try (FileReader fileReader = new FileReader(pathName)) {

			this.parse(fileReader);

		}
		
	}
	
	public void parse(Reader inputReader) throws IOException {
		
		CSVFormat.Builder formatBuilder = CSVFormat.Builder.create(CSVFormat.RFC4180);
		// setHeader() with no names takes them from the first record, and skipping that record
		// keeps the header out of the rows.
		formatBuilder.setSkipHeaderRecord(true).setHeader();
		CSVParser csvParser = CSVParser.parse(inputReader, formatBuilder.build());

		for (CSVRecord csvRecord : csvParser) {

			// The cast assumes toMap returns a LinkedHashMap, which keeps the header's column
			// order.
			this.rows.add((LinkedHashMap<String, String>)csvRecord.toMap());

		}
	
	}

	public ArrayList<LinkedHashMap<String, String>> getRows() {
		
		return this.rows;
		
	}

}
