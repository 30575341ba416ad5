/*
 * Holds a square sudoku board of cells, each with a player value, its solution, a type, a colour
 * mark and optional candidate notes, and offers the edits, checks and text formats the game needs.
 * A board comes from loadPuzzle, createEmpty, loadPattern or loadEncoded, each of which first
 * clears the old state; until one succeeds, cells is null and size is 0. Most edits, such as
 * placing values and adding or removing notes, accept only USER cells, so GIVEN cells stay fixed.
 * encode and loadEncoded share a '#'-separated format holding the whole state, while toDigits and
 * loadPattern share a plain one-character-per-cell layout.
 */
package app.game;

import com.badlogic.gdx.math.GridPoint2;

import core.util.CharCodec;
import app.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class Board2 {
	
	/**
	 * A cell's type decides whether player edits reach it: the constructor with a value makes it
	 * GIVEN when the value is non-zero and USER when it is zero, while the no-argument one keeps
	 * the GIVEN set by reset, which decode then overwrites.
	 */
	public class Cell2 {
		public int value=0;
		public int solution=0;
		public CellType type=CellType.NULL;
		public int mark=0;
		/**
		 * Null and an empty list both mean no notes; encode writes notes only when the list is
		 * non-empty.
		 */
		public CandidateList notes = null;
		
		Cell2 (int aValue, int aSolution) {
			reset();
			value=aValue;
			solution=aSolution;
			type=(value==0) ? CellType.USER : CellType.GIVEN;
		}

		Cell2 () {
			reset();
		}

		void reset() {
			value=0;
			solution=0;
			type=CellType.GIVEN;
			mark=0;
			notes=null;
		}
		
		/**
		 * Reads a cell code of at least four characters: value, solution, type code and cell mark,
		 * one character each through CharCodec, then any notes from position 4 on. Returns 0 on
		 * success, 1 when the code is empty or shorter than four characters, and 99 when decoding
		 * throws, in which case the cell is reset so no half-read state stays. An unknown type
		 * code becomes NULL rather than failing.
		 */
		int decode(String data) {
			if (StringUtils.isEmpty(data)) return 1;
			if (data.length()<4) return 1;
			reset();
			try {
				value=CharCodec.decode(data.charAt(0));
				solution=CharCodec.decode(data.charAt(1));
				type=CellType.fromCode(CharCodec.decode(data.charAt(2)));
				mark=CharCodec.decode(data.charAt(3));
				if (data.length()>=5) {
					notes=new CandidateList();
					notes.parseNotes(data,4);
				}
				return 0;
			} catch (Exception e) {
				reset();
				return 99;
			}
		}
		
		public boolean isCorrect() { 
			return value == solution; 
		}
		
		/**
		 * Non-GIVEN cells, HINT ones included, lose their value and become USER; every cell, GIVEN
		 * included, loses its mark and notes.
		 */
		public void clearUserValue() {
			if (type!=CellType.GIVEN) {
				value=0;
				type=CellType.USER;
			}
			mark=0;
			notes=null;
		}
		
		/**
		 * Writes the layout decode reads: four fixed fields, then the notes only if there are any,
		 * so a null and an empty note list encode the same way.
		 */
		String encode() {
			StringBuilder result=new StringBuilder();
			result.append(CharCodec.encode(value));
			result.append(CharCodec.encode(solution));
			result.append(CharCodec.encode(type.getCode()));
			result.append(CharCodec.encode(mark));
			if (notes!=null && notes.size()>0) {
				notes.appendNotes(result);
			}
			return result.toString();
		}

	}
	
	/**
	 * A note entry: a candidate value with a mark, where mark 0 means unmarked.
	 */
	public static class Candidate {
		public int value=0;
		public int mark=0;
		
		public Candidate() {
			value=0;
			mark=0;
		}
		
		public Candidate(int aValue) {
			value=aValue;
			mark=0;
		}
	}
	
	/**
	 * findByValue and findByMark return the first match, and addValue skips a value already
	 * present, but setAll adds every value as passed without that check.
	 */
	public static class CandidateList extends ArrayList<Candidate> {
		private Candidate findByValue(int aValue) {
			int i;
			for (i=0;i<size();i++) if (get(i).value==aValue) return get(i);
			return null;
		}
		
		public void addValue(int aValue) {
			Candidate item;
			int i;
			for (i=0;i<size();i++) if (get(i).value==aValue) return;
			item=new Candidate(aValue);
			add(item);
		}
		
		public void setAll(ArrayList<Integer> values) {
			int i;
			if (values==null) return;
			for (i=0;i<values.size();i++) {
				add(new Candidate(values.get(i)));
			}
		}
		
		public Candidate findByMark(int aMark) {
			int i;
			for (i=0;i<size();i++) if (get(i).mark==aMark) return get(i);
			return null;
		}
		
		/**
		 * Scans upward from the value of the candidate holding mark aMark, or from 1 if none
		 * does. Returns the first unmarked candidate value, or 0 when there is none up to 16.
		 */
		public int nextFreeValue(int aMark) {
			Candidate current=findByMark(aMark);
			int i;
			if (current!=null) i=current.value; else i=1;
			for (;i<=16;i++) {
				current=findByValue(i);
				if (current!=null && current.mark==0) return i;
			}
			return 0;
		}
		
		/**
		 * Reads notes as appendNotes writes them, starting at index start: a character '1' to '9'
		 * sets the mark of the candidate read just before it and is ignored if none has been read
		 * yet, while any other character is decoded as a new candidate value. For example, a value
		 * character followed by '2' gives one candidate with mark 2. Always returns 0.
		 */
		public int parseNotes(String data, int start) {
			int i=start;
			int chr;
			while (i<data.length()) {
				chr=data.charAt(i++);
				if (chr>='1' && chr<='9' ) {
					chr=chr-'0';
					if (size()>0) {
						get(size()-1).mark=chr;
					}
				} else {
					add(new Candidate(CharCodec.decode((char)chr)));
				}
			}
			return 0;
		}
		
		/**
		 * Moves a mark rather than copying it: with aMark above 0 the candidate holding aValue
		 * takes the mark and any other candidate with that mark loses it. For example, with 3
		 * marked 1 and 5 unmarked, setMark(5,1) leaves 5 marked 1 and 3 unmarked. With aMark 0 or
		 * below only aValue's mark is cleared, and setMark(0,0) clears every mark.
		 */
		public void setMark(int aValue, int aMark) {
			if (aValue==0 && aMark==0) for (Candidate current:this) current.mark=0; else {
				for (Candidate current:this) {
					if (aMark>0) {
						if (current.value==aValue) current.mark=aMark; else {
							if (current.mark==aMark) current.mark=0;
						}
					} else {
						if (current.value==aValue) current.mark=0;
					}
				}
			}
		}

		
		/**
		 * A mark is written as one digit character after its value; only marks 1 to 9 read back as
		 * marks in parseNotes.
		 */
		public void appendNotes(StringBuilder bfr) {
			int i;
			for (i=0;i<size();i++) {
				bfr.append(CharCodec.encode(get(i).value));
				if (get(i).mark>0) bfr.append((char)('0'+get(i).mark));
			}
		}
	}
	
	public enum CellType {
		NULL(0),
		GIVEN(1),
		HINT(2),
		USER(3);
		
		private final int code;
		
		CellType(int aCode) {
			code=aCode;
		}
		
		/**
		 * Any code other than those of GIVEN, HINT and USER, 0 included, maps to NULL.
		 */
		public static CellType fromCode(int aCode) {
			if (aCode==CellType.GIVEN.code) return CellType.GIVEN;
			if (aCode==CellType.HINT.code) return CellType.HINT;
			if (aCode==CellType.USER.code) return CellType.USER;
			return CellType.NULL;
		}

		int getCode() {
			return code;
		}
		
	};
	
	/**
	 * A size by size array, null while no board is loaded, in which case size is 0.
	 */
	public Cell2[][] cells;
	public int size;

	private void reset() {
		size=0;
		cells=null;
	}
	
	/**
	 * Returns the cell characters of a pattern, or null when it is unusable. If the text contains
	 * '[', only what lies between it and the next ']' counts; otherwise the trimmed text does. The
	 * body must have exactly aSize*aSize characters, each a digit or one of '.', '-', '_'. For
	 * example, with aSize 4, "puzzle [1..2....3..4....]" gives the sixteen characters inside the
	 * brackets, and the same text without its closing bracket gives null.
	 */
	private String extractDigits(int aSize, String aDigits) {
		if (StringUtils.isEmpty(aDigits)) return null;
		int pos=aDigits.indexOf('[');
		if (pos>=0) {
			int end=aDigits.indexOf(']',pos);
			if (end<0) return null;
			aDigits=aDigits.substring(pos+1,end);
		} else {
			aDigits=aDigits.trim();
		}
		if (aDigits.length()!=aSize*aSize) return null;
		for (int i=0;i<aDigits.length();i++) {
			char chr=aDigits.charAt(i);
			if (chr>='1' && chr<='9' || chr=='0' || chr=='.' || chr=='-' || chr=='_') continue;
			return null;
		}
		return aDigits;
	}
	
	public boolean isWellFormed(int aSize, String data) {
		return extractDigits(aSize,data)!=null;
	}

	/**
	 * Requires every value to equal its stored solution; with no board it gives false.
	 */
	public boolean isSolved() {
		if (cells==null) return false;
		for (int i=0;i<size;i++) for (int j=0;j<size;j++) if (!cells[i][j].isCorrect()) return false;
		return true;
	}
		
	public boolean isEmpty() {
		return size==0 || cells==null;
	}
	
	/**
	 * Reports whether the value at cells[y][x] repeats in cells[i][x], in cells[y][i] or elsewhere
	 * in its box as given by Grid.boxMap; an empty cell never conflicts. The box loop skips cells
	 * sharing y or x because the first two loops already checked them.
	 */
	public boolean hasConflict(int y, int x) {
		int i;
		int j;
		int bId;
		int value=cells[y][x].value;
		if (value==0) return false;
		for (i=0;i<size;i++) if (i!=y && cells[i][x].value==value) return true;
		for (i=0;i<size;i++) if (i!=x && cells[y][i].value==value) return true;
		int[][] boxMap=Grid.boxMap(size);
		bId=boxMap[y][x];
		for (i=0;i<size;i++) for (j=0;j<size;j++) if (boxMap[i][j]==bId && i!=y && j!=x && cells[i][j].value==value) return true;
		return false;
	}
	
	public void clearUserValues() {
		int i;
		int j;
		if (cells==null) return;
		for(i=0;i<size;i++) for (j=0;j<size;j++) cells[i][j].clearUserValue();
	}
	
	/**
	 * Produces the size, a '#', then each cell's code followed by '#' in the order cells[0][0],
	 * cells[0][1] and onward, the order loadEncoded reads them back. For example, a 9 by 9 board
	 * gives "9#" followed by 81 cell codes, each ending in '#'. No board gives an empty string.
	 */
	public String encode() {
		int y;
		int x;
		if (size==0 || cells==null) return "";
		StringBuilder result=new StringBuilder();
		result.append(size);
		result.append('#');
		for (y=0;y<size;y++) for (x=0;x<size;x++) {
			result.append(cells[y][x].encode());
			result.append('#');
		}
		return result.toString();
	}
	
	/**
	 * Only a USER cell in range takes the value. Its own notes are emptied and aValue is removed
	 * from the notes of each peer, whose GridPoint2 x is used as the row and y as the column.
	 * Value 0 clears the cell, and peers are then untouched because hasNote ignores 0.
	 */
	public boolean placeValue(int aValue, int aRow, int aCol, GridPoint2[] aPeers) {
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].type!=CellType.USER) return false;
		cells[aRow][aCol].value=aValue;
		if (cells[aRow][aCol].notes!=null) cells[aRow][aCol].notes.clear();
		if (aPeers!=null) removeNotes(aValue,aPeers);
		return true;
	}

	public void addNotes(int aValue, GridPoint2[] aCells) {
		int i;
		if (aCells!=null) {
			for (i=0;i<aCells.length;i++) {
				addNote(aValue,aCells[i].x,aCells[i].y);
			}
		}
	}

	/**
	 * Refuses a duplicate, an out-of-range cell and any non-USER cell. Adding a note to a cell
	 * holding a value clears that value, so the cell then holds notes instead.
	 */
	public boolean addNote(int aValue, int aRow, int aCol) {
		if (hasNote(aValue,aRow,aCol)) return false;
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].type!=CellType.USER) return false;
		cells[aRow][aCol].value=0;
		if (cells[aRow][aCol].notes==null) cells[aRow][aCol].notes=new CandidateList();
		cells[aRow][aCol].notes.addValue(aValue);
		return true;
	}
	
	/**
	 * Fills each empty USER cell with the candidates findCandidates allows, but leaves cells whose
	 * notes already hold exactly those values, so their marks survive; replaced notes lose their
	 * marks. Returns true when at least one cell changed.
	 */
	public boolean fillAllNotes() {
		int i,j;
		int count=0;
		ArrayList<Integer> candidates;
		for (i=0;i<size;i++) for (j=0;j<size;j++) {
			if (cells[i][j]==null || cells[i][j].type!=CellType.USER || cells[i][j].value!=0) continue; 
			candidates=findCandidates(i,j);
			if (candidatesMatch(candidates,cells[i][j].notes)) continue;
			cells[i][j].notes=new CandidateList();
			cells[i][j].notes.setAll(candidates);
			count++;
		}
		if (count>0) return true; else return false;
	}
	
	/**
	 * Removes notes only from USER cells and returns true when any of them had notes.
	 */
	public boolean clearAllNotes() {
		int i,j;
		int count=0;
		for (i=0;i<size;i++) for (j=0;j<size;j++) {
			if (cells[i][j]==null || cells[i][j].type!=CellType.USER) continue; 
			if (cells[i][j].notes==null || cells[i][j].notes.size()<=0) continue;
			cells[i][j].notes=null;
			count++;
		}
		if (count>0) return true; else return false;
	}

	/**
	 * Unlike clearAllNotes, this counts notes in cells of any type.
	 */
	public boolean hasNotes() {
		int i,j;
		if (cells==null) return false;
		for (i=0;i<size;i++) for (j=0;j<size;j++) {
			if (cells[i][j].notes!=null && cells[i][j].notes.size()>0) return true;
		}
		return false;
	}

	public boolean hasNote(int aValue, int aRow, int aCol) {
		int i;
		if (aValue==0) return false;
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].notes==null || cells[aRow][aCol].notes.size()<=0) return false;
		for (i=0;i<cells[aRow][aCol].notes.size();i++) if (cells[aRow][aCol].notes.get(i).value==aValue) return true;
		return false;
	}
	
	public void removeNotes(int aValue, GridPoint2[] aCells) {
		int i;
		if (aCells!=null) {
			for (i=0;i<aCells.length;i++) {
				removeNote(aValue,aCells[i].x,aCells[i].y);
			}
		}
	}
	
	/**
	 * Returns false unless the note exists in a USER cell in range. A list built through addValue
	 * holds each value once, so the first match removed is the only one.
	 */
	public boolean removeNote(int aValue, int aRow, int aCol) {
		int i;
		if (!hasNote(aValue,aRow,aCol)) return false;
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].type!=CellType.USER) return false;
		if (cells[aRow][aCol].notes==null) return false;
		for (i=0;i<cells[aRow][aCol].notes.size();i++) if (cells[aRow][aCol].notes.get(i).value==aValue) {
			cells[aRow][aCol].notes.remove(i);
			return true;	// we are finished
		}
		return false;	// just to satisfy the syntax, we should never get here
	}
	
	/**
	 * Returns false when the cell is out of range, not USER, or has no notes to clear.
	 */
	public boolean clearNotesAt(int aRow, int aCol) {
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].type!=CellType.USER) return false;
		if (cells[aRow][aCol].notes==null || cells[aRow][aCol].notes.size()<=0) return false;
		cells[aRow][aCol].notes=null;
		return true;
	}
	
	/**
	 * Replaces the notes of an empty USER cell with data, dropping repeated values; other cells
	 * and a null array are ignored.
	 */
	public void setNotes(int aRow, int aCol, int[] data) {
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size || data==null) return;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].type!=CellType.USER || cells[aRow][aCol].value!=0) return;
		cells[aRow][aCol].value=0;
		cells[aRow][aCol].notes=new CandidateList();
		for (int value:data) cells[aRow][aCol].notes.addValue(value);
	}
	
	/**
	 * Applies setMark to a cell of any type that has a note list, and reports false only when the
	 * cell is out of range or has no list.
	 */
	public boolean markCandidate(int aMark, int aRow, int aCol, int aValue) {
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null || cells[aRow][aCol].notes==null) return false;
		cells[aRow][aCol].notes.setMark(aValue,aMark);
		return true;
	}
	
	/**
	 * Sets the cell's own mark, separate from candidate marks, on any cell type.
	 */
	public boolean setColor(int aColor, int aRow, int aCol) {
		if (aRow<0 || aCol<0 || aRow>=size || aCol>=size) return false;
		if (cells[aRow][aCol]==null) return false;
		cells[aRow][aCol].mark=aColor;
		return true;
	}
	
	public int countGiven() {
		int i, j;
		int result=0;
		if (cells==null) return result;
		for (i=0;i<size;i++) for (j=0;j<size;j++) if (cells[i][j].type==CellType.GIVEN) result++;
		return result;
	}
	
	/**
	 * Each value appears size times in a solved grid, so this is how many of aValue are still
	 * missing. For example, size 9 with seven correct 5s gives 2.
	 */
	public int countUnsolvedIn(int aValue) {
		int i,j;
		int result=0;
		if (cells==null) return size;
		for (i=0;i<size;i++) {
			for (j=0;j<size;j++) if (cells[i][j].solution==aValue && cells[i][j].isCorrect()) result++;
		}
		return size-result;
	}
	
	/**
	 * With aValue 0 this counts empty cells.
	 */
	public int countValue(int aValue) {
		int i,j;
		int result=0;
		if (cells==null) return size;
		for (i=0;i<size;i++) {
			for (j=0;j<size;j++) if (cells[i][j].value==aValue) result++;
		}
		return result;
	}
	
	public int countFilled() {
		int i,j;
		int result=0;
		if (cells==null) return result;
		for (i=0;i<size;i++) for (j=0;j<size;j++) if (cells[i][j].value!=0) result++;
		return result;
	}
	
	/**
	 * The old board is cleared first, so null input leaves no board. Each cell takes its value
	 * from first and its solution from second; non-zero values become GIVEN and zeros USER.
	 */
	public void loadPuzzle(BoardPair aData) {
		int i,j;
		reset();
		if (aData==null || aData.first==null || aData.second==null) return;
		size=aData.first.size;
		cells=new Cell2[size][size];
		for (i=0;i<size;i++) for (j=0;j<size;j++) {
			int value=aData.first.get(i,j);
			int solution=aData.second.get(i,j);
			cells[j][i]=new Cell2(value,solution);
		}
	}
	
	/**
	 * Every cell starts as a USER cell with value and solution 0.
	 */
	public void createEmpty(int aSize) {
		int i,j;
		reset();
		size=aSize;
		cells=new Cell2[size][size];
		for (i=0;i<size;i++) for (j=0;j<size;j++) cells[j][i]=new Cell2(0,0);
	}
	
	public boolean hasConflicts() {
		int y;
		int x;
		for (y=0;y<size;y++) for (x=0;x<size;x++) if (hasConflict(y,x)) return true;
		return false;
	}
	
	/**
	 * Walks the grid with the first index varying fastest, the same layout loadPattern reads. Only
	 * GIVEN values appear unless aIncludeUserValues is true, and 0 or anything above 9 becomes
	 * '.'. For example, a 9 by 9 board with no givens gives 81 dots.
	 */
	public String toDigits(boolean aIncludeUserValues) {
		StringBuilder result=new StringBuilder();
		int x,y;
		int value;
		for (x=0;x<size;x++) for (y=0;y<size;y++) {
			value=0;
			if (cells[y][x].type==CellType.GIVEN || aIncludeUserValues) value=cells[y][x].value;
			switch (value) {
			case 1 : result.append('1'); break;
			case 2 : result.append('2'); break;
			case 3 : result.append('3'); break;
			case 4 : result.append('4'); break;
			case 5 : result.append('5'); break;
			case 6 : result.append('6'); break;
			case 7 : result.append('7'); break;
			case 8 : result.append('8'); break;
			case 9 : result.append('9'); break;
			default : result.append('.');
			}
		}
		return result.toString();
	}
	
	/**
	 * Compares values only, ignoring order and marks, and treats two nulls as equal; it sorts the
	 * candidates list in place.
	 */
	private boolean candidatesMatch(ArrayList<Integer> candidates, CandidateList notes) {
		ArrayList<Integer> view = new ArrayList<Integer>();
		if (candidates==null && notes==null) return true;
		if (candidates==null && notes!=null || candidates!=null && notes==null || candidates.size()!=notes.size()) return false;
		for (Candidate candidate:notes) view.add(candidate.value);
		Collections.sort(candidates);
		Collections.sort(view);
		return candidates.equals(view);
	}
	
	/**
	 * Tries each value from 1 to size and keeps those not found in cells[j][aCol], cells[aRow][j]
	 * or elsewhere in the box; returns null rather than an empty list when none fits.
	 */
	private ArrayList<Integer> findCandidates(int aRow, int aCol) {
		int i,j;
		int boxId;
		ArrayList<Integer> result=null;
		for (i=1;i<=size;i++) {
			boolean clash=false;
			// check row
			for (j=0;j<size;j++) if (j!=aRow && cells[j][aCol].value==i) { clash=true; break; } 
			// check column
			if (!clash) for (j=0;j<size;j++) if (j!=aCol && cells[aRow][j].value==i) { clash=true; break; }
			// check box
			int[][] map=Grid.boxMap(size);
			boxId=map[aRow][aCol];
			if (!clash) for (j=0;j<size;j++) {
				for (int k=0;k<size;k++) {
					if (map[j][k]!=boxId || j==aRow || k==aCol) continue;
					if (cells[j][k].value==i) { clash=true; break; }
				}
			}
			if (!clash) {
				if (result==null) result=new ArrayList<Integer>();
				result.add(i);
			}
		}
		return result;
	}
	
	/**
	 * Reads the format encode writes. Returns 0 on success, and also 0 with no board when
	 * splitting on '#' yields one part or none; 1 when the text is empty, the size is 0 or the
	 * part count is not size*size+1; 99 when parsing throws; otherwise the first failing cell's
	 * decode code. Every failure leaves the board reset.
	 */
	public int loadEncoded(String data) {
		int i, j, idx;
		reset();
		if (StringUtils.isEmpty(data)) return 1;
		String parts[]=StringUtils.split(data,'#');
		if (parts==null || parts.length<=1) return 0;
		try {
			size=Integer.parseInt(parts[0]);
			if (size==0 || parts.length!=size*size+1) { reset(); return 1; }
			cells=new Cell2[size][size];
			idx=1;
			for (i=0;i<size;i++) for (j=0;j<size;j++) {
				Cell2 cell=new Cell2();
				int result=cell.decode(parts[idx++]);
				if (result!=0) { reset(); return result; }
				cells[i][j]=cell;
			}
		} catch (Exception e) {
			reset();
			return 99;
		}
		return 0;
	}
	
	/**
	 * Counts cells with a value above 0 against size*size and leaves the text to
	 * StringUtils.formatProgress; "-" means no board.
	 */
	public String progressText() {
		if (cells==null) return "-";
		int filled=0;
		for (int i=0;i<size;i++) for (int j=0;j<size;j++) if (cells[i][j].value>0) filled++;
		return StringUtils.formatProgress(size*size,filled,0,true);
	}
	
	/**
	 * Returns -1 when extractDigits rejects the pattern. Digits '1' to '9' become values and '0',
	 * '.', '-', '_' become 0, stored with the layout toDigits writes; since createEmpty made every
	 * cell USER with solution 0, pattern values are not GIVEN.
	 */
	public int loadPattern(int aSize, String aPattern) {
		String digits=extractDigits(aSize,aPattern);
		if (StringUtils.isEmpty(digits)) return -1;
		createEmpty(aSize);
		if (digits.length()!=cells.length*cells[0].length) return -1;
		int offset=0;
		for (int y=0;y<size;y++) {
			for (int x=0;x<size;x++) {
				int chr=digits.charAt(offset++);
				if (chr>='1' && chr<='9') chr=chr-'0'; else chr=0;
				cells[x][y].value=chr;
			}
		}
		return 0;
	}
}
