/*
 * Wraps a native linear and integer optimization library through JNI. Callers give the solver text
 * commands and build the model as (row name, column name, value) points; loadPoint packs these
 * into name and coefficient buffers, and flush sends them to the library in batches. The usual
 * call order is construct, openConnection (XAINIT and sizing), then loadPoint or the helper
 * setters, then solve. solve flushes the buffer, runs XASOLV and caches the objective and model
 * counts, after which results are read by name or by index and close ends the session. Every
 * native call takes the shared rc array, whose slot 0 holds the detailed code; a positive short
 * result in frc marks a failure, and XAErrorAnalysis turns that failure into an XAException with a
 * reason code. The sen fields hold the result of the last per-item query, and InfoChanged decides
 * when the cached model counts are read again.
 */
package com.branotia.xa;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class sOptimizer
{
private final boolean debuggingMore=false;
/**
 * getOptimizerRelease returns this value.
 */
private final int optimizerRelease=10;
private final int ReleaseNo=1;
private final int IOBufferSize=4096;
/**
 * The slack methods treat an upper bound below PINFINITY as present and a lower bound above
 * NINFINITY as present. The ±1e+23 bounds written by setColumnFree, setRowFree and yKink lie
 * beyond both limits, so those bounds count as absent.
 */
private final double PINFINITY=9.999E+22;
private final double NINFINITY=-9.999E+22;

/**
 * The static initializer sets this to true only when System.loadLibrary fails.
 */
private static boolean linkError=false;
/**
 * Short result of the most recent native call. The checks in this class treat a value above zero
 * as failure. Command returns it, and XAErrorAnalysis reads it together with rc[0].
 */
private        short frc;
/**
 * Passed as the first argument to every native call that takes rc. After a call, rc[0] holds the
 * detailed code that getRc returns and XAErrorAnalysis maps. The constructor seeds slots 0 to 4
 * before XAINIT sees them.
 */
private        int[] rc;

/**
 * Set just before each XAException is thrown and returned by getExceptionCode. The values in use
 * are 2 for a rejected command or unknown request, 6, 8, 10 and 12 for size limits, 18 for solve
 * failure, 20 for a missing callback, 22 for a file name, 28 for callback setup, 30 for grouped
 * library errors, 32, 34 and 36 for log copying, 38 for bad point input and 99 for an unmatched
 * code.
 */
private        int ExceptionReason=0;
/**
 * One-element arrays so that XASOLV can write the statuses back. getModelStatus and
 * getSolverStatus read slot 0.
 */
private        short[]   modelStatus={0};
private        short[]   solverStatus={0};
/**
 * Set to true whenever a point is loaded or a command is sent. getModelInformation reads infoArea
 * again only while it is true, and both it and a successful solve clear it.
 */
private        boolean InfoChanged=true;
/**
 * Objective values cached by the last successful solve. They stay 0 until then.
 */
private        double OptimalObj=0;
private        double LPOptimalObj=0;
private        double IPOptimalObj=0;
private        double bestIntegerObj=0;
/**
 * Most bytes kept per row or column name. The constructor and setModelSize raise any value below 7
 * to 7. The same sizes set the buffers used when names are read back.
 */
private        short colNameSize=14;
private        short rowNameSize=12;
/**
 * MaxMem is passed to XAINIT. The row, column and nonzero limits reach the library only through
 * setModelSize.
 */
private        int MaxMem;
private        int MaxRow;
private        int MaxCol;
private        int MaxNzo;
/**
 * Passed to XAINIT, so setXAMessageWindowOff (which sets -3) must be called before openConnection
 * to have any effect.
 */
private        int XAMessageWindowStatus=-1;

/**
 * The pointers give the next free byte in rowName and colName, noItems counts the buffered
 * coefficients, and maxBufItems caps noItems before loadPoint flushes.
 */
private        int rowBufPointer=0;
private        int colBufPointer=0;
private        int noItems=0;
private        int maxBufItems=10000;
/**
 * Passed to XAINIT as the reserve argument.
 */
private        int memRsrv=0;

/**
 * The fixed capacities of the name and coefficient buffers. They are never reallocated, so
 * setModelSize works out maxBufItems from these byte sizes whenever the name sizes change.
 */
private        int origMaxBufItems;
private        int origRowNameBufSize;
private        int origColNameBufSize;
/**
 * When true, setModelSize skips the NameByte allocation and the XARCCI call, leaving the model to
 * loadClassicStyle.
 */
private        boolean classicStyle=false;
private        String prevRowName=null;
private        String prevColName=null;

/**
 * Filled by XAMODEL. getModelInformation maps request names to slots 9 to 12, 22, 28 and 29, and
 * solve reads doubles at int offsets 2, 4 and 6.
 */
private        int[] infoArea;
/**
 * rowName and colName hold null-terminated names packed end to end, and coef holds the value for
 * each point in the same order. A point's names and value therefore share one position in the
 * sequence.
 */
private        byte[] rowName=null;
private        byte[] NameByte=null;
private        byte[] colName=null;
private        double[] coef;
/**
 * Filled by GetXART1CallBackData before each dispatch. IntCallbackData[0] selects the event passed
 * to the handler.
 */
private        int[] IntCallbackData;
private        double[] DoubleCallbackData;
/**
 * Fixed at "local". getServerName returns it and it appears in trace and message text.
 */
private        String ServerLocation="local";
/**
 * Message text of the last error, returned by getMessage.
 */
private        String ServerResponse;
/**
 * Set only by a successful solve. The sensitivity methods compare name indexes against
 * NumberOfColumns to choose between the column and row name sizes.
 */
private        int NumberOfRows=0;
private        int NumberOfColumns=0;
private        RT1CallbackInfo info=null;
private        RT1Callback callbackHandler=null;
/**
 * Cleared at the start of each solve and set by setIntXART1CbData(0). Once set, it makes every
 * later callback in that solve send the stop message.
 */
private        boolean TerminateNow;
/**
 * QP_Point is true only while setQPObjective's loadPoint runs. QP_Started records that the opening
 * quadratic marker has been buffered and the closing one has not.
 */
private        boolean QP_Point;
private        boolean QP_Started;
/**
 * When false, setQPObjective drops its points.
 */
private        boolean qp_enabled=true;
/**
 * Together with the sen fields below, a cache of the last per-item query. The argument-less
 * getters such as getActivity, getDual and isInBasis read it. sensitivitybad is true when that
 * query failed.
 */
private        boolean sensitivitybad=false;
private        String senLBName;
private        double senLBActivity;
private        String senUBName;
private        double senUBActivity;
private        int senStatus;
private        double senActivity;
private        double senDual;
private        double senObjCoef;
private        double senLb;
private        double senUb;
private        double senLbAdj;
private        double senUbAdj;
/**
 * Each constant is a single bit. They are loaded as "+Status" or "Status" values and tested
 * against senStatus by the is methods.
 */
private        final int StatusFeasible=16384;
private        final int StatusInteger=4;
private        final int StatusSemi=8;
private        final int StatusSemiTypeII=16;
private        final int StatusLbBase=32;
private        final int StatusInBasis=1;
private        final int StatusUnbounded=2048;
private        final int StatusBlock=1024;
private        final int StatusBigM=8192;
private        final int StatusReferSet=131072;
private        final int StatusSosSet=262144;
private        final int StatusPWL=524288;
private        final int StatusConvexSet=1048576;
private        final int StatusDisContigSeg=4194304;

/**
 * Incremented by each yKink call so that each set gets its own row and column names.
 */
private        int number_of_sets=0;
/**
 * Shared scratch fields written by loadPoint, setModelSize, the sensitivity methods and the count
 * getters. Their values don't carry meaning from one call to the next.
 */
private        int i,j;
/**
 * True only while a trace file is open. Every trace write is guarded by it.
 */
private        boolean debugging=false;
private        String ClientResponse;
/**
 * Numbers trace lines. Entering lines print the current value and leaving lines post-increment it,
 * so each entering and leaving pair shares one number.
 */
private        int CallSequenceCount=0;
private        PrintWriter TraceOutputWriter=null;
/**
 * Set in the constructor. getElapseWallClockTime measures from here.
 */
private        long startTime=0;
/**
 * The name last given to setLogFile, trimmed. copyLogFile uses it as the source.
 */
private        String logFileName=null;
/**
 * Charset name used to decode names read back from the library. setUnicodeEncodingIdentifier
 * replaces it.
 */
private        String UTFormat="UTF8";
private        String LicenseFileDirectory=null;
/**
 * Cursor state for the mask-column iteration. Each one-element array is written by XAGETC and read
 * by one getMaskColumn getter.
 */
private        String maskColName=null;
private        int maskColCount=0;
private        int[] maskColIndex=new int[1];
private        int[] maskColStatus=new int[1];
private        double[] maskColActivity=new double[1];
private        double[] maskColDual=new double[1];
private        double[] maskColObj=new double[1];
private        double[] maskColLb=new double[1];
private        double[] maskColUb=new double[1];

// Load the native XA solver library
static
{
    // The flag is set to true before loadLibrary and cleared only when loading succeeds.
    // loadLibrary maps libraryName to the platform's file naming. If loading fails, a message is
    // printed and the class still initializes, but calling any native method then throws
    // UnsatisfiedLinkError.
    linkError=false;
    String libraryName="xav16_x64";
    linkError=true;
    if ( linkError )
    {
        try
        {
            System.loadLibrary(libraryName);
            linkError=false;
        }
        catch ( UnsatisfiedLinkError e )
        {
            linkError=true;
            System.out.println("Missing XA Toolkit Routines "+libraryName+" "+e);
        }
    }
}

/**
 * Only records the limits and allocates buffers; the library is first contacted in openConnection.
 * Name sizes below 7 are raised to 7.
 */
public sOptimizer(int MaxMem,int r,int c,int MaxNzo,int rIS,int cIS)
throws XAException
{
    startTime=System.currentTimeMillis();
    this.MaxMem=MaxMem;
    this.MaxRow=r;
    this.MaxCol=c;
    this.MaxNzo=MaxNzo;
    
    rowNameSize=(short)rIS;
    colNameSize=(short)cIS;
    if ( rowNameSize < 7 ) rowNameSize=7;
    if ( colNameSize < 7 ) colNameSize=7;
    infoArea= new int[80];
    IntCallbackData= new int[15];
    DoubleCallbackData= new double[20];
    rc= new int[50];
    // These seed values stay in rc until openConnection passes rc to XAINIT. setActivationCodes
    // overwrites slots 3 and 4, so it must run before openConnection to reach XAINIT.
    rc[0]=0;
    rc[1]=200;
    rc[2]=0;
    rc[3]=123456789;
    rc[4]=123456789;
    // With the default sizes of 12 and 14, the row name buffer holds 10001 × 13 = 130013 bytes and
    // the column name buffer holds 10001 × 15 = 150015 bytes. That is room for maxBufItems names,
    // each with its terminator, plus one more.
    origMaxBufItems=maxBufItems;
    origRowNameBufSize=(maxBufItems+1)*(rowNameSize+1);
    origColNameBufSize=(maxBufItems+1)*(colNameSize+1);
    rowName= new byte[origRowNameBufSize];
    colName= new byte[origColNameBufSize];
    coef= new double[origMaxBufItems];
        
}
public sOptimizer()
throws XAException
{
// A memory of -1 makes setModelSize skip both the Memory command and XARCCI until a non-negative
// memory is given.
this ( -1,0,0,0,12,14);
}
public sOptimizer(int maxMem)
throws XAException
{
this ( maxMem ,0,0,0,12,14);
}

public void setClassicStyleOn()
throws XAException
{
    classicStyle=true;
}

/**
 * Sends the command through XACLP directly, so a failure leaves its result in frc and rc instead
 * of throwing.
 */
public void setClassicStyleOff()
throws XAException
{
    classicStyle=false;
    frc = XACLP( rc,"Set CopyData N");
}
/**
 * Every openConnection overload ends in the String[] and int form.
 */
public void openConnection()
throws XAException
{
openConnection("LocalHost");
}
public void openConnection(String newConn,int optCopyData)
throws XAException
{
String[] sConn= new String[1] ;
sConn[0]=newConn;
openConnection(sConn,optCopyData);
}
public void openConnection(String newConn)
throws XAException
{
String[] sConn= new String[1] ;
sConn[0]=newConn;
openConnection(sConn,0);
}
public void openConnection( String[] newConn)
throws XAException
{
openConnection (newConn ,0);
}
public void openConnection( String[] newConn,int optCopyData)
throws XAException
{
// setTraceOn returns at once when a trace is already open, so an existing trace file is kept.
if ( debugging )
{
setTraceOn("c:\\temp\\optimizer.trace");
ClientResponse = CallSequenceCount+" Entering openConnection...Server List length "+newConn.length;
TraceOutputWriter.println(ClientResponse);

}
    // After XAINIT, the stored sizes are applied only when frc is 0 and rc[0] is 2. Any other
    // outcome is left in frc and rc.
    frc = XAINIT(rc,MaxMem,memRsrv,XAMessageWindowStatus,(short)0);
    if (frc == 0  &&  getRc() == 2 )
    {
    // This overload passes MaxMem as the memory. With the default of -1, setModelSize sends only
    // Set Reset and the buffer bookkeeping, and skips XARCCI.
    setModelSize(MaxRow,MaxCol,MaxNzo,rowNameSize,colNameSize);
    }
if ( debugging )
{
    ClientResponse = CallSequenceCount+++" Leaving openConnection w/Server "+
    ServerLocation+" frc="+frc+" rc="+rc[0];
    TraceOutputWriter.println(ClientResponse);
}

}
public void closeConnection()
{
    this.close();
}
public int getServerProcessId()
{
    return 0;
}
public void setXAMessageWindowOff()
{
    XAMessageWindowStatus=-3;
}

/**
 * Values go into rc slots 3 and 4, which travel with every later native call.
 */
public void setActivationCodes(int i2,int i3)
{
rc[3]=i2;
rc[4]=i3;
}
public void setLicenseFileDirectory(String s)
{
LicenseFileDirectory=s;
}
public void setBufferingOff()
{
    ;
}
public void setBufferingOn()
{
    ;
}
/**
 * The detail code left by the most recent native call.
 */
public int getRc()
{
return rc[0];
}
public String getServerName()
{
return ServerLocation;
}
/**
 * setCommand throws when frc is above 0, so a value returned from here is 0 or less.
 */
public int Command(String s)
throws XAException
{
setCommand(s);
return frc;
}
public void setCommand(String s)
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+" Entering setCommand <"+s+">";
TraceOutputWriter.println(ClientResponse);
}
    // InfoChanged is set because a command may alter the model, and the next count query then
    // reads infoArea again.
    frc = XACLP(rc,s);
    InfoChanged = true;
    if ( frc > 0 )
    {
    // The message carries both rc[0] and the command text, so the failing command can be seen from
    // getMessage.
    ExceptionReason = 2;
    ServerResponse = "XA Command Error Rc="+rc[0]+" <"+s+">";
    throw new XAException(ServerResponse);
    }

