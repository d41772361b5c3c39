/*
 * Reads a text file of row, column and value triples into an Optimizer, with one loadPoint call
 * for each three-token line, and can echo each line and print a model summary at the end. A line
 * of five or more tokens carries the model size, and lines with any other token count are ignored.
 * A read or parse failure sets exception reason 32 on the solver and is rethrown as an XAException
 * that gives the line number and text.
 */
package com.branotia.xa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class RCCFileLoader 
{
	public RCCFileLoader(Optimizer solver, String RCCFileName) throws XAException
	{
		this(solver, RCCFileName, 0);
	}

	public RCCFileLoader(Optimizer solver, String RCCFileName, int optionsMask) throws XAException
	{
// variables used in the parsing of the RCC FILE
		String              aLine = null;
		String              rowRef;
		String              colRef;
		double              value;
		BufferedReader      inRCC = null;
		StringTokenizer     tokenizer;
		// Counts every line read, blank ones included, so an error on the third line of the file
		// reports 3 together with that line's text.
		int                 lineNo = 0;

		// bit 1: keep the current model size, bit 2: list the file
		if ( (optionsMask & 1)==0 ) solver.setModelSize();
		boolean listFile = (optionsMask & 2)!=0;

		try
		{
			inRCC = new BufferedReader(new FileReader(RCCFileName));
			while ( (aLine=inRCC.readLine()) != null)
			{
				lineNo++;
				if (listFile) System.out.println(aLine);
				// Tokens are split on blanks and commas only, so a tab-separated line stays one
				// token and is skipped.
				tokenizer = new StringTokenizer(aLine, " ,");
				if (tokenizer.countTokens() >= 5 )
				{
					// model size line
					int rows = Integer.parseInt(tokenizer.nextToken());
					int columns = Integer.parseInt(tokenizer.nextToken());
					int nonzeros = Integer.parseInt(tokenizer.nextToken());
					int rowNameLength = Integer.parseInt(tokenizer.nextToken());
					int colNameLength = Integer.parseInt(tokenizer.nextToken());
					// The size values reach the solver only when bit 2 of optionsMask is clear.
					// With listing on, the line is still parsed, so a malformed size line fails,
					// but its values are not applied.
					if ( (optionsMask & 2)==0 ) solver.setModelSize(rows, columns, nonzeros, rowNameLength, colNameLength);
				}
				else if (tokenizer.countTokens()==3)
				{
					rowRef = tokenizer.nextToken().trim();
					colRef = tokenizer.nextToken().trim();
					value  = Double.parseDouble(tokenizer.nextToken());
					solver.loadPoint(rowRef, colRef, value);
				}
			}
			inRCC.close();
		} catch (NoSuchElementException nex) 
		{
			solver.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		} catch (IOException iox) 
		{
			solver.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		} catch (NumberFormatException t) 
		{
			solver.setExceptionReason(32);
			throw new XAException("Error in line " + lineNo + " >" + aLine + "<");
		}

		if (listFile) 
		{
			System.out.println(" ");
			System.out.println("      Server: " + solver.getServerName());
			System.out.println(" Server Util: " + solver.getServerUtilization() + "%");
			System.out.println("        Rows: " + solver.getRows());
			System.out.println("     Columns: " + solver.getColumns());
			System.out.println("    Nonzeros: " + solver.getNonzeros());
			System.out.println(" Elapse Time: " + solver.getElapseWallClockTime());
		}
	}

}
