/*
 * Parses a free-form MPS model file section by section and passes each entry to an Optimizer
 * through its set and loadPoint calls. The constructor opens the file and runs loadNAME, loadROWS
 * and loadCOLUMNS in that fixed order. It then dispatches RHS, RANGES, BOUNDS and QUADOBJ in
 * whatever order their headers appear, until ENDATA. The loaders share the reader, the current
 * line in aLine and lineNo through fields, and each one returns with aLine still holding the
 * header that ended it. ROWS fills the rowName, rowType and rhsValue arrays, which RHS and RANGES
 * later search through RowNameIndex.
 */
package com.branotia.xa;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MPSFileLoader 
{
	private Optimizer           optimizer       = null;
	/**
	 * Counts every physical line read, comments and blanks included. It is still 0 when opening
	 * the file fails, which is how the constructor tells a missing file from a read error.
	 */
	private int                 lineNo          = 0;
	private boolean             listMPSFile     = false;
	private boolean             listMPSSections = false;
	private BufferedReader      inMPS           = null;
	private String              aLine           = null;
	private StringTokenizer     tokenizer       = null;
	/**
	 * Number of filled entries in rowName, rowType and rhsValue; every row lookup stops at it.
	 */
	private int                 rowCount        = 0;
	/**
	 * Index of the first N row, which becomes the objective; it is -1 until one is seen.
	 */
	private int                 firstNullRow    = 0;
	/**
	 * Index just past the last row that RowNameIndex matched, where its next search begins.
	 */
	private int                 previousROW     = 0;
	private String[]            rowName         = null;
	/**
	 * Right-hand side for each row, 0.0 until RHS sets it; RANGES builds its bounds from this
	 * value.
	 */
	private double[]            rhsValue        = null;
	/**
	 * Type code for each row, set from the row's type letter in loadROWS; RHS and RANGES switch on
	 * it.
	 */
	private byte[]              rowType         = null;
	private String              modelName       = "unspecified";
	private String              sectionName     = "Unknown";

	public MPSFileLoader(Optimizer solver, String MPSFileName) throws XAException
	{
		this(solver, MPSFileName, 0, 100000);
	}

	public MPSFileLoader(Optimizer solver, String MPSFileName, int optionsMask) throws XAException
	{
		this(solver, MPSFileName, optionsMask, 100000);
	}

	/**
	 * maxRows sets the length of the three row arrays, so the ROWS section must not list more rows
	 * than that.
	 */
	public MPSFileLoader(Optimizer solver, String MPSFileName, int optionsMask, int maxRows) throws XAException
	{
		optimizer = solver;
		// bit 1: keep the current model size, bit 2: list sections, bit 4: list the file
		if ( (optionsMask & 1)==0 ) optimizer.setModelSize();
		listMPSSections = (optionsMask & 2)!=0;
		listMPSFile     = (optionsMask & 4)!=0;
		rowName         = new String[maxRows]; 
		rhsValue        = new double[maxRows]; 
		rowType         = new byte[maxRows];

		try
		{
			inMPS = new BufferedReader(new FileReader(MPSFileName));
			loadNAME();
			loadROWS();
			loadCOLUMNS();
			firstScan: 
			{
				// Each loader returns with aLine still on the header that stopped it, so this loop
				// tests that line again instead of reading a new one. Leading blanks are dropped,
				// as the loaders' tokenizers drop them.
				while (true)
				{
					aLine = aLine.trim();
					if (aLine.length() >= 3)
					{
						if (aLine.substring(0,3).equalsIgnoreCase("rhs")) 
						{
							loadRHS();
							continue;
						}
					}
					if (aLine.length() >= 5)
					{
						if (aLine.substring(0,5).equalsIgnoreCase("range")) 
						{
							loadRANGES();
							continue;
						}
					}
					if (aLine.length() >= 5)
					{
						if (aLine.substring(0,5).equalsIgnoreCase("bound")) 
						{
							loadBOUNDS();
							continue;
						}
					}
					if (aLine.length() >= 7)
					{
						if (aLine.substring(0,7).equalsIgnoreCase("quadobj")) 
						{
							loadQUADOBJ();
							continue;
						}
					}
					if (aLine.length() >= 6)
					{
						if (aLine.substring(0,6).equalsIgnoreCase("endata")) break firstScan;
					}
				}
			}
			inMPS.close();

		} catch (IOException E)
		{
			// FileReader throws before readALine ever runs, so lineNo 0 means the file could not
			// be opened (reason 22). An early end of file arrives here as an EOFException with
			// lineNo above 0 (reason 32).
			if (lineNo==0)
			{
				optimizer.setExceptionReason(22);
				throw new XAException("...File Not Found >" + MPSFileName + "<");
			}
			else
			{
				optimizer.setExceptionReason(32);
				throw new XAException("...Error reading file >" + MPSFileName + "< line " + lineNo);
			}
		}
		// Either listing flag prints the solver's model summary once the whole file has been read.
		if (listMPSSections | listMPSFile) 
		{
			System.out.println(" ");
			System.out.println("      Server: " + optimizer.getServerName());
			System.out.println(" Server Util: " + optimizer.getServerUtilization() + "%");
			System.out.println("        Rows: " + optimizer.getRows());
			System.out.println("     Columns: " + optimizer.getColumns());
			System.out.println("    Nonzeros: " + optimizer.getNonzeros());
			System.out.println(" Elapse Time: " + optimizer.getElapseWallClockTime());
		}
	}

// *******************************************************************************************
	private String readALine() throws IOException
	{
		// Blank lines and lines whose first non-blank character is '*' are skipped but still
		// counted in lineNo. The end of the file before ENDATA is a read error.
		do
		{
			lineNo++;
			aLine = inMPS.readLine();
			// EOFException is an IOException, so it skips the section loaders' catch blocks and
			// reaches the constructor's handler.
			if (aLine == null) throw new EOFException();
			if (listMPSFile) { System.out.println(aLine); }
		} while ((aLine.trim().length()==0) || (aLine.trim().substring(0,1).equals("*")));
		return(aLine);
	}

// *******************************************************************************************
	private void loadNAME() throws IOException
	{
		sectionName = "NAME";
		do
		{
			aLine = readALine();
		} while (aLine.trim().length() < 4 || !aLine.trim().substring(0,4).equalsIgnoreCase("name"));
		try
		{
			tokenizer = new StringTokenizer(aLine, " \t");
			// The first token must be exactly NAME, so a NAMEX line passes the prefix test but
			// leaves modelName as "unspecified". A NAME line with no second token also leaves it
			// unchanged.
			if (tokenizer.nextToken().equalsIgnoreCase("name") && tokenizer.countTokens()>=1) modelName = tokenizer.nextToken();
		} catch (NoSuchElementException missName) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Missing NAME line.");
		}
		if (listMPSSections) { System.out.println("Reading NAME."); }
	}