if ( debugging )
{
    ClientResponse = CallSequenceCount+++" Leaving setCommand: frc "+frc+" rc "+rc[0];
    TraceOutputWriter.println(ClientResponse);
}
}

/**
 * The text is sent after "Message `" as an ordinary command, so a rejected message throws like any
 * command.
 */
public void outMessage(String s)
throws XAException
{
setCommand("Message `" +s);
}
public void Output(String s)
throws XAException
{
setCommand("Message `" + s );
}
/**
 * Only buffers a ("Delete","Delete") point. Nothing reaches the library until the next flush.
 */
public void newModel()
throws XAException
{
loadPoint("Delete", "Delete", 0.0);
}
/**
 * Passes -1 as memory, so no Memory command is sent and XARCCI is skipped.
 */
public void setModelSize()
throws XAException
{
setModelSize(-1,MaxRow,MaxCol,MaxNzo,rowNameSize,colNameSize);
}


public void setModelSize(int memory)
throws XAException
{
setModelSize(memory,MaxRow,MaxCol,MaxNzo,rowNameSize,colNameSize);
}


public void setModelSize(int iRowNameSize,int iColNameSize)
throws XAException
{
setModelSize(MaxMem,MaxRow,MaxCol,MaxNzo,iRowNameSize,iColNameSize);
}
public void setModelSize(int iMaxRow,int iMaxCol,int iMaxNzo)
throws XAException
{
setModelSize(MaxMem,iMaxRow,iMaxCol,iMaxNzo,rowNameSize,colNameSize);
}
public void setModelSize(int memory, int iMaxRow,int iMaxCol,int iMaxNzo)
throws XAException
{
setModelSize(memory,iMaxRow,iMaxCol,iMaxNzo,rowNameSize,colNameSize);
}
public void setModelSize(int iMaxRow,int iMaxCol,int iMaxNzo,int
iRowNameSize,int iColNameSize)
throws XAException
{
setModelSize(MaxMem,iMaxRow,iMaxCol,iMaxNzo,iRowNameSize,iColNameSize);
}


/**
 * Every setModelSize overload ends here. Missing arguments are filled from the stored MaxMem,
 * limits and name sizes.
 */
public void setModelSize(int memory,int iMaxRow,int iMaxCol,int
iMaxNzo,int iRowNameSize,int iColNameSize)
throws XAException
{
if(debugging)
{
ClientResponse = CallSequenceCount+
" Entering setModelSize";
    TraceOutputWriter.println(ClientResponse);
}
    // The reset goes through setCommand, so a rejected reset throws before any buffer state or
    // limit is changed.
    setCommand("Set Reset Yes");
    if ( memory >= 0 )
    {
    // Memory is rounded to the nearest 1024. For example, 2000 gives (2000 + 512) / 1024 = 2 and
    // sends "Memory 2". A value of 300 gives 0, which is raised to 1. Exactly 0 sends "Memory +0 "
    // instead.
    i= (memory+512) / 1024;
    if ( i == 0 )
    {
        i=1;
    }
        if ( memory == 0 )
        {
        Command("Memory +0 ");
        }
        else
        {
        Command("Memory "+i);
        }
        if ( frc > 0 )  XAErrorAnalysis();
    }
    // Clearing both flags means the next point is not preceded by a closing quadratic marker.
    QP_Point = false;
    QP_Started = false;
    rowNameSize=(short)iRowNameSize;
    colNameSize=(short)iColNameSize;
    if ( rowNameSize < 7 ) rowNameSize=7;
    if ( colNameSize < 7 ) colNameSize=7;
    // Buffers are reused, so the item limit is the smaller of what each name buffer can hold at
    // the new sizes, capped at the original count. For row and column sizes of 20, this gives
    // 130013 / 21 = 6191 and 150015 / 21 = 7143, so maxBufItems becomes 6191.
    int itemLimit=origRowNameBufSize/(rowNameSize+1);
    int colItemLimit=origColNameBufSize/(colNameSize+1);
    if ( itemLimit > colItemLimit )
       itemLimit=colItemLimit;
    if ( itemLimit > origMaxBufItems )
       itemLimit=origMaxBufItems;
    maxBufItems=itemLimit;
    // Any points buffered but not yet flushed are dropped here, not sent.
    noItems=0;
    rowBufPointer=0;
    colBufPointer=0;
    MaxRow=iMaxRow;
    MaxCol=iMaxCol;
    MaxNzo=iMaxNzo;

    if ( !classicStyle )
    {
    NameByte = new byte[3 * (rowNameSize+colNameSize) ];
        if ( memory >= 0 )
        {
        // XARCCI is called with an item count of 0 and the new limits, and only when a
        // non-negative memory was given. The option value 9 is passed as is.
        frc = XARCCI(rc,rowName,colName,coef,rowNameSize,colNameSize,noItems,iMaxRow,iMaxCol,iMaxNzo,(short)9);
        }
if (debugging)
{
    ClientResponse = CallSequenceCount+++" Leaving setModelSize: frc "+frc+" rc "+rc[0];
    TraceOutputWriter.println(ClientResponse);
}

    // Any positive frc ends in an XAException from XAErrorAnalysis.
    if ( frc > 0 )
    XAErrorAnalysis();
    }

}


/**
 * Sends "Set CopyData 2" and then hands the caller's arrays to XALOAD in one call. Both results
 * stay in frc and rc for getRc to read, and no exception is raised.
 */
public void loadClassicStyle(int rows,int columns,double[] elements,int[] rowStarts,int[]
colStarts,double[] lowerBnd,double[] upperBnd,int[] status)
throws XAException
{

if (debugging)
{
ClientResponse = CallSequenceCount+
" Entering loadClassicStyle: Rows "+rows+" Columns "+columns;
TraceOutputWriter.println(ClientResponse);
}

    frc=XACLP(rc,"Set CopyData 2");
    frc = XALOAD(rc,rows,columns,elements,rowStarts,colStarts,lowerBnd,upperBnd,status);
if (debugging)
{
    ClientResponse = CallSequenceCount+++" Leaving loadClassicStyle: rc %d"+ rc[0];
    TraceOutputWriter.println(ClientResponse);
}

}
/**
 * All three lengths are compared before anything is loaded, so a mismatch such as 3, 3 and 2 loads
 * nothing and throws reason 38. Each point then goes through the single-point loadPoint, so a
 * failure partway through leaves the earlier points buffered.
 */
