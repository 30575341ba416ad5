/*
 * Counts solutions of a Board by iterative backtracking over a copy of it. search keeps one Cursor
 * per empty cell, stepping forward when a digit fits and back when a cursor runs out, and stops at
 * a solution limit, when every choice is used, or on thread interruption, checked every 1000
 * steps.
 */
package app.game;

import java.util.ArrayList;

public class SolutionSearch {
	
	/**
	 * Tries digits 1 to limit, in order, for the empty cell at flat index index.
	 */
	private class Cursor {
		final int limit;
		final int index;
		int tries; 
		
		Cursor(int aLimit, int aIndex) {
			limit=aLimit;
			index=aIndex;
			tries=0;
		}
		
		boolean hasMore() {
			return tries<limit;
		}
		
		int next() {
			tries++;
			return tries;
		}
		
		void reset() {
			tries=0;
		}
		
	}
	
	private Board puzzle;
	public ArrayList<Board> solutions;
	public int steps;
	public boolean aborted;
	
	public SolutionSearch(Board aPuzzle) {
		puzzle=aPuzzle;		
	}
	
	/**
	 * Returns 0 when the search ends or reaches aLimit solutions and -1 when interrupted; a puzzle
	 * with no empty cells is recorded as its own solution.
	 */
	private int search(int aLimit) {
		int result=0;
		int i, j;
		int digit;
		solutions=new ArrayList<Board>();
		steps=0;
		aborted=false;
		Board puzzleCopy=new Board(puzzle);
		int size=puzzle.size;
		int boardSize=size*size;
		ArrayList<Cursor> cursors=new ArrayList<Cursor>();
		for (i=0;i<boardSize;i++) {
			if (puzzleCopy.cells[i]==0) cursors.add(new Cursor(puzzle.size,i));
		}
		if (cursors.size()==0) {
			// puzzle already solved, return it as result
			Board solutionCopy=new Board(puzzleCopy);
			solutions.add(solutionCopy);
			return 0;
		}
		i=0;
		do {
			steps++;
			j=cursors.get(i).index;
			if (cursors.get(i).hasMore()) {
				digit=cursors.get(i).next();
				if (puzzleCopy.canPlace(j,digit)) {
					puzzleCopy.cells[j]=digit;
					i++;
				}
				if(i<cursors.size()) continue;	// do next cell
				Board solutionCopy=new Board(puzzleCopy);
				solutions.add(solutionCopy);
				// After a full solution, the last cell is cleared and i moved back to its cursor
				// so it can try its next digit.
				if (solutions.size()<aLimit) {
					puzzleCopy.cells[j]=0;
					i--;
					continue;
				}
				return result;
			} else {
				puzzleCopy.cells[j]=0;
				cursors.get(i).reset();
				i--;
				if (i<0) return result;
			}
		} while (steps%1000!=0 || !Thread.currentThread().isInterrupted());
		// interrupted while searching
		aborted=true;
		result=-1;
		return result;
	}
	
	public boolean hasUniqueSolution() {
		int result=search(2);
		return (result==0 && solutions.size()==1);
	}

}
