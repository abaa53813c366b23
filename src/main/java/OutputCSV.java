/*
 * Writes rows to stdout as RFC 4180 CSV, lazily creating one printer on the first print call and
 * reusing it afterwards. Each row map is laid out in header order via mergeValues, so the header
 * list must be set before print; with an empty header list print writes nothing. Callers switch
 * the header line off after the first batch through setPrintHeaders.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class OutputCSV {
	
	private ArrayList<String> headers = new ArrayList<String>();
	private Boolean printHeaders = true;
	private Boolean streamStarted = false;
	private CSVPrinter csvPrinter = null;
	private CSVFormat.Builder formatBuilder = null;
	private CSVFormat csvFormat = null;
	
	public Boolean getStreamStarted() {
		
		return this.streamStarted;
		
	}
	
	private void setStreamStarted(Boolean value) {
		
		this.streamStarted = true;
		
	}
	
	public void setPrintHeaders(Boolean value) {
		
		this.printHeaders = value;
		
	}

	public Boolean getPrintHeaders() {

		return this.printHeaders;
		
	}
	
	/**
	 * Stores the caller's list itself; in Main this is KeyTracker's live list.
	 */
	public void setHeaders(ArrayList<String> tmpHeaders) {
		
		this.headers = tmpHeaders;
		
	}
	
	public ArrayList<String> getHeaders() {
		
		return this.headers;
		
	}
	
	/**
	 * Builds one cell per header in header order; a header missing from the row gives a null cell,
	 * and a null row yields an empty list.
	 */
	public ArrayList<String> mergeValues(LinkedHashMap<String, String> lhm) {
		
		ArrayList<String> retVal = new ArrayList<String>();
		
		if(lhm != null) {
			
			for(String key: this.getHeaders()) {

				retVal.add((lhm.containsKey(key)? lhm.get(key): null));

			}

		}
		
		return retVal;
		
	}
		
	public void print(ArrayList<LinkedHashMap<String, String>> rows) {
		
		if(rows != null && this.getHeaders().isEmpty() == false) {
			
			this.setStreamStarted(true);

			if(this.csvPrinter == null) {

				// Uses the platform line separator between records instead of RFC 4180's CRLF.
				this.formatBuilder = CSVFormat.Builder.create(CSVFormat.RFC4180).setRecordSeparator(System.lineSeparator());
				this.csvFormat = this.formatBuilder.build();

				try {
					
					this.csvPrinter = new CSVPrinter(System.out, this.csvFormat);
					
				} catch (Exception e) {

					System.out.println(e.getMessage());
					System.exit(1);

				}

			}

			Boolean firstRow = true;

			for(LinkedHashMap<String, String> row: rows) {

				// The header record is written at most once per call, just before the first row,
				// and only when printHeaders is true.
				if(firstRow) {

					firstRow = false;

					try {

						if(this.getPrintHeaders()) {
							
							this.csvPrinter.printRecord(this.getHeaders());
							
						}
						
					} catch (IOException e) {

						e.printStackTrace();
						System.exit(1);
						
					}

				}

				try {

					this.csvPrinter.printRecord(this.mergeValues(row));

				} catch (IOException e) {

					e.printStackTrace();

				}

				try {
					
					// Flushing after every record keeps stdout current while rows stream out in
					// batches.
					this.csvPrinter.flush();
					
				} catch (IOException e) {

					e.printStackTrace();
					
				}

			}

		}
		
	}

}