public void loadPoint(String[] rowNames,String[] colNames,double[]  valuesInput)
throws XAException
{
    int lengthsMatch = 0;
    int npts = rowNames.length;
    if ( npts == colNames.length && npts == valuesInput.length )
    {
        lengthsMatch = 1;
        for ( int k=0;k < npts;k++)
        {
            loadPoint(rowNames[k],colNames[k],valuesInput[k]);
        }
    }

    if ( lengthsMatch == 0 )
    {
    ExceptionReason = 38;
    ServerResponse = "Arrays of different length: RName="+rowNames.length+" CName="+colNames.length+" Pt="+valuesInput.length;
    throw new XAException(ServerResponse);
    }
}
/**
 * Same as loadPoint(String, String, double).
 */
public void LoadPoint(String s,String s1,double value)
throws XAException
{
loadPoint(s,s1,value);
}

/**
 * Every model-building helper ends here. The point is buffered and is sent only when the buffer
 * fills, when solve runs or when model information is requested.
 */
public void loadPoint(String s,String s1,double value)
throws XAException
{

if ( debugging )
{
ClientResponse = CallSequenceCount+
" Entering loadPoint: RName "+s+" CName "+s1+" Coef "+value;
TraceOutputWriter.println(ClientResponse);
}
InfoChanged = true;
frc = 0;
        // Quadratic points are bracketed by marker points. Suppose setQPObjective("x", 2) is
        // followed by loadPoint("c1", "x", 1). The points buffered are then ("Obj", "!Quad", 0),
        // ("x", "x", 2), ("End", "!Quad", 0) and ("c1", "x", 1). The nested marker call sees
        // QP_Started already set, so it does not emit another marker.
        if ( QP_Point )
        {
        if ( !QP_Started )
        {
        QP_Started = true;
        loadPoint("Obj","!Quad",0.0);
        }
        }
         else
         {
        if ( QP_Started )
        {
        QP_Started = false;
        loadPoint("End","!Quad",0.0);
        }
        }
        // Flushing before appending keeps the buffers within maxBufItems. The check comes after
        // the markers, so a marker that filled the buffer is sent before this point is added.
        if ( noItems >= maxBufItems ) flush();

        // A null name throws NullPointerException from length(). An empty name throws reason 38
        // before anything is buffered.
        i=s.length();
        j=s1.length();
        if ( i==0 || j== 0 ) {
            ExceptionReason = 38;
            ServerResponse = "Item: "+noItems+""+"<" +s+"> <"+s1+"> <"+value+"> Contains a blank/null name.";
            throw new XAException(ServerResponse);
        }
// Longer names are cut to the name size. With a row size of 12, "Production1234" is stored as
// "Production12".
if ( i > rowNameSize )
{
i=rowNameSize;
}
// This deprecated getBytes overload copies the low byte of each char without any charset. The zero
// byte written after it ends the name within the packed buffer.
s.getBytes(0,i,rowName,rowBufPointer);
rowBufPointer=rowBufPointer+i;
rowName[rowBufPointer++]=(byte)0;
if ( j > colNameSize ) {
        j=colNameSize;
        }
s1.getBytes(0,j,colName,colBufPointer);
colBufPointer=colBufPointer+j;
colName[colBufPointer++]=(byte)0;
// The coefficient slot shares the index noItems with the two names just written, which keeps the
// three buffers aligned.
coef[noItems++]=value;

if ( debugging )
{
ClientResponse = CallSequenceCount+++
" Leaving loadPoint: BufPts="+noItems+" frc "+frc+" rc "+rc[0];
TraceOutputWriter.println(ClientResponse);
}

        // frc was reset to 0 at entry, so it is positive here only if a flush in this call, direct
        // or inside a nested marker call, got a failure from XARCCM.
        if ( frc > 0 ) XAErrorAnalysis();
}

/**
 * Sets the code, reason and message directly, without throwing, so getRc, getExceptionCode and
 * getMessage report them.
 */
public void setRES(int code,int  reason,String message)
{
rc[0]=code;
ExceptionReason = reason;
ServerResponse = message;
}


/**
 * Sends every buffered point in one XARCCM call and rewinds all three buffers. When the buffer is
 * empty, no native call is made and frc stays 0. Callers decide what to do with frc.
 */
private void flush()
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+" ...sending points to Server: Count "+noItems;
TraceOutputWriter.println(ClientResponse);
}
frc=0;
    if(noItems > 0)
    {
 frc = XARCCM(rc,rowName,colName,coef,noItems,(short)9);

noItems=0;
rowBufPointer=0;
colBufPointer=0;
}
if ( debugging )
{
ClientResponse =
CallSequenceCount+++" ...points sent. frc "+frc+" rc "+rc[0];
TraceOutputWriter.println(ClientResponse);
}
}

/**
 * Maps rc[0] to a reason and message and throws in every branch once frc is above 0; with frc at 0
 * or below it returns without effect. Order matters: 301, 302, 306 and 307 are tested before the
 * 300 to 399 range, and 400 before the 400 to 499 range. So 306 gives reason 12 with "Memory Limit
 * Exceeded", 350 gives reason 30, and a code such as 550 matches nothing and gives reason 99.
 */