// *******************************************************************************************
	private void loadROWS() throws IOException
	{
		sectionName = "ROWS";
		rowCount = 0;
		firstNullRow= -1;
		if (listMPSSections) { System.out.println("Reading ROWS."); }
		aLine = readALine();
		tokenizer = new StringTokenizer(aLine, " \t");
		String token = tokenizer.nextToken();
		// An optional OBJSENSE block comes first. A token on the next line that starts with MIN
		// sends "Maximize No" and any other sends "Maximize Yes", and then the ROWS header is
		// read.
		if (token.length() >= 8 && token.substring(0,8).equalsIgnoreCase("objsense")) 
		{
			aLine = readALine();
			tokenizer = new StringTokenizer(aLine, " \t");
			if (tokenizer.nextToken().substring(0,3).equalsIgnoreCase("min")) optimizer.setCommand("Maximize No");
			else optimizer.setCommand("Maximize Yes");
			aLine = readALine();
		}
		tokenizer = new StringTokenizer(aLine, " \t");
		// Only three characters are compared, so both ROW and ROWS open the section.
		if (tokenizer.nextToken().substring(0,3).equalsIgnoreCase("row"))
		{
			try
			{
				while (true)
				{
					aLine = readALine();
					tokenizer = new StringTokenizer(aLine, " \t");
					token = tokenizer.nextToken();
					if (token.length() >= 6)
					{
						if (token.substring(0,6).equalsIgnoreCase("column")) break;
					}
					// The name is stored before its type letter is checked. A letter other than N,
					// L, G or E leaves rowCount unchanged, so the next row reuses that slot.
					rowName[rowCount] = tokenizer.nextToken();
					rhsValue[rowCount] = 0.0;
					// row types: 1 objective, 2 free, 3 max, 4 min, 5 fixed
					if (token.equalsIgnoreCase("n"))
					{
						// Only the first N row becomes the objective. For example, with N rows
						// COST and then PROFIT, COST gets type 1 and PROFIT is set free with type
						// 2.
						if (firstNullRow < 0)
						{
							rowType[rowCount] = 1;
							firstNullRow = rowCount;
						}
						else
						{
							optimizer.setRowFree(rowName[rowCount]);
							rowType[rowCount] = 2;
						}
						rowCount++;
					}
					else if (token.equalsIgnoreCase("l"))
					{
						// L rows get an upper bound, G rows a lower bound and E rows a fixed
						// value, all starting at 0.0 and replaced if RHS later names the row.
						optimizer.setRowMax(rowName[rowCount], 0.0);
						rowType[rowCount++] = 3;
					}
					else if (token.equalsIgnoreCase("g"))
					{
						optimizer.setRowMin(rowName[rowCount], 0.0);
						rowType[rowCount++] = 4;
					}
					else if (token.equalsIgnoreCase("e"))
					{
						optimizer.setRowFix(rowName[rowCount], 0.0);
						rowType[rowCount++] = 5;
					}
				}
			} catch (NoSuchElementException missingLine) 
			{
				optimizer.setExceptionReason(32);
				throw new XAException("Error in Section ROWS line " + lineNo + " >" + aLine + "<");
			} catch (NumberFormatException e) 
		    {
			    optimizer.setExceptionReason(32);
			    throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		    }
		} 
		else 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Missing ROWS section.");
		}
	}

