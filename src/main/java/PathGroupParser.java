/*
 * Splits a plugin output payload into blank-line-separated blocks and turns each block that
 * contains a "path:" line into a PluginOutputGroup of key/value fields. The first single-line
 * "note:" block is parsed too, and its note value is copied into every group as
 * "plugin_output_note". Blocks without a path line, including the note block, are dropped, with a
 * message on stderr when debug is on.
 */
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PathGroupParser {
	
	/**
	 * Both checks match any line starting with the word, optional spaces and a colon, e.g. "  Path
	 * : /usr/bin".
	 */
	private String regexCheckPayloadForPath = "(?mi)^\\s*(path)\\s*:\\s*.*";
	private String regexCheckPayloadForNote = "(?mi)^\\s*(note)\\s*:\\s*.*";
	/**
	 * Matches empty or whitespace-only lines; splitting on them yields the blocks.
	 */
	private String regexSplitPathGroup = "((?m)^\\s*$)+";

	private Pattern regexCheckPayloadForPathPattern = null;
	private Pattern regexCheckPayloadForNotePattern = null;
	private Pattern regexSplitPathGroupPattern = null;

	private Boolean debug = false;
	
	public PathGroupParser() {

		this.regexCheckPayloadForPathPattern = Pattern.compile(this.regexCheckPayloadForPath, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		this.regexCheckPayloadForNotePattern = Pattern.compile(this.regexCheckPayloadForNote, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		// Blank lines separate the groups in a payload.
		this.regexSplitPathGroupPattern = Pattern.compile(this.regexSplitPathGroup, Pattern.MULTILINE);

	}
	
	public Boolean getDebug() {
		return this.debug;
	}
	public void setDebug(Boolean value) {
		this.debug = value;
	}
	
	public ArrayList<PluginOutputGroup> parse(String payload) {

		ArrayList<PluginOutputGroup> retVal = new ArrayList<PluginOutputGroup>();
		// For "Path: /a\nPort: 80\n\nPath: /b" this gives two blocks and so two groups.
		String[] pathGroups = this.regexSplitPathGroupPattern.split(payload);
		PluginOutputGroup notePOG = null;
		
		for(String pathGroup: pathGroups) {

			// A note block counts only if it is one line after trimming, e.g. "Note: see
			// advisory"; once one is kept, later note blocks are ignored.
			if(notePOG == null && this.hasNote(pathGroup)) {
				
				String[] tmpLines = pathGroup.trim().split("(\\r\\n|\\r|\\n)");
				
				if(tmpLines.length == 1) {

					notePOG = new PluginOutputGroup();
					notePOG.setDebug(this.getDebug());
					notePOG.setOriginal(pathGroup.trim());
					notePOG.parse();
					
				}

			}

			if(this.hasPathGroup(pathGroup)) {

				PluginOutputGroup tmpPOG = new PluginOutputGroup();
				tmpPOG.setDebug(this.getDebug());
				tmpPOG.setOriginal(pathGroup.trim());
				tmpPOG.parse();

				retVal.add(tmpPOG);

			} else {

				if(this.getDebug() == true) {

					System.err.println("Dropped non path group text block. Check your output!");

				}

			}
			
		}
		
		// addAttribute cleans the key, so the note lands under "plugin_output_note" and Main
		// writes it as "dt_plugin_output_note".
		if(notePOG != null && !retVal.isEmpty()) {
			
			for(PluginOutputGroup pog : retVal) {
				
				try { pog.addAttribute("plugin output note", notePOG.getAttributes().get("note") ); }
				catch(Exception e) { System.err.println("Could not add plugin output note to plugin output group"); }
				
			}
			
		}

		return retVal;
		
	}
	
	/**
	 * A null payload or pattern gives false; find() succeeds if any line matches.
	 */
	private Boolean checkPayload(String payload, Pattern regex) {
		
		Boolean retVal = false;
				
		if(payload != null && regex != null) {
			
			retVal = regex.matcher(payload).find();
		
		}
		
		return retVal;
		
	}
	
	public Boolean hasNote(String payload) {
		
		return this.checkPayload(payload, this.regexCheckPayloadForNotePattern);
		
	}

	public Boolean hasPathGroup(String payload) {
		
		return this.checkPayload(payload, this.regexCheckPayloadForPathPattern);
		
	}
	
}