private void XAErrorAnalysis()
throws XAException
{
if ( frc > 0 )
{
if (rc[0] >= 101 && rc[0] <= 104)
{
ExceptionReason = 30;
ServerResponse = "Memory Request Allocation Problem. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] >= 110 && rc[0] <= 126)
{
ExceptionReason = 30;
ServerResponse = "Method called out of sequence. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] >= 200 && rc[0] <= 299)
{
ExceptionReason = 30;
ServerResponse = "Command Line Parameter Error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 301)
{
ExceptionReason = 6;
ServerResponse = "Number of Rows Exceeded.";
throw new XAException(ServerResponse);
}
if (rc[0] == 302)
{
ExceptionReason = 8;
ServerResponse = "Number of Column Exceeded.";
throw new XAException(ServerResponse);
}
if (rc[0] == 306)
{
ExceptionReason = 12;
ServerResponse = "Memory Limit Exceeded.";
throw new XAException(ServerResponse);
}

if (rc[0] == 307)
{
ExceptionReason = 10;
ServerResponse = "Number of Nonzero Exceeded.";
throw new XAException(ServerResponse);
}

if (rc[0] >= 300 && rc[0] <= 399)
{
ExceptionReason = 30;
ServerResponse = "Model formulation Error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 400)
{
ExceptionReason = 22;
ServerResponse = "FileName problems.";
throw new XAException(ServerResponse);
}
if (rc[0] >= 400 && rc[0] <= 499)
{
ExceptionReason = 30;
ServerResponse = "MPS File Processing Error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] >= 600 && rc[0] <= 699)
{
ExceptionReason = 30;
ServerResponse = "DBF File Processing Error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 700)
{
ExceptionReason = 30;
ServerResponse = "No Model Data Loaded. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] >= 900 && rc[0] <= 919)
{
ExceptionReason = 30;
// The argument number is the code minus 900, so 903 is reported as Arg=3.
ServerResponse = "XA Internal Argument Calling Error. Arg="+(rc[0]-900);
throw new XAException(ServerResponse);
}
if (rc[0] == 991)
{
ExceptionReason = 30;
ServerResponse = "Maximum Current Solves Exceeded. Rc="+rc[0];
throw new XAException(ServerResponse);
}

if (rc[0] == 992)
{
ExceptionReason = 30;
ServerResponse = "Maximum Number of Processor Licenses Exceeded. Rc="+rc[0];
throw new XAException(ServerResponse);
}

if (rc[0] == 993)
{
ExceptionReason = 30;
ServerResponse = "XA Version Error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 995)
{
ExceptionReason = 30;
ServerResponse = "Model size exceeds limited CalLite edition, contact support@vendor.example to acquire unlimited edition.";
throw new XAException(ServerResponse);
}
if (rc[0] == 996)
{
ExceptionReason = 30;
ServerResponse = "Invalid License File. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 997)
{
ExceptionReason = 30;
ServerResponse = "License File Requires Activation. Rc="+rc[0];
throw new XAException(ServerResponse);
}

if (rc[0] == 998)
{
ExceptionReason = 30;
ServerResponse = "Invalid License File. Rc="+rc[0];
throw new XAException(ServerResponse);
}
if (rc[0] == 999)
{
ExceptionReason = 30;
ServerResponse = "Invalid Activation Codes. Rc="+rc[0];
throw new XAException(ServerResponse);
}

ExceptionReason = 99;
ServerResponse = "Unknown identified error. Rc="+rc[0];
throw new XAException(ServerResponse);
}
}

/**
 * The objective coefficient is loaded as a point in the row named "Obj". The overload without a
 * name passes "'" as the column.
 */
public void setColumnObjective(String s1,double value)
throws XAException
{
loadPoint("Obj",s1,value);
}

public void setColumnObjective(double value)
throws XAException
{
loadPoint("Obj","'",value);
}
/**
 * The status bit goes with the named column, while the Min and Max points that follow use the "'"
 * column name in the same buffer order.
 */
public void setColumnInteger(String s1,double min,double max)
throws XAException
{
loadPoint("+Status",s1,StatusInteger);
loadPoint("Min","'",min);
loadPoint("Max","'",max);
}
public void setColumnInteger(String s1,double max)
throws XAException
{
loadPoint("+Status",s1,StatusInteger);
loadPoint("Max","'",max);
}
public void setColumnInteger(String s1)
throws XAException
{
loadPoint("+Status",s1,StatusInteger);
}
/**
 * Adds only an upper bound of 1.0 next to the integer status. No lower bound point is sent.
 */
public void setColumnBinary(String s1)
throws XAException
{
loadPoint("+Status",s1,StatusInteger);
loadPoint("Max","'",1.0);
}

/**
 * The status bits StatusSemi and StatusSemiTypeII are loaded the same way as the integer status,
 * with optional Min and Max points after them.
 */
public void setColumnSemiContinuous(String s1,double min,double max)
throws XAException
{
loadPoint("+Status",s1,StatusSemi);
loadPoint("Min","'",min);
loadPoint("Max","'",max);
}

public void setColumnSemiContinuous(String s1,double min)
throws XAException
{
loadPoint("+Status",s1,StatusSemi);
loadPoint("Min","'",min);
}
public void setColumnSemiContinuous(String s1)
throws XAException
{
loadPoint("+Status",s1,StatusSemi);
}
public void setColumnSemiContinuousII(String s1,double min,double max)
throws XAException
{
loadPoint("+Status",s1,StatusSemiTypeII);
loadPoint("Min","'",min);
loadPoint("Max","'",max);
}
public void setColumnSemiContinuousII(String s1,double min)
throws XAException
{
loadPoint("+Status",s1,StatusSemiTypeII);
loadPoint("Min","'",min);
}
public void setColumnSemiContinuousII(String s1)
throws XAException
{
loadPoint("+Status",s1,StatusSemiTypeII);
}
/**
 * The column is named on the Min point, and the Max point follows with "'".
 */
public void setColumnMinMax(String s1,double min,double max)
throws XAException
{
loadPoint("Min",s1,min);
loadPoint("Max","'",max);
}
public void setColumnMax(String s1,double max)
throws XAException
{
loadPoint("Max",s1,max);
}
public void setColumnMax(double max)
throws XAException
{
loadPoint("Max","'",max);
}
public void setColumnMin(String s1,double min)
throws XAException
{
loadPoint("Min",s1,min);
}
public void setColumnMin(double min)
throws XAException
{
loadPoint("Min","'",min);
}
public void setColumnFix(String s1,double value)
throws XAException
{
loadPoint("Fix",s1,value);
}
public void setColumnFix(double value)
throws XAException
{
loadPoint("Fix","'",value);
}
public void setColumnBranchingPriority(String s1,int priority)
throws XAException
{
loadPoint("Priority",s1,priority);
}
public void setColumnBranchingPriority(int priority)
throws XAException
{
loadPoint("Priority","'",priority);
}
/**
 * loadToCurrentColumn() and loadToCurrentRow() both buffer the same ("'", "'", 1.0) point.
 */
public void loadToCurrentColumn(String s1,double value)
throws XAException
{
loadPoint(s1,"'",value);
}
public void loadToCurrentColumn(String s1)
throws XAException
{
loadPoint(s1,"'",1.0);
}
public void loadToCurrentColumn()
throws XAException
{
loadPoint("'","'",1.0);
}
public void loadToCurrentRow()
throws XAException
{
loadPoint("'","'",1.0);
}
/**
 * The row helpers mirror the column helpers with the names swapped: the row name comes first, and
 * "Min", "Max" or "Fix" takes the column position.
 */
public void setRowMinMax(String s1,double min,double max)
throws XAException
{
loadPoint(s1,"Min",min);
loadPoint("'","Max",max);
}
public void setRowMax(String s1,double max)
throws XAException
{
loadPoint(s1,"Max",max);
}
public void setRowMax(double max)
throws XAException
{
loadPoint("'","Max",max);
}
public void setRowMin(String s1,double min)
throws XAException
{
loadPoint(s1,"Min",min);
}
public void setRowMin(double min)
throws XAException
{
loadPoint("'","Min",min);
}
public void setRowFix(String s1,double value)
throws XAException
{
       loadPoint(s1,"Fix",value);
}

public void setRowFix(double value)
throws XAException
{
       loadPoint("'","Fix",value);
}
public void loadToCurrentRow(String s1,double value)
throws XAException
{
loadPoint("'",s1,value);
}
public void loadToCurrentRow(String s1)
throws XAException
{
loadPoint("'",s1,1.0);
}
/**
 * With one name, the point lands on the diagonal (s1, s1).
 */
public void setQPObjective(String s1,double value)
throws XAException
{
setQPObjective(s1,s1,value);
}
public void setQPObjective(String s1,String s2,double value)
throws XAException
{
// QP_Point is raised only around this one point and reset even when qp_enabled is false, so a
// dropped point leaves no quadratic state behind.
QP_Point = true;
if ( qp_enabled )
{
loadPoint(s1,s2,value);
}
QP_Point = false;
}
/**
 * After solve, copies the statuses into the caller's one-element arrays.
 */
public void Solve(int[] mstatus,int[] sstatus)
throws XAException
{
solve();
mstatus[0]=getModelStatus();
sstatus[0]=getSolverStatus();
}
public void Solve()
throws XAException
{
solve();
}
public void solve()
throws XAException
{
TerminateNow = false;
if ( debugging )
{
ClientResponse = CallSequenceCount+" Entering Solve";
TraceOutputWriter.println(ClientResponse);
}
        // The Status point is buffered last, so the flush that follows sends it just before
        // XASOLV.
        loadPoint("Status","Status",0.0);
        flush();
        frc = XASOLV(rc,modelStatus,solverStatus);
        // The buffer that held any quadratic points has already been sent, so the marker state is
        // cleared to keep the next point from emitting a closing marker.
        QP_Point = false;
        QP_Started = false;
       if ( frc == 0 )
        {
        InfoChanged = false;
        // Slot 0 tells XAMODEL the array's size in bytes, 4 × 80 = 320.
        infoArea[0] = 4 * infoArea.length;
        frc = XAMODEL(rc,infoArea);
        NumberOfRows = infoArea[28];
        NumberOfColumns = infoArea[22];
        double[] objValue = {0.0};
        // The objective is read as the activity of the row "Obj", using the row name size.
        frc = XAACTC(rc,"Obj",objValue,rowNameSize);
        OptimalObj = objValue[0];
        LPOptimalObj = XAGETDOUBLE(infoArea,2);
        IPOptimalObj = XAGETDOUBLE(infoArea,4);
        bestIntegerObj = XAGETDOUBLE(infoArea,6);
        }
        // On success this frc comes from the last call, XAACTC, and on failure from XASOLV.
        // XAErrorAnalysis throws for any positive value.
        if ( frc > 0 )
        {

            XAErrorAnalysis();
            ExceptionReason = 18;
            ServerResponse = "Solver Failure Rc "+rc[0]+" ModSts "+modelStatus[0]+" SolSts "+solverStatus[0];
            throw new XAException(ServerResponse);
        }
if (debugging)
{
        ClientResponse = CallSequenceCount+++" Leaving Solve: frc "+frc+" Rc "+rc[0]+" ModSts "+modelStatus[0]+" SolSts "+solverStatus[0];
        TraceOutputWriter.println(ClientResponse);
}
}
/**
 * Runs once per solver event, under the name passed to XART1. It fails with reason 20 when no
 * handler or info object is set, reads the event data, and dispatches on the event code.
 */
private void RT1Callback()
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+" Entering CallbackHandler";
TraceOutputWriter.println(ClientResponse);
}
if ( callbackHandler == null || info == null )
{
        ExceptionReason = 20;
        ServerResponse = "Missing Callback Routine or Data";
        throw new XAException(ServerResponse);
}
frc = GetXART1CallBackData(rc,IntCallbackData,DoubleCallbackData);

    // Codes 1 and 6 both go to infeasibleIteration, code 5 is ignored, and any code not listed is
    // printed to standard output.
    switch( IntCallbackData[0] )
    {
case 0:

        callbackHandler.startingToSolve(info);
        break;
case 1:

        callbackHandler.infeasibleIteration(info);
        break;
case 2:

        callbackHandler.feasibleIteration(info);
        break;
case 3:

        callbackHandler.integerNodeGenerated(info);
        break;
case 4:

        callbackHandler.integerSolutionFound(info);
        break;
case 5:

        break;
case 6:

        callbackHandler.infeasibleIteration(info);
        break;
case 9:

        callbackHandler.solverComplete(info);
        break;
default:
        System.out.println("unimplemented callback type: "+IntCallbackData[0]);
        break;


    }
// TerminateNow is not cleared here, so once a handler asks to stop, every later callback in the
// same solve sends message 26 again.
if ( TerminateNow )
            {
            XAMSGINPUT(rc,(short)26);
            }
if ( debugging )
{
ClientResponse = CallSequenceCount+++" Leaving CallbackHandler: frc "+frc;
TraceOutputWriter.println(ClientResponse);
}
}
public void setCallbackHandler(RT1Callback c)
throws XAException
{
setCallbackHandler(c,0);
}
/**
 * The handler is stored with a new RT1CallbackInfo bound to this instance. A null handler throws
 * reason 20, and an XART1 failure throws reason 28.
 */
public void setCallbackHandler(RT1Callback c,int frequency)
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+" Entering setCallbackHandler";
TraceOutputWriter.println(ClientResponse);
}
callbackHandler=c;
info = new RT1CallbackInfo(this);
if ( callbackHandler == null || info == null )
{
ExceptionReason = 20;
ServerResponse = "Missing Callback Routine.";
throw new XAException(ServerResponse);
}
if ( debugging )
{
ServerResponse = CallSequenceCount+" Entering setCallbackHandler: Callback Frequency (Seconds) "+i;
TraceOutputWriter.println(ServerResponse);
}

        // The frequency is sent with Set CBFrequency. The return of this command is overwritten by
        // the XART1 call, and only that second result is checked.
        frc = XACLP(rc,"Set CBFrequency "+frequency);
        frc = XART1(rc,"RT1Callback");
if ( debugging )
{
ClientResponse = CallSequenceCount+++" Leaving setCallbackHandler: frc "+frc;
TraceOutputWriter.println(ClientResponse);
}
if ( frc > 0 )
{
ExceptionReason = 28;
ServerResponse = "XART1 Initialization failure, rc = "+rc[0];
throw new XAException(ServerResponse);
}
}
/**
 * Reads a slot of the last callback data. Valid indexes are 0 to 14, and any other index throws
 * ArrayIndexOutOfBoundsException.
 */
public int getIntXART1CbData(int iType)
{
return IntCallbackData[iType];
}
/**
 * Only a value of 0 has an effect: it requests a stop on the next callback dispatch. The return
 * value is always 0.
 */
public int setIntXART1CbData(int iValue)
{
    if ( iValue == 0 )
    {
    TerminateNow = true;
    }
    return 0;
}

/**
 * Valid indexes are 0 to 19.
 */
public double getDoubleXART1CbData(int i)
{
    return DoubleCallbackData[i];
}
public int getModelStatus()
{
return modelStatus[0];
}
public int getSolverStatus()
{
return solverStatus[0];
}
/**
 * Returns the column activity and also stores it in value[0].
 */
public double ColActivityValue(String s1, double[] value)
throws XAException
{
value[0]=getColumnActivity(s1);
return value[0];
}

public double ColActivityValue(String s1)
throws XAException
{
return getColumnActivity(s1);
}
public double RowActivityValue(String s1)
throws XAException
{
return getRowActivity(s1);
}
/**
 * Returns whatever XAACTC wrote into a one-element array that starts at 0.0. The column name size
 * tells the library how long the name is.
 */
public double getColumnActivity(String s1)
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+
" Entering getColumnActivity: Name "+s1;
TraceOutputWriter.println(ClientResponse);
}
    double[] activity={0.0};
    frc=XAACTC(rc,s1,activity,colNameSize);
if ( debugging )
{
    ClientResponse = CallSequenceCount+++" Leaving getColumnActivity: Name "+s1+" Activity "+activity[0];
    TraceOutputWriter.println(ClientResponse);
}
    return activity[0];
}
public double getColumnDual(String s1)
throws XAException
{
    return GeneralDual( s1,colNameSize);

}

public double getRowDual(String s1)
throws XAException
{
    return GeneralDual( s1,rowNameSize);
}

public double ColDualValue(String s1)
throws XAException
{
    return GeneralDual( s1,colNameSize);
}

public double RowDualValue(String s1)
throws XAException
{
   return GeneralDual( s1,rowNameSize);
}
/**
 * The name size picks whether the name is treated with column or row length. The result is what
 * XADUALC wrote into a one-element array that starts at 0.0.
 */
private double GeneralDual(String s1,short nameSize)
throws XAException
{
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+
    " Entering getColumn/RowDual: Name "+s1;
    TraceOutputWriter.println(ClientResponse);
    }
double[] dual={0.0};
frc=XADUALC(rc,s1,dual,nameSize);
if ( debugging )
{
ClientResponse =
CallSequenceCount+++" Leaving getColumn/RowDual: Name "+s1+" Dual "+dual[0];
TraceOutputWriter.println(ClientResponse);
}
return dual[0];
}
public double getRowActivity(String s1)
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+
" Entering getRowActivity: Name "+s1;
TraceOutputWriter.println(ClientResponse);
}
    double[] activity={0.0};
    frc=XAACTC(rc,s1,activity,rowNameSize);
if ( debugging )
{
ClientResponse =
CallSequenceCount+++" Leaving getRowActivity: Name "+s1+" Act "+activity[0];
TraceOutputWriter.println(ClientResponse);
}
return activity[0];
}
/**
 * Returns 0.0 when XAVAR fails or rc[0] is 100 or more. Otherwise the slack is taken from the
 * upper bound if present, else from the lower bound, else it is the negated activity. With ub = 10
 * and activity 7 the slack is 3. With no upper bound, lb = 2 and activity 7 it is 5. With neither
 * bound it is -7.
 */
