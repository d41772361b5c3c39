package com.branotia.xa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class RCCFileLoader
{

  public RCCFileLoader(Optimizer optimizer, String modelFileName)
    throws XAException
  {
    this(optimizer, modelFileName, 0);
  }

  public RCCFileLoader(Optimizer optimizer, String modelFileName, int option) throws XAException 
  {
    
    String line = null;
    int linesRead = 0;
    
    // Bit 1 calls the no-argument size setter before any line is read.
    if ((option & 1) != 0)
    {
      optimizer.setModelSize();
    }
    
    boolean verbose = ((option & 2) != 0);

    String delimitersNoDigit = " ";

    try
    {
      BufferedReader mf = new BufferedReader(new FileReader(modelFileName));
    
      while((line = mf.readLine()) != null)
      {
        linesRead = linesRead + 1;
    
        if (verbose) System.out.println(line);
        
        if (linesRead == 1)
        {
          // the first character that is neither a blank nor a digit becomes an extra delimiter,
          // kept only when line 1 is the header
          for (int i = 0; i < line.length(); i++)
          {
            char ichar = line.charAt(i);
            if ((ichar != ' ')
             && ((ichar < '0') || (ichar > '9')) )
            {
              // Only the first such character on the first line is added; after a header it also
              // splits every later line.
              delimitersNoDigit += ichar;
              break;
            }
          }

          StringTokenizer stringTokens = new StringTokenizer(line,delimitersNoDigit);
          
          // A first line with fewer than five tokens is not a header and falls through to be read
          // as a data line, split on blanks alone like every later line.
          if (stringTokens.countTokens() >= 5) 
          {
            int rows = Integer.parseInt(stringTokens.nextToken());
            int columns = Integer.parseInt(stringTokens.nextToken());
            // Integer arithmetic adds 10% plus 10, multiplying before dividing: a header value of
            // 200 gives 220 + 10 = 230, and 15 gives 16 + 10 = 26.
            int nonzeros = ((110 * Integer.parseInt(stringTokens.nextToken()) / 100) + 10);
            int rowNameLength = Integer.parseInt(stringTokens.nextToken());
            int colNameLength = Integer.parseInt(stringTokens.nextToken());
            // With bit 2 set the header is still parsed, so bad numbers still fail, but the sizes
            // are not passed on.
            if ((option & 2) == 0)
            {
              optimizer.setModelSize(rows, columns, nonzeros, rowNameLength, colNameLength);
            }
            continue;
          }
          delimitersNoDigit = " ";
        }
      
        StringTokenizer stringTokens = new StringTokenizer(line,delimitersNoDigit);
      
        // Lines with any other token count are skipped without error.
        if (stringTokens.countTokens() == 3)
        {
          String rowName = stringTokens.nextToken();
          String colName = stringTokens.nextToken();
          double value;

          rowName = rowName.trim();  // remove any blanks
          colName = colName.trim();  // remove any blanks

          value = Double.parseDouble(stringTokens.nextToken());
          
          optimizer.loadPoint(rowName,colName,value);
        }
      }
      mf.close();
    }
    
    catch (NoSuchElementException nex)
    {
      // Every failure gets the same reason code; linesRead is the 1-based number of the failing
      // line.
      optimizer.setExceptionReason(32);
      throw(new XAException("Error in line " + linesRead + " >" + line + "<"));
    }
    
    catch (IOException iox)
    {
      optimizer.setExceptionReason(32);
      throw(new XAException("Error in line " + linesRead + " >" + line + "<"));
    }
    
    catch (NumberFormatException nfx)
    {
      optimizer.setExceptionReason(32);
      throw(new XAException("Error in line " + linesRead + " >" + line + "<"));
    }    
    
    if (verbose)
    {
      System.out.println(" ");
      System.out.println("      Server: " + optimizer.getServerName());
      System.out.println(" Server Util: " + optimizer.getServerUtilization()+"%");      
      System.out.println("        Rows: " + optimizer.getRows());
      System.out.println("     Columns: " + optimizer.getColumns());
      System.out.println("    Nonzeros: " + optimizer.getNonzeros());
      System.out.println(" Elapse Time: " + optimizer.getElapseWallClockTime());
    }
  }
}

// end Of File