// *******************************************************************************************
	private void loadCOLUMNS() throws IOException
	{
		sectionName = "COLUMNS";
		String marker          = null;
		boolean intMarker      = false;
		String previousInteger = " ";
		if (listMPSSections) { System.out.println("Reading COLUMNS."); }
		try
		{
			while(true)
			{
				aLine = readALine();
				tokenizer = new StringTokenizer(aLine, " \t");
				if (tokenizer.countTokens() == 1)
				{
					// a single token ends the section only when it names the next section
					String section = tokenizer.nextToken();
					if ((section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("bound"))
					 || (section.length() >= 3 && section.substring(0,3).equalsIgnoreCase("rhs"))
					 || (section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("range"))
					 || (section.length() >= 7 && section.substring(0,7).equalsIgnoreCase("quadobj"))
					 || (section.length() >= 6 && section.substring(0,6).equalsIgnoreCase("endata"))) return;
					continue;
				}
				String name = tokenizer.nextToken();
				// After the column name, tokens are read as row and value pairs, so one line can
				// hold two entries; an unpaired last token is ignored.
				while (tokenizer.countTokens() >= 2)
				{
					String rowRef = tokenizer.nextToken();
					// A marker line has the form name 'MARKER' 'INTORG' or 'INTEND'. The quoted
					// token switches integer mode on or off for the columns that follow, and no
					// point is loaded.
					if ((rowRef.length()==8) && rowRef.equalsIgnoreCase("'Marker'"))
					{
						marker = tokenizer.nextToken();
						if (marker.length()==8)
						{
							if (marker.equalsIgnoreCase("'Intorg'")) intMarker = true;
							if (marker.equalsIgnoreCase("'Intend'")) intMarker = false;
						}
						continue;
					}
					double value = Double.parseDouble(tokenizer.nextToken());
					// Entries in the first N row are loaded under the row name Obj, whatever the
					// file calls it; the name match ignores case.
					if (rowRef.equalsIgnoreCase(rowName[firstNullRow])) rowRef = "Obj";
					optimizer.loadPoint(rowRef, name, value);
					if (intMarker)
					{
						// previousInteger stops a column that spans several lines from being
						// marked integer once per entry. It starts as a single blank, which no
						// token can equal.
						if (!previousInteger.equalsIgnoreCase(name))
						{
							optimizer.setColumnInteger(name);
							previousInteger = name;
						}
					}
				}
			}
		} catch (NoSuchElementException missingLine) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in Section COLUMNS line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException e) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}
	}