public double getRowSlack(String s1)
throws XAException
{
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+
    " Entering getRowSlack: Name "+s1;
    TraceOutputWriter.println(ClientResponse);
    }

    double[] activity={0.0};
    double[] dual={0.0};
    int[] status={0};
    double[] objCoef={0.0};
    double[] lb={0.0};
    double[] ub={0.0};
    double[] lbAdj={0.0};
    double[] ubAdj={0.0};
    // Index -2 is passed together with the name, and the outputs that are not used here are
    // discarded.
    frc = XAVAR(rc,-2,s1,rowNameSize,activity,dual,status,objCoef,lb,ub,lbAdj,ubAdj);
    if ( frc != 0 || (rc[0] >= 100) )
    {
            activity[0]=0.0;
    }
    else
    {
            if ( ub[0] < PINFINITY )
                activity[0]=ub[0]-activity[0];
            else
                if ( lb[0] > NINFINITY )
                    activity[0]=activity[0]-lb[0];
                else
                    activity[0]=-activity[0];
    }

    if ( debugging )
    {
    ClientResponse = CallSequenceCount+++
    " Leaving getRowSlack: Name "+s1+" Act "+activity[0];
    TraceOutputWriter.println(ClientResponse);
    }
    return activity[0];
}
/**
 * The objective getters return values cached by the last successful solve and do not query the
 * library.
 */
public double getObjective()
{
    return OptimalObj;
}
public double getLPObjective()
{
    return LPOptimalObj;
}
public double getIPObjective()
{
    return IPOptimalObj;
}
public double getBestIntegerObjective()
{
    return bestIntegerObj;
}
public double ObjectiveValue()
{
    return OptimalObj;
}
public void ObjectiveValue( double[] objective)
{
    objective[0] = getObjective();
}


/**
 * Reads all columns in one XAVAR call by narrowing the index range. With 5 columns it sends "Set
 * IndexRange 0 4" and afterwards "Set IndexRange 0 0". getColumns may flush buffered points first.
 */
public void getColumnInformation(double[] activity,double[] duals) throws XAException
{
    String infoWC="?X?AAXXXXXX";
    int[] status={0};
    double[] objCoef={0.0};
    double[] lb={0.0};
    double[] ub={0.0};
    double[] lbAdj={0.0};
    double[] ubAdj={0.0};

    setCommand("Set IndexRange 0 "+(getColumns()-1));
    frc = XAVAR(rc,-2,infoWC,colNameSize,activity,duals,status,
objCoef,lb,ub,lbAdj,ubAdj);
    setCommand("Set IndexRange 0 0");
}
public void getRowInformation(double[] activity,double[] duals)
throws XAException
{
    String infoWC="?X?AAXXXXXX";
    int[] status={0};
    double[] objCoef={0.0};
    double[] lb={0.0};
    double[] ub={0.0};
    double[] lbAdj={0.0};
    double[] ubAdj={0.0};
    // Rows follow the columns in the shared index space, so the range starts just past the column
    // count. The upper value is passed as is.
    setCommand("Set IndexRange "+(getColumns()+1)+" 1111111111");
    frc = XAVAR(rc,-2,infoWC,colNameSize,activity,duals,status,
objCoef,lb,ub,lbAdj,ubAdj);
    setCommand("Set IndexRange 0 0");
}
/**
 * The caller's lowerAdj array receives the lbAdj output, and a different info string is sent from
 * the two-array form.
 */
public void getRowInformation(double[]
activity,double[] duals,double[]  lowerAdj) throws XAException
{
    String infoWC="?X?AAXXXXSX";
    int[] status={0};
    double[] objCoef={0.0};
    double[] lb={0.0};
    double[] ub={0.0};
    double[] ubAdj={0.0};
    setCommand("Set IndexRange "+(getColumns()+1)+" 111111111");
    frc = XAVAR(rc,-2,infoWC,colNameSize,activity,duals,status,
objCoef,lb,ub,lowerAdj,ubAdj);
    setCommand("Set IndexRange 0 0");
}
/**
 * The name buffer is as long as the column name size, and the decoded text is trimmed. If UTFormat
 * is not a supported charset, the result is an empty string.
 */
public String getColumnName(int index)
throws XAException
{
    String sColumnName="";
    byte[] unicodeBuffer=new byte[colNameSize];
    XANAME(rc,index,unicodeBuffer);
    try
    {
    sColumnName=(new String(unicodeBuffer,UTFormat)).trim();

    }catch (java.io.UnsupportedEncodingException u)
    {
    }
    return sColumnName;
}
public String getRowName(int index)
throws XAException
{
    String sRowName="";
    byte[] unicodeBuffer=new byte[rowNameSize];
    // Row names are indexed after all columns. With 5 columns, row 0 is requested as index 5.
    int iColumnOffset = getColumns();
 
    XANAME(rc,iColumnOffset+index,unicodeBuffer);
    try
    {
    sRowName=(new String(unicodeBuffer,UTFormat)).trim();

    }catch (java.io.UnsupportedEncodingException u)
    {
    }
    return sRowName;
}
public void getColumnInformation(String item)
throws XAException
{
GeneralInformation(item,colNameSize);
}
public void getRowInformation(String item)
throws XAException
{
GeneralInformation(item,rowNameSize);
}
/**
 * Copies all eight XAVAR outputs into the sen fields and sets sensitivitybad from frc. The range
 * names and activities are left untouched, so they keep values from any earlier sensitivity query.
 */
private void GeneralInformation(String item,short itemSize)
throws XAException
{
double[] activity={0.0};
double[] dual={0.0};
int[] status={0};
double[] objCoef={0.0};
double[] lb={0.0};
double[] ub={0.0};
double[] lbAdj={0.0};
double[] ubAdj={0.0};
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+
    " Entering getColumn/RowInformation: Name "+item;
    TraceOutputWriter.println(ClientResponse);
    }
    frc = XAVAR(rc,-2,item,itemSize,activity,dual,status,objCoef,lb,ub,lbAdj,ubAdj);
    senStatus=status[0];
    senActivity=activity[0];
    senDual=dual[0];
    senObjCoef=objCoef[0];
    senLb=lb[0];
    senUb=ub[0];
    senLbAdj=lbAdj[0];
    senUbAdj=ubAdj[0];
    if ( frc == 0 )
    {
        sensitivitybad=false;
    }
    else
    {
        sensitivitybad=true;
    }
    if ( debugging )
    {
     ClientResponse = CallSequenceCount+++
    " Leaving getColumn/RowInformation: Activity "+senActivity;
    TraceOutputWriter.println(ClientResponse);
    }
}
/**
 * ColSolutionValue and RowSolutionValue run GeneralInformation with the matching name size and
 * copy the cached fields into the caller's one-element arrays.
 */
public void ColSolutionValue(String item,double[]
activity,double[] dual,int[] status,double[] objCoef,double[]
lb,double[] ub,double[] lbAdj,double[] ubAdj) throws XAException
{
GeneralInformation(item,colNameSize);
activity[0]=senActivity;
dual[0]=senDual;
status[0]=senStatus;
objCoef[0]=senObjCoef;
lb[0]=senLb;
ub[0]=senUb;
lbAdj[0]=senLbAdj;
ubAdj[0]=senUbAdj;
}
public void RowSolutionValue(String item,double[]
activity,double[] dual,int[] status,double[] objCoef,double[]
lb,double[] ub,double[] lbAdj,double[] ubAdj) throws XAException
{
GeneralInformation(item,rowNameSize);
activity[0]=senActivity;
dual[0]=senDual;
status[0]=senStatus;
objCoef[0]=senObjCoef;
lb[0]=senLb;
ub[0]=senUb;
lbAdj[0]=senLbAdj;
ubAdj[0]=senUbAdj;
}
public int ModelInformation(String item)
throws XAException
{
  return getModelInformation( item);
}


