package app.game;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.calendar.Board;
import app.common.util.StringUtils;

/**
 * Holds the per-month records that loadStats builds from stored preference flags.
 */
public class LevelStats {
	/**
	 * Counted and rated entry for one month of a year.
	 */
	public static class Entry implements Comparable<Entry> {
		public int date=0;
		public int year=0;
		public int month=0;
		public int days=0;
		public int count=0;
		public int stars = 0;
		public Entry(int year,int month){
			this.year = year;
			this.month = month;
			date = Board.encodeDate(year, month, 1);
			days = Board.daysInMonth(year, month);
		}

		/**
		 * Orders entries by descending date, so sorting puts the latest month first.
		 */
		@Override
		public int compareTo(Entry o) {
			if (date<o.date) return 1;
			return -1;
		}
	}
	
	
	/**
	 * Lower non-zero means better. With target 28, a count of 28 gives 1, 22 gives 2, 12 gives 3
	 * and 9 gives 0. The thresholds are checked from highest to lowest, so a small target such as
	 * 15 already earns 1 at 15.
	 */
	public static int rating(int count,int target){
		int minComplete = Math.min(31, target);
		int minNice = 20;
		int minGreat = 10;
		
		if (count>=minComplete) return 1;
		if (count>=minNice) return 2;
		if (count>=minGreat) return 3;
		
		return 0;
	}
	
	
	/**
	 * Returns an empty list when prefs is null or baseKey is empty.
	 */
	public static ArrayList<Entry> loadStats(Preferences prefs,String baseKey,String expectedValue){
		ArrayList<Entry> list = new ArrayList<>();
		
		if (prefs!=null && !StringUtils.isEmpty(baseKey)){
			
			//load data
			//count of months
			for(Map.Entry<String, ?> pair : prefs.get().entrySet()){
				int num=0;
				try {
					// A key that does not match, a value that differs, or a suffix that does not
					// parse leaves num at 0, so that pair is skipped. Any exception is swallowed
					// with the same result.
					String key = pair.getKey();
					if (key.indexOf(baseKey)<0) continue;
					if (!(pair.getValue().toString().equals(expectedValue))) continue; 
					num = Integer.parseInt(key.substring(baseKey.length()));
				} catch (Exception e) {
				}
				if (num>0){
					Board.CotdDate date = Board.toDateParts(num);
					Entry entry = null;
					// Several stored keys can map to one month, so their hits add up in one
					// entry.
					for(Entry e : list) if (e.year==date.year && e.month==date.month){entry=e;break;}
					if (entry==null){
						entry = new Entry(date.year, date.month);
						list.add(entry);
					}
					entry.count++;
				}				
			}
			//rating month
			for(int i=list.size()-1;i>=0;i--){
				// Walks backwards so removing index i does not shift entries that have not been
				// visited yet.
				Entry e = list.get(i);
				int r = rating(e.count,e.days);
				// Months rated 0 are dropped rather than shown without stars.
				if (r==0){
					list.remove(i);
				}else{
					e.stars = r; 
				}
			}
			
		}
		
		Collections.sort(list);
		return list;
	}
}