// *******************************************************************************************
	private void loadRANGES() throws IOException
	{
		sectionName = "RANGES";
		String rowRef;
		double value;
		int localPtr;
		if (listMPSSections) { System.out.println("Reading RANGES."); }
		try
		{
			while(true)
			{
				aLine = readALine();
				tokenizer = new StringTokenizer(aLine, " \t");
				if (tokenizer.countTokens() == 1)
				{
					String section = tokenizer.nextToken();
					if ((section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("bound"))
					 || (section.length() >= 3 && section.substring(0,3).equalsIgnoreCase("rhs"))
					 || (section.length() >= 7 && section.substring(0,7).equalsIgnoreCase("quadobj"))
					 || (section.length() >= 6 && section.substring(0,6).equalsIgnoreCase("endata"))) return;
					continue;
				}
				// an odd token count means the line starts with the range set name
				if ((tokenizer.countTokens() & 0x01)==1) tokenizer.nextToken();
				// For "RNG R1 4.0" the count is 3, so RNG is dropped and the pair R1, 4.0 is read;
				// "R1 4.0" has 2 tokens and keeps both.
				while (tokenizer.countTokens() >= 2)
				{
					rowRef = tokenizer.nextToken();
					value  = Double.parseDouble(tokenizer.nextToken());
					localPtr=RowNameIndex(rowRef);
					// RowNameIndex returns rowCount for an unknown row, so that pair is skipped.
					if (localPtr >= rowCount) continue;
					// Bounds are built around rhsValue, which holds what RHS has stored so far and
					// is 0.0 when RHS comes later in the file.
					switch (rowType[localPtr])
					{
						case 2 :
						case 1 :
						case 5 :
							// For E and N rows the sign chooses the side: rhs 10 with range 4
							// gives [10,14], and with range -4 gives [6,10].
							if (value >= 0.0) optimizer.setRowMinMax(rowRef, rhsValue[localPtr], rhsValue[localPtr]+value);
							else optimizer.setRowMinMax(rowRef, rhsValue[localPtr]+value, rhsValue[localPtr]);
							break;
						case 3 :
							// An L row keeps rhs as its upper bound and gets rhs-|R| as its lower
							// bound, so rhs 10 with range 4 or -4 gives [6,10]; a G row mirrors
							// this upward.
							optimizer.setRowMin(rowRef, rhsValue[localPtr]-Math.abs(value));
							break;
						case 4 :
							optimizer.setRowMax(rowRef, rhsValue[localPtr]+Math.abs(value));
							break;
					}
				}
			}
		} catch (NoSuchElementException missingLine) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in Section RANGE line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException e) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}
	}

// *******************************************************************************************
	private void loadRHS() throws IOException
	{
		sectionName = "RHS";
		String rowRef;
		double value;
		int localPtr;
		if (listMPSSections) { System.out.println("Reading RHS."); }
		try
		{
			while(true)
			{
				aLine = readALine();
				tokenizer = new StringTokenizer(aLine, " \t");
				if (tokenizer.countTokens() == 1)
				{
					String section = tokenizer.nextToken();
					if ((section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("bound"))
					 || (section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("range"))
					 || (section.length() >= 7 && section.substring(0,7).equalsIgnoreCase("quadobj"))
					 || (section.length() >= 6 && section.substring(0,6).equalsIgnoreCase("endata"))) return;
					continue;
				}
				// an odd token count means the line starts with the rhs set name
				if ((tokenizer.countTokens() & 0x01)==1) tokenizer.nextToken();
				while (tokenizer.countTokens() >= 2)
				{
					rowRef = tokenizer.nextToken();
					value  = Double.parseDouble(tokenizer.nextToken());
					localPtr=RowNameIndex(rowRef);
					if (localPtr >= rowCount) continue;
					// The value is stored for every known row, objective and free rows included,
					// but only L, G and E rows pass it on to the optimizer. RANGES reads the
					// stored value.
					rhsValue[localPtr] = value;
					switch (rowType[localPtr])
					{
						case 3 :
							optimizer.setRowMax(rowRef, value);
							break;
						case 4 :
							optimizer.setRowMin(rowRef, value);
							break;
						case 5 :
							optimizer.setRowFix(rowRef, value);
							break;
					}
				}
			}
		} catch (NoSuchElementException missingLine) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in Section RHS line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException e) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}
	}

// *******************************************************************************************
	private int RowNameIndex(String rowRef) 
	{
		// Returns the index of the row named rowRef, ignoring case, or rowCount when no row
		// matches. Starting after the last match means rows looked up in file order cost one
		// comparison each. For example, with rows A, B, C and B matched last, looking up A checks
		// C, restarts at 0, finds A and leaves previousROW at 1.
		int localPtr=0;

		if (previousROW >= rowCount) previousROW=0;
		localPtr = previousROW;

		// search from the row after the last match, then once more from the start
		for ( ; (localPtr < rowCount); localPtr++ ) if (rowName[localPtr].equalsIgnoreCase(rowRef)) break;
		// When the first pass began at 0 it has already covered every row, so the second pass is
		// skipped.
		if (localPtr >= rowCount && previousROW != 0)
		{
			for (localPtr=0; (localPtr < rowCount); localPtr++ ) if (rowName[localPtr].equalsIgnoreCase(rowRef)) break;
		}
		// After a miss, previousROW becomes rowCount+1, and the check at the top of the next call
		// resets it to 0.
		previousROW=localPtr+1;
		return(localPtr);
	}