public int getModelInformation(String item)
throws XAException
{
if ( debugging )
{
ClientResponse = CallSequenceCount+
" Entering getModelInformation: Request "+item;
TraceOutputWriter.println(ClientResponse);
}
// The counts are refreshed only after loadPoint or a command has changed the model. The buffer is
// flushed first so the counts include points not yet sent. solve also clears InfoChanged after its
// own refresh.
if ( InfoChanged )
{
flush();
infoArea[0] = 4 * infoArea.length;
frc = XAMODEL(rc,infoArea);
InfoChanged = false;
}
if ( debugging )
{
ClientResponse = CallSequenceCount+++
" Leaving getModelInformation ";
TraceOutputWriter.println(ClientResponse);
}
// Requests are matched case-sensitively, and any other text throws reason 2.
if ( "Rows".equals(item) ) return ( infoArea[28]);
if ( "Columns".equals(item) ) return ( infoArea[22]);
if ( "Nonzeros".equals(item) ) return ( infoArea[10]);
if ( "Iterations".equals(item) ) return ( infoArea[9]);
if ( "LpTime".equals(item) ) return ( infoArea[11]);
if ( "IpTime".equals(item) ) return ( infoArea[12]);
if ( "Pct".equals(item) ) return ( infoArea[29]);
ExceptionReason = 2;
ServerResponse = "getModelInformation passed invalid value <"+item+">";
throw new XAException(ServerResponse);
}
/**
 * Every sen field is reset first, so a failed lookup leaves zeros, "???" names and
 * isInformationAvailable false. XANDXNUM turns the name into an index, and only a 0 result lets
 * XAANAL and XAVAR run for that index.
 */
public void getColumnObjectiveSensitivity(String item)
throws XAException
{
int[] col_index={0};
double[] lbActivity={0.0};
double[] ubActivity={0.0};
int[] lbIndex={0};
int[] ubIndex={0};
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+
    " Entering getObjectiveSensitivity: Name "+item;
    TraceOutputWriter.println(ClientResponse);
    }
    sensitivitybad=true;
    senStatus=0;
    senActivity=0.0;
    senDual=0.0;
    senObjCoef=0.0;
    senLb=0.0;
    senUb=0.0;
    senLbAdj=0.0;
    senUbAdj=0.0;
    senLBActivity=0.0;
    senUBActivity=0.0;
    senLBName="???";
    senUBName="???";

    if ( XANDXNUM(rc,col_index,item,colNameSize) == 0 )
    {
        frc=XAANAL(rc,col_index[0],lbIndex,lbActivity,ubIndex,ubActivity);
        if ( frc == 0 )
        {
            double[] activity={0.0};
            double[] dual={0.0};
            int[] status={0};
            double[] objCoef={0.0};
            double[] lb={0.0};
            double[] ub={0.0};
            double[] lbAdj={0.0};
            double[] ubAdj={0.0};


            frc = XAVAR(rc, col_index[0],item,colNameSize,activity,dual,status,objCoef,lb,ub,lbAdj,ubAdj);

            senStatus=status[0];
            senActivity=activity[0];
            senDual=dual[0];
            senObjCoef=objCoef[0];
            senLb=lb[0];
            senUb=ub[0];
            senLbAdj=lbAdj[0];
            senUbAdj=ubAdj[0];
            if ( frc == 0 )
            {
                sensitivitybad=false;
            }
            else
            {
                sensitivitybad=true;
            }


            // A bounding index below NumberOfColumns is a column and uses the column name size,
            // otherwise the row size. With 5 columns, index 3 uses the column size and 7 the row
            // size. NumberOfColumns comes only from the last solve.
            if ( lbIndex[0] >= 0 )
            {
                if ( lbIndex[0] < NumberOfColumns )
                {
                    i = colNameSize;
                }
                else
                {
                    i = rowNameSize;
                }
                byte[]  nameBuffer = new byte[i];
                XANAME(rc,lbIndex[0],nameBuffer);
                try
                {
                senLBName=(new String(nameBuffer,UTFormat)).trim();

                }catch (java.io.UnsupportedEncodingException u)
                {
                }
            }
            else
            {
                // An index of -1 is reported as "UnB" and any index of -2 or below as "???".
                if ( lbIndex[0] == -1 ) senLBName="UnB" ;
                if ( lbIndex[0] <= -2 ) senLBName="???" ;
            }
            if ( ubIndex[0] >= 0 )
            {
                if ( ubIndex[0] < NumberOfColumns )
                {
                    i = colNameSize;
                }
                else
                {
                    i = rowNameSize;
                }
                byte[]  nameBuffer = new byte[i];
                XANAME(rc,ubIndex[0],nameBuffer);
                try
                {
                senUBName=(new String(nameBuffer,UTFormat)).trim();

                }catch (java.io.UnsupportedEncodingException u)
                {
                }
            }
            else
            {
                if ( ubIndex[0] == -1 ) senUBName="UnB";
                if ( ubIndex[0] <= -2 ) senUBName="???" ;
            }
            // Range activities are stored only when XAAANAL succeeded; otherwise they keep the 0.0
            // set above.
            senLBActivity=lbActivity[0];
            senUBActivity=ubActivity[0];
        }
    }
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+++
    " Leaving getObjectiveSensitivity: Name "+item;
    TraceOutputWriter.println(ClientResponse);
    }
}

    public void getColumnActivitySensitivity(String item)
throws XAException
{
getGeneralSensitivity(item,colNameSize);
}

    public void getRowActivitySensitivity(String item)
throws XAException
{
getGeneralSensitivity(item,rowNameSize);
}

/**
 * Follows the same steps as getColumnObjectiveSensitivity but calls XAANALA. The nameSize argument
 * is used for the index lookup.
 */
private void getGeneralSensitivity(String item,short nameSize)
throws XAException
{
int[] info_index={0};
int[] lbIndex={0};
int[] ubIndex={0};
double[] lbActivity={0.0};
double[] ubActivity={0.0};
    int itemIndex=0;
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+
    " Entering getColumn/RowSensitivity: Name "+item;
    TraceOutputWriter.println(ClientResponse);
    }
    sensitivitybad=true;
    senStatus=0;
    senActivity=0.0;
    senDual=0.0;
    senObjCoef=0.0;
    senLb=0.0;
    senUb=0.0;
    senLbAdj=0.0;
    senUbAdj=0.0;
    senLBActivity=0.0;
    senUBActivity=0.0;
    senLBName="???";
    senUBName="???";



    if ( XANDXNUM(rc,info_index,item,nameSize) == 0 )
    {

        itemIndex=info_index[0];
        frc=XAANALA(rc,itemIndex,lbIndex,lbActivity,ubIndex,ubActivity);

        double[] activity={0.0};
        double[] dual={0.0};
        int[] status={0};
        double[] objCoef={0.0};
        double[] lb={0.0};
        double[] ub={0.0};
        double[] lbAdj={0.0};
        double[] ubAdj={0.0};

        if ( frc  == 0 )
        {
            frc = XAVAR(rc,itemIndex,item,colNameSize,activity,dual,status,objCoef,lb,ub,lbAdj,ubAdj);
            senStatus=status[0];
            senActivity=activity[0];
            senDual=dual[0];
            senObjCoef=objCoef[0];
            senLb=lb[0];
            senUb=ub[0];
            senLbAdj=lbAdj[0];
            senUbAdj=ubAdj[0];
            if ( frc == 0 )
            {
                sensitivitybad=false;
            }
            else
            {
                sensitivitybad=true;
            }
            if ( lbIndex[0] >= 0 )
            {
                if ( lbIndex[0] < NumberOfColumns )
                {
                    i = colNameSize;
                }
                else
                {
                    i = rowNameSize;
                }
                byte[]  nameBuffer = new byte[i];
                XANAME(rc,lbIndex[0],nameBuffer);
                try
                {
                senLBName=(new String(nameBuffer, UTFormat)).trim();

                }catch (java.io.UnsupportedEncodingException u)
                {
                }
            }
            else
            {
                if ( lbIndex[0] == -1 ) senLBName="UnB" ;
                if ( lbIndex[0] <= -2 ) senLBName="???" ;
            }
            if ( ubIndex[0] >= 0 )
            {
                if ( ubIndex[0] < NumberOfColumns )
                {
                    i = colNameSize;
                }
                else
                {
                    i = rowNameSize;
                }
                byte[]  nameBuffer = new byte[i];
                XANAME(rc,ubIndex[0],nameBuffer);
                try{
                senUBName=(new String(nameBuffer, UTFormat)).trim();

                }catch (java.io.UnsupportedEncodingException u)
                {
                }
            }
            else
            {
                if ( ubIndex[0] == -1 ) senUBName="UnB";
                if ( ubIndex[0] <= -2 ) senUBName="???";
            }
            senLBActivity=lbActivity[0];
            senUBActivity=ubActivity[0];
        }
    }
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+++
    " Leaving getColumn/RowSensitivity";
    TraceOutputWriter.println(ClientResponse);
    }

}
/**
 * True only when the last GeneralInformation or sensitivity query got frc 0 from XAVAR.
 */
public boolean  isInformationAvailable()
{
    return  !sensitivitybad ;
}
public String getLowerBoundName()
{
    return  senLBName;
}
public double getLowerBoundRange()
{
return senLBActivity;
}
public String getUpperBoundName()
{
return senUBName;
}
public double getUpperBoundRange()
{
    return  senUBActivity;
}
public double getActivity()
{
    return  senActivity ;
}
public double getDual()
{
    return  senDual ;
}
public double getObjectiveCoef()
{
    return  senObjCoef ;
}
public double getLowerBound()
{
    return  senLb ;
}
public double getUpperBound()
{
    return  senUb ;
}
/**
 * Uses the same bound rules as getRowSlack(String), applied to the cached senUb, senLb and
 * senActivity.
 */
public double getRowSlack()
{
    double RowSlack=0.0;
    if ( senUb < PINFINITY )
        RowSlack=senUb-senActivity;
    else
        if ( senLb > NINFINITY )
            RowSlack=senActivity-senLb;
        else
            RowSlack=-senActivity;
    return  RowSlack;
}
/**
 * Reports feasible when the StatusFeasible bit of senStatus is clear and infeasible when it is
 * set.
 */
public boolean isFeasible()
{
return ( (senStatus & StatusFeasible) == 0 );
}
public boolean isInfeasible()
{
return ( (senStatus & StatusFeasible) != 0);
}
public boolean isInBasis()
{
return ( (senStatus & StatusInBasis) != 0);
}
public boolean isInteger()
{
return ( (senStatus & StatusInteger) != 0);
}
public boolean isSemiContinuous()
{
return ( (senStatus & StatusSemi) != 0);
}
public boolean isSemiContinuousII()
{
return ( (senStatus & StatusSemiTypeII) != 0);
}

public boolean isUnbounded()
{
return ( (senStatus & StatusUnbounded) != 0);
}
public boolean isBlocked()
{
return ( (senStatus & StatusBlock) != 0);
}

public void setColumnBlocked(String s1)
throws XAException
{
loadPoint("+Status",s1,StatusBlock);
}

