/*
 * Holds one block of "key: value" lines and the fields parsed from it, in line order. The original
 * text is set and then parse is called (the String constructor does both); parse adds to the
 * attribute map instead of replacing it, so parsing twice or adding attributes later accumulates
 * entries.
 */
import java.util.LinkedHashMap;

public class PluginOutputGroup {
	
	private String original = new String();
	private LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private Boolean debug = false;
	
	public PluginOutputGroup() {}

	public PluginOutputGroup(String pathGroup) {
		this.original = pathGroup;
		this.parse();
	}

	public void setOriginal(String value) {
		this.original = value;
	}
	public String getOriginal() {
		return this.original;
	}

	public Boolean getDebug() {
		return this.debug;
	}
	public void setDebug(Boolean value) {
		this.debug = value;
	}

	public void addAttribute(String name, String value) {
		
		if(name != null) {
			
			this.attributes.put(this.cleanKey(name), value);
			
		}
		
	}
	
	/**
	 * Keys are trimmed, lowercased and have whitespace runs turned into underscores, so " Plugin
	 * Output " becomes "plugin_output".
	 */
	public String cleanKey(String str) {
		
		String retVal = str;
		
		if(str != null) {
			
			retVal = str.trim().toLowerCase().replaceAll("\\s+", "_");
			
		}

		return retVal;
		
	}
	
	public LinkedHashMap<String, String> parse() {
		
		if(this.original.isEmpty() == false) {

			for(String line: this.original.split("(\r\n|\r|\n)")) {

				if(line.isEmpty() == false) {

					String[] keyValue = line.split(":", 2);
	
					try { 

						this.attributes.put(this.cleanKey(keyValue[0]), keyValue[1].trim()); 

					} catch(Exception e) {

						if(this.getDebug() == true) {

							System.err.println("Dropped non-duple line. Check your output!");

						}

					}

				}

			}

		}
			
		return this.getAttributes();

	}
	
	public LinkedHashMap<String, String> getAttributes() {
		
		return this.attributes;
	
	}
	
	/**
	 * Renders the fields as "key : value" lines, with null values shown as empty, and no trailing
	 * newline.
	 */
	public String to_s() {

		String retVal = null;

		if(this.getAttributes() != null) {

			retVal = "";

			for(String key: this.getAttributes().keySet()) {

				retVal += key + " : " + (this.getAttributes().get(key) == null? "" : this.getAttributes().get(key)) + "\n";

			}

			retVal = retVal.trim();

		}

		return retVal;

	}

}
