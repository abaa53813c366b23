/*
 * Collects the union of column names across rows, keeping first-seen order and skipping
 * duplicates, so the list can serve as a CSV header.
 */
import java.util.ArrayList;
import java.util.Set;

public class KeyTracker {
	
	ArrayList<String> keys = new ArrayList<String>();
	
	public void track(Set<String> tmpKeys) {
		
		this.track(new ArrayList<String>(tmpKeys));
		
	}
	public void track(ArrayList<String> tmpKeys) {
		
		if(tmpKeys != null && tmpKeys.size() > 0) {
			
			for(String key: tmpKeys) {

				if(!this.keys.contains(key)) {
					
					this.keys.add(key);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Returns the live list, so later track calls still change what holders of it see.
	 */
	ArrayList<String> getKeys() {
		
		return this.keys;
		
	}

}