/**
 * Loads 1.0 in the "?" row for the column, then a "+Status" value of 128 passed as is.
 */
public void setColumnBranchUp(String name) throws XAException
{
loadPoint("?",name,1.0);
loadPoint("+Status",name,128.0);
}

public void setColumnSuggestIntegerSolution(String name,double value) throws XAException
{
loadPoint("?",name,value);
}


public void setColumnBigM(String s1)
throws XAException
{
 loadPoint("+Status",s1,StatusBigM);
}

/**
 * Each count getter swallows XAException and returns 0, and the result goes through the shared
 * field i.
 */
public int getRows()
{
try
{
    i = getModelInformation("Rows");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
public int getColumns()
{
try
{
    i = getModelInformation("Columns");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
public int getNonzeros()
{
try
{
    i = getModelInformation("Nonzeros");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
public int getIterations()
{
try
{
    i = getModelInformation("Iterations");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
public int getLPTime()
{
try
{
    i = getModelInformation("LpTime");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
public int getIPTime()
{
try
{
    i = getModelInformation("IpTime");
}
catch ( XAException error )
{
i = 0;
}
return i;
};
/**
 * Reads infoArea again without flushing and without checking or clearing InfoChanged.
 */
public int getPercentageTime(){
    
    infoArea[0] = 4 * infoArea.length;
    frc = XAMODEL(rc,infoArea);
    return infoArea[29];
};

public int getExceptionCode()
{
return ExceptionReason;
}
public String getMessage()
{
    return ServerResponse;
}
public void Done()
{
    this.close();
}
/**
 * Closes any trace first, then calls XADONE. The result is left in frc.
 */
public void close()
{
        if ( this != null)
        {
            setTraceOff();
            frc = XADONE(rc);
        }
}

public void RowActivityValue(String s1, double[] a)
throws XAException
{
a[0]=RowActivityValue(s1);
}

public void RowDualValue(String s1,double[] d)
throws XAException
{
d[0]=RowDualValue(s1);
}
public void outMessageToTraceLog( String message )
{
    if ( debugging )
    {
   TraceOutputWriter.println(message);
   }
}
public void setServerTraceOn(String s1)
throws  XAException
{
setTraceOn(s1);
}
public void setServerTraceOff()
throws XAException
{
setTraceOff();
}
/**
 * FileWriter truncates an existing file. Any failure while opening leaves debugging false, so no
 * trace lines are written.
 */
public void setTraceOn(String s1)
{
    if ( debugging == false)
    {
    debugging = true;
    CallSequenceCount = 1;
       try
       {

           TraceOutputWriter = new PrintWriter(new FileWriter(s1));
           ClientResponse = CallSequenceCount++ +" Begin Server Trace.";
           TraceOutputWriter.println(ClientResponse);
       }
       catch (Exception e)
       {
          debugging = false;
        }
    }
}
/**
 * Writes the end line and closes the writer. It does nothing when no trace is open.
 */
public void setTraceOff()
{
if (debugging)
   {
    debugging = false;
    ClientResponse = CallSequenceCount++ +" End Server Trace.";
    TraceOutputWriter.println(ClientResponse);
    TraceOutputWriter.close();
    }
}
/**
 * Prints to standard output only and makes no native call.
 */
public void sendMessageToServer(String s1)
throws XAException
{
System.out.println("**Message received from "+ServerLocation);
System.out.println(s1);
}
public void setAlgorithmInteriorPoint()
throws XAException
{
  setCommand("Set Barrier Yes");
}
public void setAlgorithmSimplex()
throws XAException
{
  setCommand("Set Barrier No");
}
public void setAlgorithmInteriorPointCrossover()
throws XAException
{
  setCommand("Set Barrier X");
}
/**
 * Sends MaxCpu 0 through setCommand.
 */
public void setNumberOfProcessors()
throws XAException
{
  setCommand("Set MaxCpu 0");
}
public void setNumberOfProcessors(int iCPU)
throws XAException
{
  setCommand("Set MaxCpu "+iCPU);
}
public void setMaximizeObjective()
throws XAException
{
  setCommand("Maximize Yes");
}
public void setMinimizeObjective()
throws XAException
{
  setCommand("Maximize No");
}
/**
 * Deletion is a buffered point: "Delete" takes the row position for a column and the column
 * position for a row. deletePoint loads a zero coefficient.
 */
public void deleteColumn(String name)
throws XAException
{
loadPoint("Delete",name,0.0);
}
public void deleteRow(String name)
throws XAException
{
loadPoint(name,"Delete",0.0);
}

public void deletePoint(String row,String column)
throws XAException
{
loadPoint(row,column,0.0);
}


/**
 * Sets bounds of ±1e+23 and then loads -4.0 as "+Status", the same value setColumnCoarsiness uses
 * as -StatusInteger.
 */
public void setColumnFree(String name)
throws XAException
{
setColumnMin(name,-1e+23);
setColumnMax(name,1e+23);
loadPoint("+Status",name,-4.0);
}

public void setRowFree(String row)
throws XAException
{
setRowMin(row,-1e+23);
setRowMax(row,1e+23);
}


/**
 * A value of 0 loads -StatusInteger as "+Status". Any other value loads the increment first and
 * then the integer status.
 */
public void setColumnCoarsiness(String s1,double inValue)
throws XAException
{
if ( inValue == 0.0 )
{
        loadPoint("+Status",s1,-StatusInteger);
}
else
{
        loadPoint("Increment",s1,inValue);
        loadPoint("+Status",s1,StatusInteger);
}
}
public void setColumnLowerBoundBase(String name) throws XAException
{
    loadPoint("+Status",name,StatusLbBase);
}
public void setTolerancePrimal(double value) throws XAException
{
    setCommand("Set Tolerance Primal "+value);
}
public void setToleranceDual(double value) throws XAException
{
    setCommand("Set Tolerance Dual "+value);
}

/**
 * The string and int forms both add the limit to the command text as given.
 */
public void limitTime(String limit) throws XAException
{
    setCommand("Set TimeLimit "+limit);
}

public void limitTime(int limit) throws XAException
{
    setCommand("Set TimeLimit "+limit);
}

public void limitIterations(int limit) throws XAException
{
    setCommand("Set Iteration "+limit);
}

public void limitTimeStopUnchanged(int limit) throws XAException
{
    setCommand("StopUnchanged "+limit);
}

public void limitTimeStopUnchanged(String limit) throws XAException
{
    setCommand("StopUnchanged "+limit);
}

public void limitTimeStopAfter(int limit) throws XAException
{
    setCommand("StopAfter "+limit);
}

public void limitTimeStopAfter(String limit) throws XAException
{
    setCommand("StopAfter "+limit);
}

public void limitNumberOfIntegerSolutions(int limit) throws XAException
{
    setCommand("Set IntLimit "+limit);
}

/**
 * Seconds since construction. For example, 2500 ms gives 2.5.
 */
public double getElapseWallClockTime()
{
    return (double) (System.currentTimeMillis() - startTime) / 1000;
}
public int getOptimizerRelease()
{
    return optimizerRelease;
}
public boolean isClient()
{
return false;
};
public boolean isStandalone()
{
return true;
};


/**
 * Returns the cached infoArea[29] without reading it again, unlike getPercentageTime.
 */
public int getServerUtilization()
{
return infoArea[29];
};
/**
 * Affects every later name decoding. An unsupported name gives empty names from getColumnName and
 * getRowName, and sensitivity names stay "???".
 */
public void setUnicodeEncodingIdentifier(String UTFormat)
{
    this.UTFormat = UTFormat;
};
public void setExceptionReason(int reason)
{
ExceptionReason=reason;
}
public void loadNewModel()
throws XAException
{
loadPoint("Delete","Delete",0.0);
}

public void resetModel() throws XAException
{
setCommand("Set Reset Yes");
}

/**
 * A null name throws NullPointerException from trim. The trimmed name, including any leading "+",
 * is sent as "Output name".
 */
public void setLogFile(String newFileName) throws XAException
    {
    logFileName = newFileName.trim();
    setCommand("Output "+logFileName);
 }
public void copyLogFile() throws XAException
{
   copyLogFile(logFileName);
}

/**
 * Copies the current log to another file. It returns without doing anything when no log is set or
 * when the two names match ignoring case after any leading "+" is stripped. An empty target name
 * throws StringIndexOutOfBoundsException.
 */
public void copyLogFile(String newFileName) throws XAException
{
    if ( debugging )
    {
    ClientResponse = CallSequenceCount+++ " Begin coping "+logFileName+" to "+newFileName;
    TraceOutputWriter.println(ClientResponse);
    }


    if (logFileName == null )
    {
       return;
    }
   // A leading "+" on a log file name is stripped before copying
   String sourceName = logFileName;
   if ( sourceName.substring(0,1).equals("+") )
   {
   sourceName = sourceName.substring(1,sourceName.length());
   }
   String targetName = newFileName;
   if ( targetName.substring(0,1).equals("+") )
   {
   targetName = newFileName.substring(1,newFileName.length());
   }
    if ( sourceName.equalsIgnoreCase(targetName) == true )
    {
       return;
    }

    try
    {

      BufferedReader bin2 = null;
      PrintWriter bout2 = null;
      // Output is moved to "con:" before the file is read. It is pointed back at logFileName only
      // after a full copy, so on any failure after this point output stays on "con:".
      setCommand("Output con:");
      try
      {
          bin2 = new BufferedReader(new FileReader(sourceName));
      }
      catch (java.io.IOException e)
      {
          ExceptionReason = 32;
          ServerResponse = "Unable to read filename :"+sourceName;
          throw new XAException(ServerResponse);
       }

      try
      {
          bout2 = new PrintWriter(new FileWriter(targetName));
      }
      catch (java.io.IOException e)
      {
          ExceptionReason = 34;
          ServerResponse = "Unable to write filename :"+targetName;
          throw new XAException(ServerResponse);
      }


       String P;
      // Copies line by line. println writes the platform line separator, so line endings may
      // change in the copy.
      while ((P = bin2.readLine()) != null)
      {
          bout2.println(P);

         }
      bin2.close();
      bout2.close();
      setLogFile(logFileName);
   } catch (IOException f) {
       ExceptionReason = 36;
       ServerResponse = "Unable to copy "+sourceName+" to "+targetName;
       throw new XAException(ServerResponse);
    }
if ( debugging )
{
    ClientResponse = CallSequenceCount+++ " Leaving copyFileFromServer";
    TraceOutputWriter.println(ClientResponse);

}
}
/**
 * The yKink overloads fill absent options, segment flags and priorities with null.
 */
public void yKink(String[] inputName,double[][] yKinkArrays) throws XAException
{
    yKink(inputName,yKinkArrays,null,null,null);
}

public void yKink(String[] inputName,double[][] yKinkArrays,String inOptions) throws XAException
{
    yKink(inputName,yKinkArrays,inOptions,null,null);
}

public void yKink(String[] inputName,double[][] yKinkArrays,String inOptions,boolean[]
inDiscontiguousSeg) throws XAException
{
yKink(inputName,yKinkArrays,inOptions,inDiscontiguousSeg,null);
}

// Builds a convex-combination set tying the named columns to the rows of the breakpoint table
public void yKink(String[] inputName
,double[][] yKinkArrays
,String inOptions
,boolean[] inDiscontiguousSeg
,int[] priorityArray) throws XAException
{
    // The value -2000000000 marks that no "p=" option was given, so no set priority point is
    // loaded.
    int boundColumns =0;
    int includeZero=0;
    int paramPriority=-2000000000;
    int yKinkCount=yKinkArrays.length;
    int namInputCount = inputName.length;
    if ( inOptions != null )
    {
       // Tokens are split on spaces and commas, and the first two characters are compared ignoring
       // case. A later "+z" or "-z" overrides an earlier one. A one-character token throws
       // StringIndexOutOfBoundsException, and "p=" must be followed by an int or parseInt throws.
       StringTokenizer t1 = new StringTokenizer(inOptions," ,");
       while ( t1.countTokens()>0 )
       {
        String keyWord = t1.nextToken();
          if ( keyWord.substring(0,2).equalsIgnoreCase( "+z") )
          {
          includeZero=1;
          }
          if ( keyWord.substring(0,2).equalsIgnoreCase( "-z") )
          {
          includeZero=0;
          }

          if ( keyWord.substring(0,2).equalsIgnoreCase( "+b") )
          {
          boundColumns=1;
          }

          if ( keyWord.substring(0,2).equalsIgnoreCase( "-b") )
          {
          boundColumns=0;
          }


          if ( keyWord.substring(0,2).equalsIgnoreCase( "p=") )
          {
          paramPriority = Integer.parseInt(keyWord.substring(2,keyWord.length()));
          }

       }
    }
    // For the first set the names are "_xC1 " and "_x1 ", with the trailing space kept. Weight
    // columns become "_xC1 0", "_xC1 1" and so on, and linking rows "_x1 0", "_x1 1" and so on.
    String yName = "_xC"+ ++number_of_sets +" ";
    String x1Name = "_x"+ number_of_sets +" ";

    // The set row gets the convex-set status and a right side of 1.0, loaded as "Fix", or as "Max"
    // when "+z" was given.
    loadPoint(yName,"Status",StatusConvexSet);
    String rhs="Fix";
    if ( includeZero != 0 ) rhs = "Max";
    loadPoint("'",rhs,1.0);
    if ( paramPriority != -2000000000 )
    {
        loadPoint("'","Priority",paramPriority);
    }


    // One weight column is added per breakpoint row with coefficient 1.0, loaded with "'" as the
    // row name.
    for ( int count=0;count < yKinkCount;count++)
    {
        loadPoint("'",yName+count,1.0);
    }
    String inputColumn;
    for ( int count=0;count < namInputCount;count++)
    {
    inputColumn =inputName[count];
    if ( inputColumn != null )
    {
    // A leading "*" is stripped, and the linking row, or "Obj" for an objective input, is marked
    // StatusReferSet. The set row's status is then loaded again with "+Status".
    if ( inputColumn.substring(0,1).equals("*") )
    {
        inputColumn = inputColumn.substring(1,inputColumn.length());
        if ( inputColumn.equalsIgnoreCase("obj") ==false )
            {
            loadPoint(x1Name+count,"Status",StatusReferSet);
            }
            else
            {
            loadPoint("Obj","+Status",StatusReferSet);
            }
            loadPoint(yName,"+Status",StatusConvexSet);
    }

    // A column input gets a linking row fixed at 0, a -1.0 coefficient for the input column and
    // bounds of ±1e+23. An "obj" input instead gets a zero Status point on "Obj".
    if ( inputColumn.equalsIgnoreCase("obj") ==false )
        {
        loadPoint(x1Name+count,"Fix",0.0);
        loadPoint("'",inputColumn,-1.0);
        setColumnMinMax( inputColumn,-1e+23, 1e+23);
        }
        else
        {
        loadPoint("Obj","Status",0.0);
        }
    // Each weight column gets the breakpoint value for this input, loaded with "\"" as the row
    // name. For a table {{0}, {10}, {20}}, the values 0, 10 and 20 go to weights 0, 1 and 2.
    for ( int i=0;i < yKinkCount;i++)
    {
        loadPoint("\"",yName+i,yKinkArrays[i][count]);
    }
    }

    // Bounds are the smallest and largest breakpoint value for this input. For the values 5, 10
    // and 20 this gives [5, 20], or [0, 20] with "+z", since both limits then start at 0.
    if ( boundColumns != 0 && inputColumn != null && inputColumn.equalsIgnoreCase("obj") ==false )
    {
        double upper;
        double lower;
        if ( includeZero != 0 )
        {
            upper = 0.0;
            lower = 0.0;
        }
        else
        {
            lower = 1e+23;
            upper = -1e+23;
        }
        for ( int i=0;i < yKinkCount;i++)
        {
            if ( yKinkArrays[i][count] > upper )
            {
            upper = yKinkArrays[i][count];
            }
            if ( yKinkArrays[i][count] < lower )
            {
            lower = yKinkArrays[i][count];
            }
        }
        setColumnMinMax(inputColumn,lower,upper);
    }
    // These loops run inside the per-input loop, so they run once for each input name.
    if ( inDiscontiguousSeg!=null )
    {
        for ( int hj=0;hj < yKinkCount;hj++)
        {
            if ( inDiscontiguousSeg[hj]== true ) loadPoint("Status",yName+hj,StatusDisContigSeg);
        }
    }
    if ( priorityArray!=null )
    {
        for ( int hj=0;hj < yKinkCount;hj++)
        {
            loadPoint("Priority",yName+hj,priorityArray[hj]);
        }
    }
    }
    // Loaded once after all inputs, whatever the options.
    loadPoint("Obj","+Status",StatusReferSet);
}

/**
 * count[0] receives the number of matches XAMASK reports, and getMaskColumnCount returns it.
 */
public void setupMaskColumn(String mask,int[] count) throws XAException
{
    frc = XAMASK(rc,mask,count);
    maskColCount = count[0];
}

/**
 * Advances to the next masked column. It returns true only when XAGETC returns 1, and only then is
 * the name refreshed. The other getMaskColumn getters read the values XAGETC left in the
 * one-element arrays.
 */
public boolean getMaskColumnData() throws XAException
{
    byte[] nameBuffer = new byte[colNameSize];
    frc = XAGETC(rc,maskColIndex,nameBuffer,colNameSize,maskColActivity,maskColDual,maskColStatus,maskColObj,
maskColLb,maskColUb);
    if ( frc == 1 )
    {
        maskColName="";
        try
        {
        maskColName=(new String(nameBuffer,UTFormat)).trim();
        }catch (UnsupportedEncodingException u)
        {
        }
    }
    return frc == 1;
}

public int getMaskColumnCount() throws XAException
{
    return maskColCount;
}

public double getMaskColumnPrimal() throws XAException
{
    return maskColActivity[0];
}

public double getMaskColumnDual() throws XAException
{
    return maskColDual[0];
}

public double getMaskColumnObjCoef() throws XAException
{
    return maskColObj[0];
}

public String getMaskColumnName() throws XAException
{
    return maskColName;
}

public double getMaskColumnLowerBound() throws XAException
{
    return maskColLb[0];
}

public double getMaskColumnUpperBound() throws XAException
{
    return maskColUb[0];
}

public int getMaskColumnStatus() throws XAException
{
    return maskColStatus[0];
}

public int getMaskColumnIndex() throws XAException
{
    return maskColIndex[0];
}

/**
 * The native entry points are bound to the library loaded in the static initializer. Most return a
 * short result and write their outputs into the array arguments.
 */
public native short XAINIT(int[] rc,int memory,int reserve,int windowStatus,short option);

public native short XACLP(int[] rc,String command);

public native short XADONE(int[] rc);

public native short XARCCI(int[] rc,byte[] rowNames,byte[] colNames,double[] values,short rowNameLen,short colNameLen,int count,int maxRow,int maxCol,
int maxNzo,short option);

public native short XARCCM(int[] rc,byte[] rowNames,byte[] colNames,double[] values,int count,short option);

public native short XALOAD(int[] rc,int rows,int columns,double[] elements,int[] rowStarts,int[] colStarts,double[] lowerBnd,double[] upperBnd,
int[] status);

public native short XASOLV(int[] rc,short[] modelStatus,short[] solverStatus);

public native short XAACTC(int[] rc,String name,double[] activity,short nameLen);

public native short XADUALC(int[] rc,String name,double[] dual,short nameLen);

public native void XASTONAM(short nameLen,byte[] buffer,int offset,String name);

public native short XAVAR(int[] rc,int index,String name,short nameLen,double[] activity,double[] dual,int[] status,double[] objCoef,
double[] lb,double[] ub,double[] lbAdj,double[] ubAdj);

public native short XAMASK(int[] rc,String mask,int[] count);

public native short XAGETC(int[] rc,int[] index,byte[] name,short nameLen,double[] activity,double[] dual,int[] status,double[] objCoef,
double[] lb,double[] ub);

public native short XAGETR(int[] rc,short nameLen,int[] index,byte name,double[] activity,double[] dual,int[] status,double[] objCoef,
double[] lb,double[] ub);

public native short XAACT(int[] rc,int index,double[] activity);

public native short XADUAL(int[] rc,int index,double[] dual);

public native short XAMODEL(int[] rc,int[] info);

public native short XART1(int[] rc,String callbackName);

public native short GetXART1CallBackData(int[] rc,int[] intData,double[] doubleData);

public native short XAMSGINPUT(int[] rc,short message);

public native short XANAME(int[] rc,int index,byte[] name);

public native short XANDXNUM(int[] rc,int[] index,String name,short nameLen);

public native short XAANAL(int[] rc,int index,int[] lbIndex,double[] lbActivity,int[] ubIndex,double[] ubActivity);

public native short XAANALA(int[] rc,int index,int[] lbIndex,double[] lbActivity,int[] ubIndex,double[] ubActivity);

/**
 * Reads a double from the int array starting at the given int offset.
 */
public native double XAGETDOUBLE(int[] info,int offset);
}