// *******************************************************************************************
	private void loadBOUNDS() throws IOException
	{
		sectionName = "BOUNDS";
		String boundCode = null;
		String columnRef;
		double value=0.0;
		if (listMPSSections) { System.out.println("Reading BOUNDS."); }
		try
		{
			while (true)
			{
				aLine = readALine();
				tokenizer = new StringTokenizer(aLine, " \t");
				if (tokenizer.countTokens() == 1)
				{
					String section = tokenizer.nextToken();
					if ((section.length() >= 3 && section.substring(0,3).equalsIgnoreCase("rhs"))
					 || (section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("range"))
					 || (section.length() >= 7 && section.substring(0,7).equalsIgnoreCase("quadobj"))
					 || (section.length() >= 6 && section.substring(0,6).equalsIgnoreCase("endata"))) return;
					continue;
				}
				boundCode = tokenizer.nextToken();
				tokenizer.nextToken(); // bound set name
				// The remaining tokens are read as column and value pairs; a column with no value
				// after it gets 0.0, as on an FR line.
				while (tokenizer.countTokens() >= 1)
				{
					columnRef = tokenizer.nextToken();
					if (tokenizer.countTokens() >= 1) value  = Double.parseDouble(tokenizer.nextToken());
					else value = 0.0;
					// Only the first two characters of the code are compared, so UPPER acts as UP;
					// shorter or unlisted codes load nothing.
					if (boundCode.length() >= 2)
					{
						if (boundCode.substring(0,2).equalsIgnoreCase("UP"))
						{
							optimizer.setColumnMax(columnRef, value);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("FX"))
						{
							optimizer.setColumnFix(columnRef, value);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("LO"))
						{
							optimizer.setColumnMin(columnRef, value);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("FR"))
						{
							optimizer.setColumnFree(columnRef);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("MI"))
						{
							// MI loads a Min of -1.0E+23 and uses the value as Max, negating it
							// when positive: "MI BND X 5" gives Max -5, and a missing value gives
							// Max 0.
							optimizer.loadPoint("Min", columnRef, -1.0E+23);
							if (value > 0.0) value = -value;
							optimizer.loadPoint("Max", columnRef, value);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("PL"))
						{
							optimizer.loadPoint("Min", columnRef, value);
							optimizer.loadPoint("Max", columnRef,  1.0E+23);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("BV"))
						{
							optimizer.setColumnInteger(columnRef, 1.0);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("UI"))
						{
							// UI and LI load +Status 4.0 for the column together with their bound;
							// a negative UI value also loads a Min of -1.0E+23.
							optimizer.loadPoint("+Status", columnRef, 4.0);
							optimizer.loadPoint("Max", columnRef, value);
							if (value < 0.0) optimizer.loadPoint("Min", columnRef, -1.0E+23);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("SC"))
						{
							optimizer.setColumnSemiContinuous(columnRef, value);
						} 
						else if (boundCode.substring(0,2).equalsIgnoreCase("LI"))
						{
							optimizer.loadPoint("+Status", columnRef, 4.0);
							optimizer.loadPoint("Min", columnRef, value);
						}
					}
				}
			}
		} catch (NoSuchElementException missingLine) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error Section BOUNDS in line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException e) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}
	}

// *******************************************************************************************
	private void loadQUADOBJ() throws IOException
	{
		sectionName = "loadQUADOBJ";
		String rowRef=null,colRef=null;
		double value=0.0;
		if (listMPSSections) { System.out.println("Reading QP."); }
		try
		{
			while (true)
			{
				aLine = readALine();
				tokenizer = new StringTokenizer(aLine, " \t");
				if (tokenizer.countTokens() == 1)
				{
					String section = tokenizer.nextToken();
					if ((section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("bound"))
					 || (section.length() >= 3 && section.substring(0,3).equalsIgnoreCase("rhs"))
					 || (section.length() >= 5 && section.substring(0,5).equalsIgnoreCase("range"))
					 || (section.length() >= 6 && section.substring(0,6).equalsIgnoreCase("endata"))) return;
					continue;
				}
				// Tokens are read as row, column and value triples; a two-token line loads
				// nothing, and fewer than three tokens left after a triple are dropped.
				while (tokenizer.countTokens() >= 3)
				{
					rowRef = tokenizer.nextToken();
					colRef = tokenizer.nextToken();
					if (tokenizer.countTokens() >= 1)
					{
						value  = Double.parseDouble(tokenizer.nextToken());
						optimizer.setQPObjective(rowRef, colRef, value);
					}
				}
			}
		} catch (NoSuchElementException missingLine) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in Section RANGE line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException e) 
		{
			optimizer.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}
	}

}
