/*
 * Wraps two optimizer backends behind one API. openConnection creates either an in-process
 * sOptimizer, after loading a native library, or a cOptimizer opened against a named server, and
 * records which one in the client flag. Almost every other method checks that a backend exists,
 * returning a default value or doing nothing if not, and then forwards to the chosen backend. The
 * builders for products, squares, sine, cosine, absolute value and tables send generated rows and
 * weight columns through loadPoint to form piecewise-linear approximations. Settings such as
 * activation codes must be made before openConnection, which copies them into the new backend.
 */
package com.branotia.xa;

/**
 * Holds no model data itself. The model lives in whichever backend openConnection created, and the
 * sizes and flags kept here reach that backend only when it is built.
 */
public class Optimizer {
    

	private final boolean debuggingMore = false;

    /**
     * Passed to System.loadLibrary, which maps it to the platform's file name for a native
     * library, such as a .dll on Windows or a lib-prefixed .so file on Linux.
     */
    private final static String STANDALONE_DLL_LIBRARY = "callitev16";

    /**
     * Marker stored in XAMessageWindowStatus by setXAMessageWindowOff. openConnection compares the
     * field against it to decide whether to switch the message window off in the new backend.
     */
    private final static int XA_MESSAGE_WINDOW_OFF = -3;
    
    /**
     * Exception code that getExceptionCode reports while no backend exists. openConnection
     * restores it when every server in the list fails.
     */
    private final static int DEFAULT_EXCEPTION_REASON = 1000;
    
    /**
     * Text that getMessage reports while no backend exists, until loadAbs or loadPiecewiseLinear
     * overwrite ServerResponse with a validation message.
     */
    private final static String NO_SERVERS_MESSAGE = "No Servers Running.";
    
    private final static String OBJECTIVE = "OBJ";

    /**
     * Starting value for each running maximum in the approximation builders. It is low enough that
     * the first sampled value replaces it.
     */
    public final static double XA_NEGATIVE_INFINITY = -1.0e23;
    
    /**
     * Starting value for each running minimum in the builders. setRowFree also uses it, and its
     * negation, as a row's bounds.
     */
    public final static double XA_POSITIVE_INFINITY = 1.0e23;

    /**
     * Server name that selects the standalone backend. openConnection compares it with the
     * lowercased entry, so LOCAL and Local also match.
     */
    public final static String STANDALONE_OPTIMIZER = "local";
    
    /**
     * Second entry in the server list tried by the no-argument openConnection, after the
     * standalone entry.
     */
    public final static String LOCALHOST_OPTIMIZER = "localhost";

    /**
     * Backend used while client is true. A new one is built for each server attempt whose name is
     * not the standalone name.
     */
    private cOptimizer cOpt;
    
    /**
     * Backend used while client is false. It is built only after the native library has loaded.
     */
    private sOptimizer sOpt;

    /**
     * Name lengths, narrowed to short in the constructor and passed to whichever backend is
     * created.
     */
    private short colNameSize,rowNameSize;
    
    /**
     * Model limits passed to the backend constructor. The no-argument setModelSize reuses them;
     * setModelSize with arguments does not update them.
     */
    private int maxMem,maxRow,maxCol,maxNzo;
    
    /**
     * Activation codes from setActivationCodes. They are copied into the backend only at
     * openConnection, so they must be set before it.
     */
    private int reserve1,reserve2;
    
    /**
     * XAMessageWindowStatus is read once, at openConnection. ExceptionReason is what
     * getExceptionCode returns when no backend exists.
     */
    private int XAMessageWindowStatus, ExceptionReason;
    
    /**
     * The license directory is handed only to the standalone backend. ServerResponse is what
     * getMessage returns when no backend exists.
     */
    private String sysLicenseDirectory = "c:\\temp", ServerResponse;

    /**
     * When true, openConnection turns classic style on in the backend it creates.
     */
    private boolean classicStyle;
    
    private final int StatusReferSet = 0x00020000;
    private final int StatusSosSet   = 0x00040000;
    /**
     * Value that the approximation builders load into the Status column of each reference-set row
     * they generate.
     */
    private final int StatusPWL      = 0x00080000;
    /**
     * Value that loadPiecewiseLinear loads into the reference-set row, at a breakpoint's weight
     * column, when that breakpoint is flagged discontiguous.
     */
    private final int StatusDisSeg   = 0x00400000;
    
    /**
     * Counter shared by all the approximation builders. Each successful build bumps it (loadXxY
     * bumps it twice), so the generated row and column names from separate calls stay distinct.
     */
    private int uniqueSequence = 0;
    
    /**
     * Selects the backend for every delegating method: true means cOpt and false means sOpt. It
     * starts false, so isStandalone reports true before any connection exists.
     */
    private boolean client = false;
    
    /**
     * Set at the start of openConnection and used as the base of its retry deadline.
     */
    private long startTime = 0;

    private int pwRow = 0;

    
    /**
     * Only stores the settings; no backend exists until openConnection. The name sizes are
     * narrowed to short, so a value above 32767 wraps, for example 40000 becomes -25536.
     */
    public Optimizer(int mem,int maxrows,int maxcol,int maxnzo,int rowNameSize,int colNameSize) throws XAException {
        
        ExceptionReason = DEFAULT_EXCEPTION_REASON;
        
        ServerResponse  = NO_SERVERS_MESSAGE;
        
        // The limits are stored as given, zeros included. They are passed unchanged to the backend
        // constructor in openConnection.
        maxMem = mem;
        maxRow = maxrows;
        maxCol = maxcol;
        maxNzo = maxnzo;
        this.rowNameSize = (short)rowNameSize;
        this.colNameSize = (short)colNameSize;
    }

    /**
     * Uses zero limits, a row name length of 12 and a column name length of 14.
     */
    public Optimizer() throws XAException {
        this(0,0,0,0,12,14);
    }
    
    /**
     * Same defaults as the no-argument form, but with the given memory size.
     */
    public Optimizer(int mem) throws XAException {
        this(mem,0,0,0,12,14);
    }

    /**
     * Affects only backends that openConnection creates later. A backend that is already open is
     * not told.
     */
    public void setXAMessageWindowOff(){
        XAMessageWindowStatus = XA_MESSAGE_WINDOW_OFF;
    }
    
    /**
     * Stored for openConnection, which hands it only to the standalone backend. The client backend
     * does not receive it.
     */
    public void setLiceneFileDirectory(String cmd){
        sysLicenseDirectory = cmd;
    }

    /**
     * Reads only the standalone backend. Without one, as in a session that has only used a server,
     * it returns 9999.
     */
    public short getXAVersion(){
        if (sOpt != null)
            return sOpt.getXAVersion(0);
        else
            return 9999;
    }
     
    /**
     * Call this before openConnection. The codes are copied into the backend only when the backend
     * is created.
     */
    public void setActivationCodes(int code1,int code2) {
        reserve1 = code1;
        reserve2 = code2;       
    }

    /**
     * Tries the in-process backend first and then a server on localhost, with timeout 0 and so no
     * pause between passes.
     */
    public void openConnection() throws XAException {
 
        String[] s = new String[]{
        		STANDALONE_OPTIMIZER, LOCALHOST_OPTIMIZER
        };
        
        openConnection(s);
    }

    /**
     * Wraps one server name in a list. The timeout is in seconds and also sets the pause between
     * retry passes.
     */
    public void openConnection(String server,int timeout) throws XAException {
        
        String s[] = new String[1];
        
        s[0] = server;
        
        openConnection(s,timeout);
    }

    /**
     * Single server with timeout 0, so there is no pause between passes.
     */
    public void openConnection(String server) throws XAException {
        
        String s[] = new String[1];
        
        s[0] = server;
        
        openConnection(s,0);
    }

    public void openConnection(String[] servers) throws XAException {
        openConnection(servers,0);
    }

    /**
     * Walks the server list in order and keeps the first backend that opens. An attempt that
     * throws XAException, or a standalone attempt whose library fails to load, moves on to the
     * next name. If no entry works, the whole list is retried after a pause of timout seconds
     * until the deadline passes. Then both backend references are cleared and XAException is
     * thrown.
     */
    public void openConnection(String[] servers,int timout) throws XAException { 
        boolean standAlone,retry = true;
        
        startTime = System.currentTimeMillis();
        
        // The deadline is the start time plus timout seconds, in milliseconds.
        long deadline = startTime + (timout * 1000L);
        
        standAlone = false;

        // With timout 5, a failed pass sleeps 5 seconds, and a new pass starts only if the clock
        // is still at or before startTime + 5000 ms. With timout 0 there is no sleep, and a new
        // pass starts only while the clock has not moved past startTime.
        do {
        
            for (int count = 0;count < servers.length;count++) {
               
                // Set true before each attempt and cleared only when an attempt opens a backend.
                // After the for loop it therefore tells whether anything succeeded.
                retry = true;

                // Declared inside the loop, so each standalone attempt calls System.loadLibrary
                // again. Loading a library that is already loaded returns without effect.
                boolean libraryLoaded = false;
                
                try {
                    
                    // An entry equal to local, in any letter case, selects the in-process backend.
                    // Every other entry is treated as a server name for cOptimizer.
                    if (standAlone == true || servers[count].toLowerCase().equals(STANDALONE_OPTIMIZER) == true) {
                     
                         if (libraryLoaded == false) {
                            
                             try {
                             
                                  // A missing or unloadable native library raises
                                  // UnsatisfiedLinkError. It is caught so that the loop can try
                                  // the next entry instead of failing.
                                  System.loadLibrary(STANDALONE_DLL_LIBRARY);
                                 
                                  libraryLoaded = true;
                                  
                              } catch (UnsatisfiedLinkError e){
                                  libraryLoaded = false;
                              }
                         }
                    
                         // Without the library sOptimizer cannot be built, so this entry is
                         // skipped.
                         if (libraryLoaded == false) 
                             continue;

                         // Settings are applied in this order: activation codes, message window,
                         // classic style, license directory, then openConnection. The backend
                         // therefore has all of them before it opens.
                         sOpt = new sOptimizer(maxMem,maxRow,maxCol,maxNzo,rowNameSize,colNameSize);

                         sOpt.setActivationCodes(reserve1,reserve2);

                         if (XAMessageWindowStatus == XA_MESSAGE_WINDOW_OFF)
                             sOpt.setXAMessageWindowOff();
                     
                         if (classicStyle) 
                             sOpt.setClassicStyleOn();
                     
                         sOpt.setLicenseFileDirectory(sysLicenseDirectory);
                     
                         // If this throws XAException, client and retry keep their values and the
                         // catch below moves on to the next entry.
                         sOpt.openConnection();

                         client = false;
                         retry  = false;
                         
                     } else {

                         // Built with the same sizes and settings as the standalone path, except
                         // the license directory.
                         cOpt = new cOptimizer(maxMem,maxRow,maxCol,maxNzo,rowNameSize,colNameSize);
                    
                         cOpt.setActivationCodes(reserve1,reserve2);
                     
                         if (XAMessageWindowStatus == XA_MESSAGE_WINDOW_OFF)
                             cOpt.setXAMessageWindowOff();
                     
                         if (classicStyle) 
                             cOpt.setClassicStyleOn();

                         // Connects to this entry's server. The 0 passed here is independent of
                         // the caller's timout.
                         cOpt.openConnection(servers[count],0);

                         client = true;
                         retry  = false;
                     }
            
                     // Leaves the for loop on the first success, so later entries in the list are
                     // not tried.
                     break;
                 
                } catch (XAException e) {
                }
            }

            // An attempt's XAException is dropped by the empty catch above. The caller sees only
            // the final Servers Unavailable exception. The pause happens only after a pass in
            // which every entry failed and a positive timeout was given; an interrupt only ends it
            // early.
            if (retry == true && timout > 0) {
                
                try {
                    Thread.sleep(timout * 1000);
                } catch (java.lang.InterruptedException e){
                }
            }

         } while ( retry == true && deadline >= System.currentTimeMillis());
         
         // Both references are cleared so that every delegating method finds no backend and falls
         // back to its default. ExceptionReason is restored for getExceptionCode.
         if (retry == true) {
             cOpt = null;
             sOpt = null;
             ExceptionReason = DEFAULT_EXCEPTION_REASON;
             throw new XAException("Servers Unavailable");
         }
     }

    /**
     * Does nothing before a successful openConnection. Otherwise it closes the backend that client
     * selects; close below does the same.
     */
    public void closeConnection(){

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.close();
        else 
            sOpt.close();
    }

    /**
     * Returns 0 when no backend exists.
     */
    public int getServerProcessId(){
        if (cOpt == null && sOpt == null)
            return 0;
        else if (client == true)
            return cOpt.getServerProcessId();
        else
            return sOpt.getServerProcessId();
    }

    /**
     * Ignored before openConnection, like the other delegating methods. Buffering is held by the
     * backend, not by this class.
     */
    public void setBufferingOff() {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setBufferingOff();
        else 
            sOpt.setBufferingOff();
    }

    public void setBufferingOn()  {
     
        if (cOpt == null && sOpt == null)
            return;
     
        if (client == true)
            cOpt.setBufferingOn();
        else 
            sOpt.setBufferingOn();
    }
    
    /**
     * Acts only on an open connection. It does not set the classicStyle field that
     * openConnection consults.
     */
    public void setClassicStyleOn() throws XAException {
        
        if (cOpt == null && sOpt == null)
            return;
     
        if (client == true)
            cOpt.setClassicStyleOn();
        else 
            sOpt.setClassicStyleOn();
    }

    public void setClassicStyleOff() throws XAException {

        if (cOpt == null && sOpt == null)
            return;
     
        if (client == true)
            cOpt.setClassicStyleOff();
        else 
            sOpt.setClassicStyleOff();
    }

    /**
     * Returns 0 when no backend exists; otherwise returns the backend's return code.
     */
    public int getRc(){

        if (cOpt == null && sOpt == null)
            return 0;
        else if (client == true)
            return cOpt.getRc();
        else
            return sOpt.getRc();
     }
     
    /**
     * Reports Unknown until a backend exists.
     */
    public String getServerName() {
 
        if (cOpt == null && sOpt == null)
            return "Unknown";
        else if (client == true)
            return cOpt.getServerName();
        else 
            return sOpt.getServerName();
    }

    /**
     * Passes cmd unchanged to the backend's Command method. setCommand below reaches the backend's
     * setCommand instead.
     */
    public void Command(String cmd) throws XAException {

         if (cOpt == null && sOpt == null)
            return;

         if (client == true)
            cOpt.Command(cmd);
         else 
            sOpt.Command(cmd);
    }

    /**
     * Every option setter further down that builds a command string goes through here. All of them
     * are therefore silent no-ops before openConnection.
     */
    public void setCommand(String cmd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setCommand(cmd);
        else 
            sOpt.setCommand(cmd);
    }

    /**
     * The two backends are reached differently. The client backend gets a Message command with a
     * backquote before the text, and the standalone backend has its own method.
     */
    public void sendMessageToLogFile(String msg) throws XAException {
    
        if (cOpt == null && sOpt == null)
            return;

    	if (client == true)
            cOpt.setCommand("Message `" + msg);
        else 
            sOpt.sendMessageToLogFile(msg);
    }

    /**
     * Both branches call sendMessageToLogFile, so Output behaves like that method in either mode.
     */
    public void Output(String msg) throws XAException {
    
        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
	        sendMessageToLogFile (msg);
        else 
	        sendMessageToLogFile (msg);
    }

    /**
     * Loads 0.0 at the Delete row and Delete column, the same call that loadNewModel makes.
     */
    public void newModel() throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.loadPoint("Delete","Delete",0.0);
        else 
            sOpt.loadPoint("Delete","Delete",0.0);
    }
 
    /**
     * Passes -1 as the memory size, with the constructor's limits filling the other positions.
     */
    public void setModelSize() throws XAException {
        setModelSize(-1,maxRow,maxCol,maxNzo,rowNameSize,colNameSize);
    }

    /**
     * The single argument fills the first position of the full form, the memory size. The stored
     * row, column, nonzero and name limits follow it.
     */
    public void setModelSize(int row) throws XAException {
        setModelSize(row,maxRow,maxCol,maxNzo,rowNameSize,colNameSize);
    }

    /**
     * The two arguments fill the full form's name-length positions. Memory is -1 and the row,
     * column and nonzero limits are the stored ones.
     */
    public void setModelSize(int row,int cols) throws XAException {
        setModelSize(-1,maxRow,maxCol,maxNzo,row,cols);
    }
     
    /**
     * Memory is -1 and the stored name lengths are used, with the given row, column and nonzero
     * counts.
     */
    public void setModelSize(int row,int cols,int nzos) throws XAException {
        setModelSize(-1,row,cols,nzos,rowNameSize,colNameSize);
    }
  
    public void setModelSize(int memSize,int row,int cols,int nzos) throws XAException {
        setModelSize(memSize,row,cols,nzos,rowNameSize,colNameSize);
    }

    public void setModelSize(int row,int cols,int nzos,int rowNameLength,int colNameLength) throws XAException {
        setModelSize(-1,row,cols,nzos,rowNameLength,colNameLength);
    }

    /**
     * Ignored when no backend exists. The arguments are not stored here, so maxRow and the other
     * fields keep their constructor values.
     */
    public void setModelSize(int memSize,int row,int cols,int nzos,int rowNameLength,int colNameLength) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setModelSize(memSize,row,cols,nzos, rowNameLength,colNameLength);
        else 
            sOpt.setModelSize(memSize,row,cols,nzos, rowNameLength,colNameLength);
    }

    /**
     * Hands the arrays to the backend as they are; no lengths are checked here.
     */
    public void loadClassicStyle(int numCols,int numNzos,double[] rowValues,int[] rowPos,int rowLen[],
    		                     double[] rowLower,double[] rowUpper,int rowRowRef[]) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.loadClassicStyle(numCols,numNzos,rowValues,rowPos,rowLen,rowLower,rowUpper,rowRowRef);
        else 
            sOpt.loadClassicStyle(numCols,numNzos,rowValues,rowPos,rowLen,rowLower,rowUpper,rowRowRef);
    }
  
    /**
     * Bulk form. The three arrays go to the backend unchecked, so matching their lengths is up to
     * the caller.
     */
    public void loadPoint(String[] rows,String[] cols,double[] values) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.loadPoint(rows,cols,values);
        else
            sOpt.loadPoint(rows,cols,values);
    }

    /**
     * Same forwarding as loadPoint(row, col, value) below.
     */
    public void LoadPoint(String row,String col,double value) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.loadPoint(row,col,value);
        else 
            sOpt.loadPoint(row,col,value);
    }
    
    /**
     * Nearly every loading helper in this class ends here. The setters below place names this way:
     * setColumnMin passes Min as the row with the column name, while setRowMin passes Min as the
     * column with the row name. Max, Fix, Obj, Priority and Delete follow the same placement.
     */
    public void loadPoint(String row,String col,double value) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.loadPoint(row,col,value);
       else 
    	   sOpt.loadPoint(row,col,value);
    }
    
    /**
     * The builders call this just before throwing XAException. When no backend exists nothing is
     * recorded, and only the throw remains.
     */
    private void setRES(int status,int severe,String text) {
     
        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setRES(status,severe,text);
        else 
            sOpt.setRES(status,severe,text);
    }


    /**
     * Forwards to the nine-argument form with 1.0 as its coef and 20 as its refine. The other
     * arguments fill its remaining positions in order.
     */
    public void loadXxY(String xyName,String xName,double coef,double lowerX,String yName,double lowerY,double upperY) {
        loadXxY(xyName,1.0,xName,coef,lowerX,yName,lowerY,upperY,20);
    }

    /**
     * Same as the form above, but with the caller's refine.
     */
    public void loadXxY(String xyName,String xName,double coef,double lowerX,String yName,double lowerY,double upperY,int refine) {
        loadXxY(xyName,1.0,xName,coef,lowerX,yName,lowerY,upperY,refine);
    }

    /**
     * Approximates coef*x*y through the identity x*y = ((x+y)/2)^2 - ((x-y)/2)^2. Each square gets
     * its own reference set of refine+1 weighted breakpoints, and a final row ties xyName to coef
     * times the difference of the two squares. Each failed input check records a message with
     * setRES and throws XAException, which must be unchecked because this method declares no
     * throws clause.
     */
    public void loadXxY(String xyName,double coef,String xName,double lowerX,double upperX,String yName,double lowerY,double upperY,int refine) {

        String ssName,s1Name,sName,xyRowName,rfName;

        // All checks run before anything is loaded, so a rejected call leaves the model and
        // uniqueSequence unchanged.
        if (xyName.equals(xName)) {
          setRES(802, 6, "loadXxY: xy = x, that is, " + xyName + " = " + xName);
          throw new XAException();
        }

        if (xyName.equals(yName)) {
    
            setRES(802, 6, "loadXxY: xy = y, that is, " + xyName + " = " + yName);
      
            throw new XAException();
        }

        if (lowerX > upperX) {

            setRES(802, 6, "loadXxY: " + xName + " lower bound " + lowerX + " > upper bound " + upperX);
      
            throw new XAException();
        }

        if (lowerY > upperY) {
        
            setRES(802, 6, "loadXxY: " + yName + " lower bound " + lowerY + " > upper bound " + upperY);
    
            throw new XAException();
        }

        // refine is the number of segments for each square. It also divides the s1 range below, so
        // it must be positive.
        if (refine <= 0) {
         
            setRES(802, 6, "loadXxY: Refine must be greater than 0, refine = " + refine);
     
            throw new XAException();
        }
  
        // coef multiplies both square terms and the xy bounds, so zero is rejected here.
        if (coef == 0) {
    
            setRES(802, 6, "loadXxY: Coef cannot be zero.");
    
            throw new XAException();
        }

        // First of the two bumps in this method. The second bump names the (x-y)/2 set, while the
        // xy row keeps this first number.
        uniqueSequence += 1;

        // The factors' own bounds are loaded first. The s1 ranges below are derived from these
        // same four values.
        loadPoint ("Min", xName, lowerX);
        loadPoint ("Max", xName, upperX);

        loadPoint ("Min", yName, lowerY);
        loadPoint ("Max", yName, upperY);

        //Refer set    
        ssName = " " + uniqueSequence + " ss";
        // Row ss is fixed at 0 with 1.0 on the column of the same name. Each breakpoint later adds
        // -p^2, so column ss equals the weighted sum of the squared breakpoints.
        loadPoint (ssName, "Fix", 0.0);
        loadPoint (ssName, ssName, 1.0);
        
        rfName = " " + uniqueSequence + ".rf.";
        // The reference-set row is fixed at 1 and gets StatusPWL in its Status column. Each
        // breakpoint adds a weight column with 1.0 in this row, so the weights sum to 1.
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);

        s1Name = " " + uniqueSequence + " s1";
        // Row s1 is fixed at 0 with s1 - 0.5x - 0.5y, which makes column s1 equal (x+y)/2.
        loadPoint (s1Name, "Fix", 0.0);
        loadPoint (s1Name, s1Name, 1.0);
        loadPoint (s1Name, xName, -0.5);
        loadPoint (s1Name, yName, -0.5);

        sName = " " + uniqueSequence + " s";
        // Row s is fixed at 0 with 1.0 on column s1, and each breakpoint adds -p. This makes s1
        // the weighted sum of the breakpoint positions, which links the weights to (x+y)/2.
        loadPoint (sName, "Fix", 0.0);
        loadPoint (sName, s1Name, 1.0);     

        xyRowName = " xy " + uniqueSequence;
        // The xy row holds xyName minus coef times the first square column; the second block adds
        // +coef times the second. Fixed at 0, it gives xyName = coef*(((x+y)/2)^2 - ((x-y)/2)^2) =
        // coef*x*y.
        loadPoint (xyRowName, "Fix", 0.0);
        loadPoint (xyRowName, xyName, 1.0);
        loadPoint (xyRowName, ssName, -coef);

        double low1,high1;
        double p,q;
        // Running minimum and maximum of the squared breakpoint values, later used as the bounds
        // of the ss column.
        double rMin = XA_POSITIVE_INFINITY;
        double rMax = XA_NEGATIVE_INFINITY ;

        //compute bounds for s1
        p = (lowerX + lowerY) * 0.5;
        q = (upperX + upperY) * 0.5;
        low1 = p;
        high1 = q;
        // For x in [0, 4] and y in [-2, 2], s1 = (x+y)/2 lies in [-1, 3].
        loadPoint ("Min", s1Name, p);
        loadPoint ("Max", s1Name, q);

        // compute end points for pwl segments
        int num = (int) ((Math.floor(Math.log (refine) / Math.log (10.0))) + 1.0);
        // num becomes 10 raised to the number of digits in refine. Refine 20 gives num 100 and
        // weight suffixes 100 to 120; refine 5 gives suffixes 10 to 15.
        num = (int)Math.pow (10.0, num);

        
        // delta is the segment width. With s1 in [-1, 3] and refine 2 it is 2, which gives
        // breakpoints -1, 1 and 3.
        double delta = (high1 - low1) / refine;
        for (int i = 0;i <= refine;i++) {
     
            p = low1 + delta * i;
            // Forces the last breakpoint to exactly high1, because low1 + delta*refine can miss it
            // through rounding.
            if (p > high1 || i == refine)
                p = high1;   
            q = p * p;
            if (rMin > q) 
                rMin = q;
            if (rMax < q) 
                rMax = q;
            // Breakpoint i gets a weight column named rfName, a space and i + num. It holds 1.0 in
            // the reference row, -p^2 in the ss row and -p in the s row.
            String sCell = rfName + " " + (i + num);
            loadPoint (rfName, sCell, 1.0);
            loadPoint (ssName, sCell, -q);
            loadPoint (sName, sCell, -p);
            // When zero lies strictly between this breakpoint and the next, an extra breakpoint at
            // 0 is added so the square's minimum of 0 is represented. In the example, p = -1 and p
            // + delta = 1, so 0 is inserted. num rises to 101, the inserted point takes suffix
            // 101, and the later points take 102 and 103, so the names stay distinct.
            if (p < 0.0 && p + delta > 0.0) {
                p = 0.0;
                q = 0.0;
                num += 1;
                if (rMin > q) 
                    rMin = q;
                if (rMax < q) 
                    rMax = q;
                sCell = rfName + " " + (i + num);
                loadPoint (rfName, sCell, 1.0);
                loadPoint (ssName, sCell, -q);
                loadPoint (sName, sCell, -p);
            }
        }
  
        // Bounds on the first square column. In the example the squares 1, 0, 1 and 9 give [0, 9].
        loadPoint ("Min", ssName, rMin);
        loadPoint ("Max", ssName, rMax);
	
        // Saved because rMin and rMax are reset for the second square, and the xy bounds need both
        // pairs.
        double low2 = rMin;
        double high2 = rMax;

        //Refer set    
        uniqueSequence += 1;
        // Second set, for ((x-y)/2)^2. It has the same layout as the first, under fresh names from
        // the bumped counter; the xy row keeps the earlier number.
        ssName = " " + uniqueSequence + " ss";
        loadPoint (ssName, "Fix", 0.0);
        loadPoint (ssName, ssName, 1.0);

        rfName = " " + uniqueSequence + ".rf.";
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);

        s1Name = " " + uniqueSequence + " s1";
        loadPoint (s1Name, "Fix", 0.0);
        loadPoint (s1Name, s1Name, 1.0);
        // Here the coefficients are -0.5 on x and +0.5 on y, so this s1 equals (x-y)/2.
        loadPoint (s1Name, xName, -0.5);
        loadPoint (s1Name, yName,  0.5);

        sName = " " + uniqueSequence + " s";
        loadPoint (sName, "Fix", 0.0);
        loadPoint (sName, s1Name, 1.0);     

        // Loading +coef on the second square completes the difference in the xy row.
        loadPoint (xyRowName, ssName, coef);

        rMin = XA_POSITIVE_INFINITY;
        rMax = XA_NEGATIVE_INFINITY;

        //compute bounds for s1
        p = (lowerX - upperY) * 0.5;
        // (x-y)/2 spans [(lowerX - upperY)/2, (upperX - lowerY)/2]. For x in [0, 4] and y in [-2,
        // 2] that is [-1, 3].
        q = (upperX - lowerY) * 0.5;
        low1 = p;
        high1 = q;	
        loadPoint ("Min", s1Name, p);
        loadPoint ("Max", s1Name, q);

        // compute end points for pwl segments
        delta = (high1 - low1) / refine;
        // Same breakpoint loop as the first set. num carries over from the first loop, including
        // any increment from a zero insert. The new rfName keeps these column names apart from the
        // first set's in any case.
        for (int i = 0;i <= refine;i++) {
            p = low1 + delta * i;
            if (p > high1 || i == refine) 
                p = high1;   
            q = p * p;
            
            if (rMin > q) 
                rMin = q;
            if (rMax < q) 
                rMax = q;
            
            String sCell = rfName + " " + (i + num);
            loadPoint (rfName, sCell, 1.0);
            loadPoint (ssName, sCell, -q);
            loadPoint (sName, sCell, -p);
            
            if (p < 0.0 && p + delta > 0.0) {
                p = 0.0;
                q = 0.0;
                num += 1;
                if (rMin > q) 
                    rMin = q;
                if (rMax < q) 
                    rMax = q;
                sCell = rfName + " " + (i + num);
                
                loadPoint (rfName, sCell, 1.0);
                loadPoint (ssName, sCell, -q);
                loadPoint (sName, sCell, -p);
            }
        }

        loadPoint ("Min", ssName, rMin);
        loadPoint ("Max", ssName, rMax);

        //Scale upper and lower bounds for XY
        double d = coef * (low2 - rMax);
        // The xy column's bounds are coef times (the first square's low minus the second's high)
        // and coef times (the first's high minus the second's low), swapped when coef is negative.
        // In the example both squares lie in [0, 9], which gives [-9, 9] for coef 1. That range
        // contains the true range [-8, 8] of x*y.
        q = coef * (high2 - rMin);
        if (d > q)  {
            p = q;
            q = d;
            d = p;
        }
        loadPoint ("Min", xyName, d);
        loadPoint ("Max", xyName, q);

    }

    /**
     * Convenience form in which no breakpoint is discontiguous.
     */
    public void loadPiecewiseLinear(String[] yName,double[][] yTable) {
    	
        // The all-false flag array is sized from yTable[0], the breakpoint count.
        int facets =  yTable[0].length;
        
        boolean[] discon = new boolean[facets];


        for (int i = 0;i < facets;i++) 
    	    discon[i] = false;

        // The flag array has one entry per breakpoint, which matches the length check in the full
        // form.
        loadPiecewiseLinear(yName,yTable,discon);
    }		


    /**
     * Ties every column in yName to one shared weight set, so they move together along the
     * polyline through the table's breakpoints. yTable[i][j] is the value of yName[i] at
     * breakpoint j. Each row of yTable must hold at least as many entries as row 0.
     */
    public void loadPiecewiseLinear(String[] yName, double[][] yTable, boolean[] disContiguous){

    	
        // The breakpoint count comes from row 0.
        int facets =  yTable[0].length;
        // All three checks run before uniqueSequence moves or anything is loaded, so a rejected
        // table leaves the model unchanged.
        int numNames = yName.length;
        

        // Requires one name per table row. An empty yTable never reaches this check, because
        // reading row 0 above throws ArrayIndexOutOfBoundsException first.
        if (numNames != yTable.length) {
        	setRES(802, 6, "loadPiecewiseLinear: Table dimension  do not match yNames dimension .");
        	throw new XAException();
        }
  
        // Array lengths are never negative, so this catches only an empty row 0.
        if (facets <= 0) {
        	setRES(804, 6, "loadPiecewiseLinear: Table empty.");
        	throw new XAException();
        }

        // Requires one flag per breakpoint. ServerResponse keeps the text, so getMessage shows it
        // even when no backend exists.
        if (facets != disContiguous.length) {
        	ServerResponse = "loadPiecewiseLinear: DisContiguous dimension (" + disContiguous.length + ") not equal the number of segments in yTables " + facets ;
        	setRES(804, 6,ServerResponse);
		    throw new XAException();
	    }
  
        // A single bump names every row and weight column of this table.
        uniqueSequence += 1;
  
        // set bounds on the named columns
        for (int i = 0;i < numNames;i++) {
    	   String name = yName[i];
    	   // Each name gets a row fixed at 0 with 1.0 on the name's column. The weight loop below
    	   // adds -yTable[i][j] for each breakpoint, so the column equals the weighted sum of its
    	   // table row.
    	   String var  = " " + uniqueSequence + " " + name;
    	   loadPoint (var, "Fix", 0.0);
     	   loadPoint (var, name, 1.0);
    	   double p = XA_POSITIVE_INFINITY;
		   double q = XA_NEGATIVE_INFINITY;
		   // Scans the name's table row for its smallest and largest values, which become the
		   // column's Min and Max. For the row {3, 1, 4} the bounds are 1 and 4.
		   for (int j = 0;j < facets ;j++) {
            double d = yTable[i][j];
   			if (d < p)
                 p = d;
   			if (d > q)
                 q = d;
   		   } 
	 	   loadPoint ("Min", name, p);
	 	   loadPoint ("Max", name, q);
      }
  
      //Refer set   
      String rfName = "_" + uniqueSequence + ".rf.";
      // Reference row fixed at 1 and flagged with StatusPWL, shared by all names. Its name starts
      // with an underscore, while its weight columns start with a space.
      loadPoint (rfName, "Fix", 1.0);
      loadPoint (rfName, "Status", StatusPWL);

      // Set up Y values in the RF Set
      int j = (int) ((Math.floor(Math.log(facets) / Math.log(10.0))) + 1.0);
      // suffixOffset is 10 to the digit count of facets. 7 breakpoints give suffixOffset 10 and
      // suffixes 10 to 16; 12 give suffixOffset 100 and suffixes 100 to 111.
      int suffixOffset = (int) Math.pow(10.0, j);
       
      // Fills the weight columns with -value in each name's row and 1.0 in the reference row; the
      // same 1.0 is loaded again for each name. The discontiguous pass after this loop starts at
      // breakpoint 1, so disContiguous[0] is not read.
      for (int i = 0;i < numNames; i++) {
    	 String name = yName[i];
  		 String var  = " " + uniqueSequence + " " + name;
         // Suffix j + suffixOffset is the same for every name, so all names share breakpoint j's
         // weight column.
         for (j = 0;j < facets; j++){
             double d = yTable[i][j];
      		 String sCell = " " + uniqueSequence + ".rf."+ (j + suffixOffset);
      		 loadPoint (var, sCell, -d);
             loadPoint (rfName, sCell, 1.0);
        }

      }
      // disconnect discontiguous segments  
      for (j = 1;j < facets; j++)
    	         //Discontiguous segment
	             if (disContiguous[j] == true)
                     loadPoint (rfName, " " + uniqueSequence + ".rf."+ (j + suffixOffset),StatusDisSeg); 
    }
  

    /**
     * Forwards to the six-argument form with 1.0 as its coef. The remaining arguments fill its
     * positions in order.
     */
    public void loadSquare(String sqName,String xName,double coef,double upperX,int facets) {
        loadSquare(sqName,1.0,xName,coef,upperX,facets);
    }
    
    /**
     * Same as the form above, with 10 facets.
     */
    public void loadSquare(String sqName,String xName,double coef,double upperX) {
        loadSquare(sqName,1.0,xName,coef,upperX,10);
    }
    
    /**
     * Full range and coefficient, with the default of 10 facets.
     */
    public void loadSquare(String sqName,double coef,String xName,double lowerX,double upperX) {
        loadSquare(sqName,coef,xName,lowerX,upperX,10);
    }

    /**
     * Builds one reference set of facets+1 breakpoints over [lowerX, upperX] so that coef*sqName
     * approximates x^2. An extra breakpoint at zero is added when zero falls strictly between two
     * breakpoints. Each failed check records text with setRES and throws XAException.
     */
    public void loadSquare(String sqName,double coef,String xName,double lowerX,double upperX,int facets) {
  
        if (xName.equals(sqName)) {
     
            setRES(804, 6,"loadSquare: xName = yName, that is, " + xName + " = " + sqName);
    
            throw new XAException();
        } else if (lowerX == upperX || coef == 0.0 ) {
            // With a single point or a zero coef no set is built. Column xName is fixed at
            // coef*lowerX^2 and the method returns, skipping the bound and facet checks below;
            // coef 0 fixes xName at 0.
            loadPoint("Fix", xName, coef * lowerX*lowerX);
            return ;
        }

        if (lowerX > upperX) {
    
            setRES(804, 6,"loadSquare: " + xName + " lower bound " + lowerX + " > upper bound " + upperX);
    
            throw new XAException();
        }

        if (facets <= 0) {
 	        setRES(804, 6,"loadSquare: refine " + facets + " <= 0 ");
    
            throw new XAException();
        }
  
        // Only a call that passes every check bumps the counter.
        uniqueSequence += 1;    
        loadPoint ("Min", xName, lowerX);
        loadPoint ("Max", xName, upperX);
  
        // Row fixed at 0 with coef on sqName. Each breakpoint adds -x^2, so coef*sqName equals the
        // weighted sum of the squared breakpoints.
        String rowName  = " " + uniqueSequence + " " + sqName;
        loadPoint (rowName, "Fix", 0.0);
        loadPoint (rowName, sqName, coef);
    
        // Row fixed at 0 with 1.0 on xName. Each breakpoint adds -x, which ties xName to the same
        // weights.
        String xNameVar = " " + uniqueSequence + " " + xName;
        loadPoint (xNameVar, "Fix", 0.0);
        loadPoint (xNameVar, xName, 1.0);
    
        //Refer set   
        String rfName = "_" + uniqueSequence + ".ref.";
        // Reference row fixed at 1 and flagged with StatusPWL. Its name uses .ref., while the
        // regular weight columns use .rf.
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);
    	   

        double high1;
        double low1;
        double rMin,rMax;

        rMin = XA_POSITIVE_INFINITY;
        rMax = XA_NEGATIVE_INFINITY;

        //compute bounds for xName
        low1 = lowerX;
        high1 = upperX;  
  
        // compute end points for pwl segments  
        int j = (int) (1+(Math.floor(Math.log(facets) / Math.log(10.0))));
        // suffixOffset is 10 to the digit count of facets. 10 facets give suffixOffset 100 and
        // suffixes 100 to 110.
        int suffixOffset = (int) Math.pow(10.0, j);
        // For [-2, 2] with 3 facets, delta is 4/3 and the breakpoints are -2, -2/3, 2/3 and 2.
        double delta = (high1 - low1) / facets;
        for (int i = 0;i <= facets;i++) {
            double p,q;
            
            p = low1 + delta * i;
        
            // Sets the last point to exactly upperX, so rounding in low1 + delta*i cannot leave it
            // short of the bound or past it.
            if (p > high1 || i == facets) 
                p = high1;   
        
            q = p * p;   

            //Catch Rounding errors
            if (-1e-13 < q && q < 1e-13) {
                // Snaps a square within 1e-13 of zero, and its point, to exactly 0. For example p
                // = 1e-7 gives q = 1e-14, so both become 0.
                q = 0.0;
                p = 0.0;
            }

            if (-1e-13 < p && p < 1e-13) 
                p = 0.0;
   
            if (rMin > q) 
                rMin = q;
        
            if (rMax < q)
                rMax = q;

            // The weight column for breakpoint i is named by a space, the sequence number, .rf.
            // and i + suffixOffset.
            String sCell = " " + uniqueSequence + ".rf." + (i + suffixOffset);
        
            loadPoint (rfName, sCell, 1.0);
            loadPoint (rowName, sCell, -q);
            loadPoint (xNameVar, sCell, -p);
        
            // add point 0, 0
            if (p < 0.0  && p + delta > 0.0) {
                // Inserts (0,0) as an extra breakpoint when zero lies strictly between two
                // samples. Raising suffixOffset first keeps the later suffixes distinct.
                p = 0.0;
                // In the [-2, 2], 3-facet example, p = -2/3 and p + delta = 2/3, so a point at 0
                // with value 0 is added, which pulls rMin to 0.
                q = 0.0;
                suffixOffset += 1;  
                
                if (rMin > q) 
                    rMin = q;

                if (rMax < q) 
                    rMax = q;
                
                // This column's name is built from rfName and a space, unlike the regular columns.
                // In the example it takes suffix 12, between the regular suffixes 11 and 13.
                String sCell2 = rfName + " " + (i + suffixOffset);
                
                loadPoint (rfName, sCell2, 1.0);
                loadPoint (rowName, sCell2, -q);
                loadPoint (xNameVar, sCell2, -p);
               
            }
        }
        
        //Scale upper and lower bounds for sqName
        double d = rMin * coef;
        // sqName's bounds are rMin*coef and rMax*coef, swapped when coef is negative. For [-2, 2]
        // with coef 1 that is [0, 4]; with coef -2 the pair (0, -8) is swapped to [-8, 0].
        double q = rMax * coef;
        
        if (d > q) {
            double p = q;
            q = d;
            d = p;
        }
     
        loadPoint ("Min", sqName, d);
        loadPoint ("Max", sqName, q);    
    }

 
    /**
     * Forwards to the six-argument form with 1.0 as its coef. The other arguments fill its
     * remaining positions in order.
     */
    public void loadSin(String sinName,String xName,double coef,double lowerX,int facets) {
        loadSin(sinName,1.0,xName,coef,lowerX,facets);
    };


    /**
     * Same as the form above, with 20 facets.
     */
    public void loadSin(String sinName,String xName,double coef,double lowerX) {
        loadSin(sinName,1.0,xName,coef,lowerX,20);
    }; 
    

    /**
     * Defaults to coef 1, two full turns from -360 to 360 degrees, and 20 facets of 36 degrees
     * each.
     */
    public void loadSin(String sinName,String xName) {
        loadSin(sinName,1.0,xName,-360.0,360.0,20);
    }; 
    

    /**
     * Builds one reference set of facets+1 evenly spaced breakpoints so that coef*sinName
     * approximates sin(x), with x in degrees. Unlike loadSquare it inserts no extra breakpoint, so
     * the extremes of the sine appear only when they fall on a breakpoint.
     */
    public void loadSin(String sinName,double coef,String xName,double lowerX,double upperX,int facets) {

        if (xName.equals(sinName)) {
            // rhs same as the input, mention

            setRES(808, 6,"loadSin: xName = yName, that is, " + xName + " = " + sinName);

            throw new XAException();
  
        } else if (lowerX == upperX || coef == 0.0 ) {
            // rhs fixed
            loadPoint("Fix", xName, coef * Math.sin((Math.PI* lowerX)/180.0) );
            // The degenerate case, which fixes xName at coef*sin(lowerX degrees), returns before
            // the range and facet checks.
            return ;
        }

        if (lowerX > upperX) {
            // Lower or upper bounds out of range
    
            setRES(808, 6,"loadSin: " + xName + " lower bound " + lowerX + " > upper bound " + upperX);
    
            throw new XAException();
        }

        // check the number of facets
        if (facets <= 0) {
            // fewer segments out of range
        
            setRES(808, 6,"loadSin: refine " + facets + " <= 0 ");
        
            throw new XAException();
        }
  
        // The counter moves only after validation passes.
        uniqueSequence += 1;    
        loadPoint ("Min", xName, lowerX);
        loadPoint ("Max", xName, upperX);
  
        // set up the row entry    
        String rowName  = " " + uniqueSequence + " " + sinName;
        // Row fixed at 0 with coef on sinName and -sin(point) for each breakpoint. coef*sinName
        // therefore equals the weighted sum of the sampled sines.
        loadPoint (rowName, "Fix", 0.0);
        loadPoint (rowName, sinName,coef);
    
        String xNameVar =  " " + uniqueSequence + " " + xName;
        // Row fixed at 0 that ties xName to the weighted sum of the breakpoint angles.
        loadPoint (xNameVar, "Fix", 0.0);
        loadPoint (xNameVar, xName, 1.0);
    
        //Refer set   
    
        String rfName = "_" + uniqueSequence + ".ref.";
        // Reference row fixed at 1 and flagged with StatusPWL, with 1.0 in each weight column.
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);
    
        double high1;
        double low1;
        double rMin,rMax;

        rMin = XA_POSITIVE_INFINITY;
        rMax = XA_NEGATIVE_INFINITY;

        //compute bounds for xName
        low1 = lowerX;
        high1 = upperX;  
  
        // For 20 facets j is 2, so suffixOffset is 100 and the weight columns run from suffix 100
        // to 120.
        int j = (int) (1+(Math.floor(Math.log(facets) / Math.log(10.0))));
        // compute end points for pwl segments  
        int suffixOffset = (int) Math.pow(10.0, j);
        // With the default range, delta is 36 degrees, which gives breakpoints -360, -324, and so
        // on up to 324 and 360.
        double delta = (high1 - low1) / facets;
        for (int i = 0;i <= facets;i++) {
            double p,q;
            p = low1 + delta * i;
            if (p > high1 || i == facets) 
                p = high1;   
            
            // Degrees are converted to radians before Math.sin. sin(180 degrees) comes out near
            // 1.2e-16 rather than 0, and the snap below turns it into 0.
            q = Math.sin(Math.PI * p/180);

            //Catch Rounding errors
            if (-1e-13 < q && q < 1e-13) 
                q = 0.0;
            
            if (-1e-13 < p && p < 1e-13) 
                p = 0.0;
   
            // With the default range no breakpoint lands on ±90 or ±270, so the extremes come from
            // ±72 and ±288 degrees. sin(72°) ≈ 0.951, so the bounds become about [-0.951, 0.951].
            if (rMin > q) 
                rMin = q;
        
            if (rMax < q) 
                rMax = q;
        
            // The weight column is named by a space, the sequence number, .rf. and i +
            // suffixOffset.
            String snName = " " + uniqueSequence + ".rf." + (i + suffixOffset);
            
            loadPoint (rfName, snName, 1.0);
            loadPoint (rowName, snName, -q);
            loadPoint (xNameVar, snName, -p);
            
         } 
        
        //Scale upper and lower bounds for sinname
        double d = rMin * coef;
        // The bounds are rMin*coef and rMax*coef, swapped when coef is negative so that Min does
        // not exceed Max.
        double q = rMax * coef;
        
        if (d > q) {
            double p = q;
            q = d;
            d = p;
        }
     
        loadPoint ("Min", sinName, d);
        loadPoint ("Max", sinName, q);
    }



    /**
     * Forwards with 1.0 as the six-argument form's coef. The remaining arguments fill its
     * positions in order.
     */
    public void loadCos(String cosName,String xName,double coef,double lowerX,int facets) {
        loadCos(cosName,1.0,xName,coef,lowerX,facets);
    };

 
    /**
     * Same as the form above, with 20 facets.
     */
    public void loadCos(String cosName,String xName,double coef,double lowerX) {
        loadCos(cosName,1.0,xName,coef,lowerX,20);
    }; 
    

    /**
     * Defaults to coef 1, -360 to 360 degrees, and 20 facets.
     */
    public void loadCos(String cosName,String xName) {
        loadCos(cosName,1.0,xName,-360.0,360.0,20);
    }; 
    

    /**
     * Builds facets+1 evenly spaced breakpoints so that coef*cosName approximates cos(x), with x
     * in degrees. The layout, naming and checks match loadSin.
     */
    public void loadCos(String cosName,double coef,String xName,double lowerX,double upperX,int facets) {
  
        if (xName.equals(cosName)) {
            // rhs same as the input, mention

            setRES(808, 6, "loadCos: xName = yName, that is, " + xName + " = " + cosName);

            throw new XAException();
  
        } else if (lowerX == upperX || coef == 0.0 ) {
            // rhs fixed
            loadPoint("Fix", xName, coef * Math.cos((Math.PI* lowerX)/180) );
     
            // A single point or a zero coef fixes xName at coef*cos(lowerX degrees) and returns
            // before the range and facet checks.
            return ;
        }

        if (lowerX > upperX) {
            // Lower or upper bounds out of range
            
            setRES(808, 6, "loadCos: " + xName + " lower bound " + lowerX + " > upper bound " + upperX);
    
            throw new XAException();
        }

        // check the number of facets  
        if (facets <= 0) {
            // fewer segments out of range
            setRES(808, 6, "loadCos: refine " + facets + " <= 0 ");
            throw new XAException();
        }
  
        uniqueSequence += 1; 
        loadPoint ("Min", xName, lowerX);
        loadPoint ("Max", xName, upperX);

        // set up the row entry    
        String rowName  = " " + uniqueSequence + " " + cosName;
        // Row fixed at 0 holding coef*cosName minus the weighted sampled cosines.
        loadPoint (rowName, "Fix", 0.0);
        loadPoint (rowName, cosName,coef);
    
        String xNameVar = " " + uniqueSequence + " " + xName;
        loadPoint (xNameVar, "Fix", 0.0);
        loadPoint (xNameVar, xName, 1.0);
    
        //Refer set   
    
        String rfName = "_" + uniqueSequence + ".ref.";
        // Reference row fixed at 1 with StatusPWL. It is named with .ref., while the weight
        // columns use .rf.
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);
        
    
        double high1;
        double low1;
        double rMin,rMax;

        rMin = XA_POSITIVE_INFINITY;
        rMax = XA_NEGATIVE_INFINITY;
  
        //compute bounds for xName   
        low1 = lowerX;
        high1 = upperX;  

        // compute end points for pwl segments  
        int j = (int) (1+(Math.floor(Math.log(facets) / Math.log(10.0))));
        // 10 raised to the number of digits in facets; 20 facets give 100.
        int suffixOffset = (int) Math.pow(10.0, j);
        double delta = (high1 - low1) / facets;
        for (int i = 0;i <= facets;i += 1) {
            double p,q;
            p = low1 + delta * i;
            if (p > high1 || i == facets) 
                p = high1;   
        
            // With the default range the breakpoints include 0, ±180 and ±360. Math.cos returns
            // exactly 1 and -1 there, so the bounds are [-1, 1] for coef 1.
            q = Math.cos(Math.PI * p/180);
        
            //Catch Rounding errors
            if (-1e-13 < q && q < 1e-13) 
                q = 0.0;
            
            if (-1e-13 < p && p < 1e-13) 
                p = 0.0;
        
            if (rMin > q) 
                rMin = q;
            
            if (rMax < q) 
                rMax = q;
            
            String snName = " " + uniqueSequence + ".rf." + (i + suffixOffset);
        
            loadPoint (rfName, snName, 1.0);
            loadPoint (rowName, snName, -q);
            loadPoint (xNameVar, snName, -p);
        
         } 
        
        //Scale upper and lower bounds for cosName
        double d = rMin * coef;
        // Scaled by coef and swapped when coef is negative, as in loadSin.
        double q = rMax * coef;
        
        if (d > q) {
            double p = q;
            q = d;
            d = p;
        }
     
        loadPoint ("Min", cosName, d);
        loadPoint ("Max", cosName, q);
    }


    /**
     * Defaults to coef 1 and x in [-1e6, 1e6].
     */
    public void loadAbs(String absName,String xName) throws XAException {
        loadAbs(absName,1.0,xName,-1.0e6,1.0e6);
    }

    /**
     * Coef 1 over the given range.
     */
    public void loadAbs(String absName,String xName,double lowerX,double upperX) throws XAException {
        loadAbs(absName,1.0,xName,lowerX,upperX);
    }

    /**
     * Builds a fixed two-segment reference set, with breakpoints at lowerX, the midpoint and
     * upperX, so that coef*absName follows |x|. Each failed check records text with setRES and
     * throws XAException.
     */
    public void loadAbs(String absName,double coef,String xName,double lowerX,double upperX) throws XAException {
  
        if (xName.equals(absName)) {

            setRES(810, 6, "loadAbs: xName = yName, that is, " + xName + " = " + absName);
	  
            throw new XAException();
  
        } else if (lowerX == upperX || coef == 0.0 ) {
            // A single point or a zero coef fixes xName at coef*|lowerX| and returns before the
            // range check.
            loadPoint("Fix", xName, coef * Math.abs(lowerX));
            return ;
        }

        if (lowerX > upperX) {
            // ServerResponse keeps the text, so getMessage reports it even when no backend is
            // open.
            ServerResponse = "loadAbs: " + xName + " lower bound " + lowerX + " > upper bound " + upperX;
        	setRES(810, 6, ServerResponse);
            throw new XAException();
        }
  
        // Two segments give three breakpoints. For the default range they are -1e6, 0 and 1e6,
        // with values 1e6, 0 and 1e6, so the kink of |x| sits on the middle breakpoint.
        int facets = 2;
  
        uniqueSequence += 1;    
        
        loadPoint ("Min", xName, lowerX);
        loadPoint ("Max", xName, upperX);
  
        // set up the row entry    
        String rowName  = " " + uniqueSequence + " " + absName;
        // Row fixed at 0 holding coef*absName minus the weighted |breakpoint| values.
        loadPoint (rowName, "Fix", 0.0);
        loadPoint (rowName, absName,coef);
    
        String xNameVar = " " + uniqueSequence + " " + xName;
        loadPoint (xNameVar, "Fix", 0.0);
        loadPoint (xNameVar, xName, 1.0);
    
        //  -- Refer set  
        String rfName = "_" + uniqueSequence + ".ref.";
        // Reference row fixed at 1 and flagged with StatusPWL.
        loadPoint (rfName, "Fix", 1.0);
        loadPoint (rfName, "Status", StatusPWL);
        
    
        double high1;
        double low1;
        double rMin,rMax;

        rMin = XA_POSITIVE_INFINITY;
        rMax = XA_NEGATIVE_INFINITY;
  
        //compute bounds for xName
        low1 = lowerX;
        high1 = upperX;  
 

        // compute end points for pwl segments  
        double delta = (high1 - low1) / facets;
        double q,p;
        for (int i = 0;i <= facets;i += 1) {
            p = low1 + delta * i;
            if (p > high1 || i == facets) 
                p = high1;   
        
            q = Math.abs(p);

            //catch Rounding errors
            if (-1e-13 < q && q < 1e-13) {
                p = 0.0;
                q = 0.0;
            }

            if (-1e-13 < p && p < 1e-13) 
                p = 0.0;
   
            if (rMin > q) 
                rMin = q;
        
            if (rMax < q) 
                rMax = q;
        
            // Unlike the other builders, these column suffixes have no offset, so they are just 0,
            // 1 and 2.
            String snName = " " + uniqueSequence + ".rf." + i;

            loadPoint (rfName, snName, 1.0);
            loadPoint (rowName, snName, -q);
            loadPoint (xNameVar, snName, -p);
        
        } 
        
        //Scale upper and lower bounds for absName
        double d = rMin * coef;
        // absName's bounds are rMin*coef and rMax*coef, swapped when coef is negative. The default
        // range with coef 1 gives [0, 1e6].
        q = rMax * coef;

        if (d > q) {
            p = q;
            q = d;
            d = p;
        }
     
        loadPoint ("Min", absName, d);
        loadPoint ("Max", absName, q);
    }

    
    /**
     * The objective coefficient is loaded through the Obj row.
     */
    public void setColumnObjective(String col,double value) throws XAException {
        loadPoint("Obj",col,value);
    }
    
    /**
     * Same, with a single quote as the column name. The other overloads that take no name below
     * use that same name in its place.
     */
    public void setColumnObjective(double value) throws XAException {
        loadPoint("Obj","\'",value);
    }

    /**
     * Integer, binary and semicontinuous flags go to the backend's own methods rather than through
     * loadPoint.
     */
    public void setColumnInteger(String col,double lowerBnd,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setColumnInteger(col,lowerBnd,upperBnd);
        else
            sOpt.setColumnInteger(col,lowerBnd,upperBnd);
    }

    public void setColumnInteger(String col,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setColumnInteger(col,upperBnd);
        else
            sOpt.setColumnInteger(col,upperBnd);
    }


    public void setColumnInteger(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true) 
            cOpt.setColumnInteger(col);
        else 
            sOpt.setColumnInteger(col);
    }


    public void setColumnBinary(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true) 
            cOpt.setColumnBinary(col);
        else 
            sOpt.setColumnBinary(col);
    }

    public void setColumnSemiContinuous(String var,double lowerBnd,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setColumnSemiContinuous(var,lowerBnd,upperBnd);
        else 
            sOpt.setColumnSemiContinuous(var,lowerBnd,upperBnd);
    }

    public void setColumnSemiContinuous(String var,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.setColumnSemiContinuous(var,upperBnd);
        else 
            sOpt.setColumnSemiContinuous(var,upperBnd);
        
    }

    public void setColumnSemiContinuous(String var) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setColumnSemiContinuous(var);
        else 
            sOpt.setColumnSemiContinuous(var);
    }

    /**
     * The II variants reach separate backend methods that take the same arguments as
     * setColumnSemiContinuous.
     */
    public void setColumnSemiContinuousII(String var,double lowerBnd,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setColumnSemiContinuousII(var,lowerBnd,upperBnd);
        else 
            sOpt.setColumnSemiContinuousII(var,lowerBnd,upperBnd);
    }

    public void setColumnSemiContinuousII(String var,double upperBnd) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true) 
            cOpt.setColumnSemiContinuousII(var,upperBnd);
        else 
            sOpt.setColumnSemiContinuousII(var,upperBnd);
    }

    public void setColumnSemiContinuousII(String var) throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true) 
            cOpt.setColumnSemiContinuousII(var);
        else 
            sOpt.setColumnSemiContinuousII(var);
    }

    public void setColumnMinMax(String var,double lowerBnd,double upperBnd) throws XAException {
        loadPoint("Min",var,lowerBnd);
        loadPoint("Max","\'",upperBnd);
    }

    /**
     * Column bounds go through the Min and Max rows, with the column named in the column position.
     */
    public void setColumnMax(String var,double upperBnd)throws XAException {
        loadPoint("Max",var,upperBnd);
    }

    public void setColumnMax(double upperBnd)throws XAException {
        loadPoint("Max","\'",upperBnd);
    }

    public void setColumnMin(String var,double lowerBnd)throws XAException {
        loadPoint("Min",var,lowerBnd);
    }

    public void setColumnMin(double lowerBnd)throws XAException {
        loadPoint("Min","\'",lowerBnd);
    }

    /**
     * Fixes a column through the Fix row.
     */
    public void setColumnFix(String var,double fixed)throws XAException {
        loadPoint("Fix",var,fixed);
    }

    public void setColumnFix(double fixed)throws XAException {
        loadPoint("Fix","\'",fixed);
    }
  
    /**
     * The int priority is widened to double for loadPoint.
     */
    public void setColumnBranchingPriority(String col,int priority)throws XAException {
        loadPoint("Priority",col,priority);
    }

    public void setColumnBranchingPriority(int priority)throws XAException {
        loadPoint("Priority","\'",priority);
    }

    /**
     * Loads into the column named by a single quote, the name that every loadToCurrentColumn form
     * passes in the column position.
     */
    public void loadToCurrentColumn(String row,double value)throws XAException { 
        loadPoint(row,"\'",value);
    }

    public void loadToCurrentColumn(String row)throws XAException {
        loadPoint(row,"\'",1.0) ;
    }

    /**
     * Single quote in both positions with value 1.0; loadToCurrentRow() makes the identical call.
     */
    public void loadToCurrentColumn()throws XAException {
        loadPoint("\'","\'",1.0) ;
    }

    public void setRowMinMax(String row,double lowerBnd,double upperBnd)throws XAException {
        loadPoint(row,"Min",lowerBnd);
        loadPoint("\'","Max",upperBnd);
    }

    /**
     * Row bounds put the Min, Max and Fix names in the column position, the reverse of the column
     * setters.
     */
    public void setRowMax(String row,double upperBnd)throws XAException {
        loadPoint(row,"Max",upperBnd);
    }

    public void setRowMax(double upperBnd)throws XAException {
        loadPoint("\'","Max",upperBnd);
    }

    public void setRowMin(String row,double lowerBnd)throws XAException {
        loadPoint(row,"Min",lowerBnd);
    }

    public void setRowMin(double lowerBnd)throws XAException {
        loadPoint("\'","Min",lowerBnd);
    }

    public void setRowFix(String row,double fixed)throws XAException {
        loadPoint(row,"Fix",fixed);
    }

    public void setRowFix(double fixed)throws XAException {
        loadPoint("\'","Fix",fixed);
    }

    public void loadToCurrentRow(String col,double value)throws XAException {
        loadPoint("\'",col,value);
    }

    public void loadToCurrentRow(String col)throws XAException {
        loadPoint("\'",col,1.0);
    }

    public void loadToCurrentRow()throws XAException {
        loadPoint("\'","\'",1.0);
    }

    /**
     * Diagonal quadratic term: the row and column are the same name.
     */
    public void setQPObjective(String row,double value)throws XAException {
        setQPObjective(row,row,value);
    }

    public void setQPObjective(String row,String col,double value)throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setQPObjective(row,col,value);
        else 
            sOpt.setQPObjective(row,col,value);
    }

    /**
     * Null or too-short arrays are replaced by local one-element arrays, so the stores below have
     * a slot. The caller sees the statuses only through arrays it supplied with at least one
     * element.
     */
    public void Solve(int[] modelStatus,int[] solverStatus)throws XAException {

        if( modelStatus== null || modelStatus.length < 1)
            modelStatus = new int[1];
   
        if( solverStatus== null || solverStatus.length < 1 )
            solverStatus= new int[1];

        solve();

        modelStatus[0]  = getModelStatus();
        solverStatus[0] = getSolverStatus();
    }

    /**
     * Alias for solve().
     */
    public void Solve()throws XAException {
        solve();
    }

    /**
     * Does nothing before openConnection, so solving without a backend raises no exception.
     */
    public void solve()throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true) cOpt.solve();
       else  sOpt.solve();

    }
    /**
     * Solves once, and only when the solver status is 1 and the model status is 3 or 4 it turns
     * ConflictAnalysis on, solves again, and turns it off. Later solves therefore run without
     * conflict analysis.
     */
    public void solveWithInfeasibleAnalysis()throws XAException {

    if(cOpt==null&&sOpt==null) return;

    if(client == true){
        cOpt.solve();
        if(cOpt.getSolverStatus() == 1 && cOpt.getModelStatus() >= 3 && cOpt.getModelStatus() <= 4){
            cOpt.setCommand("ConflictAnalysis Yes");
            cOpt.solve();
            cOpt.setCommand("ConflictAnalysis No");
        }  
    }else{
        sOpt.solve();  
        if(sOpt.getSolverStatus() == 1 && sOpt.getModelStatus() >= 3 && sOpt.getModelStatus() <= 4){
            sOpt.setCommand("ConflictAnalysis Yes");
            sOpt.solve();
            sOpt.setCommand("ConflictAnalysis No");
        }
    }  

    }
    /**
     * Sends Basis followed by the given text as one command.
     */
    public void setModelBasis(String status)throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setCommand("Basis " + status);
        else 
            sOpt.setCommand("Basis " + status);
    }

    /**
     * A frequency of 0 is passed when none is given.
     */
    public void setCallbackHandler(RT1Callback callBack)throws XAException {

        if (cOpt == null && sOpt == null) 
            return;
        
        if (client == true)  
            cOpt.setCallbackHandler(callBack,0);
        else 
            sOpt.setCallbackHandler(callBack,0);
    }

    /**
     * The frequency is passed through unchanged.
     */
    public void setCallbackHandler(RT1Callback callBack,int frequency)throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.setCallbackHandler(callBack,frequency);
        else 
            sOpt.setCallbackHandler(callBack,frequency);
    }


    /**
     * Returns 99 when no backend exists; getSolverStatus does the same.
     */
    public int getModelStatus(){

        if (cOpt == null && sOpt == null)
            return 99;
        else if (client == true)
            return cOpt.getModelStatus();
        else
            return sOpt.getModelStatus();
    }

    public int getSolverStatus(){

        if (cOpt == null && sOpt == null)
            return 99;
        else if (client == true)
            return cOpt.getSolverStatus();
        else
            return sOpt.getSolverStatus();
    }



    /**
     * The activity is both stored in value[0] and returned, so a caller with a null or empty array
     * still gets it from the return value.
     */
    public double ColActivityValue(String col,double[] value)throws XAException {
        if (value == null || value.length < 1)
            value = new double[1];
        value[0] = getColumnActivity(col);
        return value[0];
    }

    public double ColActivityValue(String col) throws XAException {
        return getColumnActivity(col);
    }

    public double RowActivityValue(String row) throws XAException {
        return getRowActivity(row);
    }
    
    public double getColumnActivity(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getColumnActivity(col);
        else
            return sOpt.getColumnActivity(col);
    }
    
    /**
     * Calls the same backend method as getColumnActivity.
     */
    public double getColumnPrimalActivity(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;

        if (client == true)
            return cOpt.getColumnActivity(col);
        else
            return sOpt.getColumnActivity(col);
    }
    
    /**
     * Makes the same backend call as getColumnDual.
     */
    public double getColumnDualActivity(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getColumnDual(col);
        else
            return sOpt.getColumnDual(col);
    }
    

    public double getColumnDual(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getColumnDual(col);
        else
            return sOpt.getColumnDual(col);
    }

    public double getRowDual(String row) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getRowDual(row);
        else
            return sOpt.getRowDual(row);
    }

    /**
     * Forwards to the backend's ColDualValue, a different method from getColumnDual.
     */
    public double ColDualValue(String col) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        else if (client == true)
            return cOpt.ColDualValue(col);
        else
            return sOpt.ColDualValue(col);
    }

    public double RowDualValue(String row) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        else if (client == true)
            return cOpt.RowDualValue(row);
        else
            return sOpt.RowDualValue(row);
    }

    public double getRowActivity(String row) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;
        else if (client == true)
            return cOpt.getRowActivity(row);
        else
            return sOpt.getRowActivity(row);
    }

    public double getRowSlack(String row) throws XAException {

        if (cOpt == null && sOpt == null)
            return 0.0;

        if (client == true)
            return cOpt.getRowSlack(row);
        else
            return sOpt.getRowSlack(row);
    }


    /**
     * The three MIP incumbent setters send ValMIPIncumbent with Terminate, Yes or No respectively.
     */
    public void setMIPIncumbentAndTerminateOn()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand("ValMIPIncumbent Terminate");
        else 
            sOpt.setCommand("ValMIPIncumbent Terminate");
    }

    public void setMIPIncumbentAndImproveOn()throws XAException {
        
        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand("ValMIPIncumbent Yes");
        else
            sOpt.setCommand("ValMIPIncumbent Yes");
    }

    public void setMIPIncumbentOff()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand("ValMIPIncumbent No");
        else 
            sOpt.setCommand("ValMIPIncumbent No");
    }

    /**
     * The command text keeps its leading and trailing spaces as written. Type II sends BA in place
     * of IA.
     */
    public void setConflictAnalysisTypeIOn()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand(" ConflictAnalysis IA ");
        else 
            sOpt.setCommand(" ConflictAnalysis IA ");
    }

    public void setConflictAnalysisTypeIIOn()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand(" ConflictAnalysis BA ");
        else 
            sOpt.setCommand(" ConflictAnalysis BA ");
    }

    /**
     * Sends Conflict No, a different keyword from the ConflictAnalysis commands above and in
     * solveWithInfeasibleAnalysis.
     */
    public void setConflictAnalysisOff()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setCommand(" Conflict No ");
        else 
            sOpt.setCommand(" Conflict No ");
    }

    public double getObjective(){

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getObjective();
        else 
            return sOpt.getObjective();
    }

    public double getLPObjective(){

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getLPObjective();
        else 
            return sOpt.getLPObjective();
    }

    /**
     * Alias for getLPObjective.
     */
    public double getLPObj(){

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getLPObjective();
        else 
            return sOpt.getLPObjective();
    }

    public double getIPObjective(){

        if (cOpt == null && sOpt == null) 
            return 0.0;
        
        if (client == true)
            return cOpt.getIPObjective();
        else 
            return sOpt.getIPObjective();
    }

    /**
     * Alias for getIPObjective.
     */
    public double getIPObj(){

        if (cOpt == null && sOpt == null) 
            return 0.0;
        
        if (client == true)
            return cOpt.getIPObjective();
        else 
            return sOpt.getIPObjective();
    }

    public double getBestIntegerObjective(){

        if (cOpt == null && sOpt == null) 
            return 0.0;
        
        if (client == true)
            return cOpt.getBestIntegerObjective();
        else 
            return sOpt.getBestIntegerObjective();
    }

    public double ObjectiveValue(){
        return getObjective();
    }

    public void ObjectiveValue(double[] objValue){

        if (objValue == null || objValue.length < 1)
            objValue = new double[1];
        objValue[0] = getObjective();
    }

    public void getColumnInformation(double[] lower,double[] upper)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true) 
            cOpt.getColumnInformation(lower,upper);
        else 
            sOpt.getColumnInformation(lower,upper);
    }

    public void getRowInformation(double[] lower,double[] rhs)throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)  
            cOpt.getRowInformation(lower,rhs);
        else 
            sOpt.getRowInformation(lower,rhs);
    }

    public void getRowInformation(double[] lower,double[] rhs,double[] upper)throws XAException {

        if (cOpt == null && sOpt == null)
           return;
        
        if (client == true)  
            cOpt.getRowInformation(lower,rhs,upper);
        else 
            sOpt.getRowInformation(lower,rhs,upper);
    }

    /**
     * Returns the text Null when no backend exists, whereas getRowName returns null.
     */
    public String getColumnName(int col)throws XAException {

        if (cOpt == null && sOpt == null)
            return "Null";
        
        if (client == true)  
            return cOpt.getColumnName(col);
        else 
            return sOpt.getColumnName(col);
    }


    public String getRowName(int index)throws XAException {

        if (cOpt == null && sOpt == null)
            return null;
        
        if (client == true)  
            return cOpt.getRowName(index);
        else 
            return sOpt.getRowName(index);
    }

    public void getColumnInformation(String type)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.getColumnInformation(type);
        else 
            sOpt.getColumnInformation(type);
    }

    public void getRowInformation(String type)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.getRowInformation(type);
        else 
            sOpt.getRowInformation(type);
    }

    public void ColSolutionValue(String cols,double[] lowers,double[] uppers,int[] Types,
    		double[] rhs,double[] primal,double[] slack,double[] dual,double[] reduceCost)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true) 
            cOpt.ColSolutionValue(cols,lowers,uppers,Types,rhs,primal,slack,dual,reduceCost);
        else 
            sOpt.ColSolutionValue(cols,lowers,uppers,Types,rhs,primal,slack,dual,reduceCost);
    }

    public void RowSolutionValue(String rows,double[] lowers,double[] uppers,int[] Types,
    		double[] rhs,double[] primal,double[] slack,double[] dual,double[] reduceCost)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.RowSolutionValue(rows,lowers,uppers,Types,rhs,primal,slack,dual,reduceCost);
        else 
            sOpt.RowSolutionValue(rows,lowers,uppers,Types,rhs,primal,slack,dual,reduceCost);
    }

    /**
     * Alias for getModelInformation.
     */
    public int ModelInformation(String name)throws XAException {
        return getModelInformation(name);
    }

    /**
     * Returns 99 when no backend exists, like the status getters.
     */
    public int getModelInformation(String name)throws XAException {

        if (cOpt == null && sOpt == null)
            return 99;
        
        if (client == true)  
            return cOpt.getModelInformation(name);
        
        return sOpt.getModelInformation(name);
    }


    /**
     * Returns nothing; any result stays in the backend.
     */
    public void getColumnObjectiveSensitivity(String name)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.getColumnObjectiveSensitivity(name);
        else 
            sOpt.getColumnObjectiveSensitivity(name);
    }

    public void getColumnActivitySensitivity(String name)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.getColumnActivitySensitivity(name);
        else 
            sOpt.getColumnActivitySensitivity(name);
    }

    public void getRowActivitySensitivity(String name)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.getRowActivitySensitivity(name);
        else 
            sOpt.getRowActivitySensitivity(name);
    }

    /**
     * Returns false when no backend exists.
     */
    public boolean isInformationAvailable() {

        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)  
            return cOpt.isInformationAvailable();
        else 
            return sOpt.isInformationAvailable();
    }

    /**
     * Returns n/a when no backend exists; the range getters return 0.0.
     */
    public String getLowerBoundName() {

        if (cOpt == null && sOpt == null)
            return "n/a";
        
        if (client == true)
            return cOpt.getLowerBoundName();
        else
            return sOpt.getLowerBoundName();
    }

    public double getLowerBoundRange() {

        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getLowerBoundRange();
       else
            return sOpt.getLowerBoundRange();
    }

    public String getUpperBoundName() {

        if (cOpt == null && sOpt == null)
            return "n/a";
        
        if (client == true)
            return cOpt.getUpperBoundName();
        else
            return sOpt.getUpperBoundName();
    }

    public double getUpperBoundRange() {
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getUpperBoundRange();
        else
            return sOpt.getUpperBoundRange();
    }

    public double getActivity(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)  
            return cOpt.getActivity();
        else
            return sOpt.getActivity();
    }

    public double getDual(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getDual();
        else
            return sOpt.getDual();
    }

    public double getObjectiveCoef(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getObjectiveCoef();
        else  
            return sOpt.getObjectiveCoef();
    }

    public double getLowerBound(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)
            return cOpt.getLowerBound();
        else  
            return sOpt.getLowerBound();
    }

    public double getUpperBound(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)  
            return cOpt.getUpperBound();
        else
            return sOpt.getUpperBound();
    }

    public double getRowSlack(){
    
        if (cOpt == null && sOpt == null)
            return 0.0;
        
        if (client == true)  
            return cOpt.getRowSlack();
        else
            return sOpt.getRowSlack();
    }

    public boolean isFeasible(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)  
            return cOpt.isFeasible();
        else
            return sOpt.isFeasible();
    }

    public boolean isInfeasible(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isInfeasible();
        else 
            return sOpt.isInfeasible();
    }

    
    public boolean isInBasis(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isInBasis();
        else 
            return sOpt.isInBasis();
    }

    public boolean isInteger(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isInteger();
        else
            return sOpt.isInteger();
    }

    public boolean isSemiContinuous(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isSemiContinuous();
        else
            return sOpt.isSemiContinuous();
    }

    public boolean isSemiContinuousII(){

        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isSemiContinuousII();
        else
            return sOpt.isSemiContinuousII();
    }

    public boolean isUnbounded(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isUnbounded();
        else 
            return sOpt.isUnbounded();
    }

    public boolean isBlocked(){
    
        if (cOpt == null && sOpt == null)
            return false;
        
        if (client == true)
            return cOpt.isBlocked();
        else 
            return sOpt.isBlocked();
    }


    public void setColumnBlocked(String var) throws XAException {
        
        if(cOpt==null && sOpt==null) return;
        
        if (client == true)
            cOpt.setColumnBlocked(var);
        else 
            sOpt.setColumnBlocked(var);
    }


    public void setColumnBranchUp(String var) throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)  
            cOpt.setColumnBranchUp(var);
        else 
            sOpt.setColumnBranchUp(var);
    }

    public void setColumnSuggestIntegerSolution(String var,double value)throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)   
            cOpt.setColumnSuggestIntegerSolution(var,value);
        else
            sOpt.setColumnSuggestIntegerSolution(var,value);
    
    }

    public void setColumnBigM(String var) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)   
            cOpt.setColumnBigM(var);
        else
            sOpt.setColumnBigM(var);
    
    }

    /**
     * The model size counters read 0 when no backend exists.
     */
    public int getRows(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getRows();
        else
            return sOpt.getRows();
    }

    public int getColumns(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getColumns();
        else
            return sOpt.getColumns();
    }

    public int getNonzeros(){
  
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getNonzeros();
        else
            return sOpt.getNonzeros();
    }

    public int getIterations(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getIterations();
        else
            return sOpt.getIterations();
    }

    public int getLPTime(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getLPTime();
        else
            return sOpt.getLPTime();
    }

    public int getIPTime(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getIPTime();
        else
            return sOpt.getIPTime();
    }

    public int getPercentageTime(){
    
        if (cOpt == null && sOpt == null)
            return 0;

        if (client == true)   
            return cOpt.getPercentageTime();
        else
            return sOpt.getPercentageTime();
    }

    /**
     * With no backend this is ExceptionReason, which openConnection sets to 1000.
     * setExceptionReason below writes only to a backend, not to this field.
     */
    public int getExceptionCode(){
    
        if (cOpt == null && sOpt == null)
            return ExceptionReason;
        else if (client == true)
            return cOpt.getExceptionCode();
        else
            return sOpt.getExceptionCode();
    }

    /**
     * With no backend this is ServerResponse: either No Servers Running. or the latest loadAbs or
     * loadPiecewiseLinear validation text.
     */
    public String getMessage(){
    
        if (cOpt == null && sOpt == null)
            return ServerResponse;
        else if (client == true)
            return cOpt.getMessage();
        else
            return sOpt.getMessage();
    }

    public void Done(){

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.Done();
        else 
            sOpt.Done();
    }
    /**
     * Same as closeConnection.
     */
    public void close(){

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.close();
        else 
            sOpt.close();
    }

    /**
     * With no backend, value[0] is set to 0.0; otherwise the backend fills the array.
     */
    public void RowActivityValue(String row,double[] value) throws XAException {
      
        if (value == null || value.length < 1)
            value = new double[1];
        
        if (cOpt == null && sOpt == null)
            value[0] = 0.0;
        else if (client == true)
            cOpt.RowActivityValue(row,value);
        else 
            sOpt.RowActivityValue(row,value);
    }

    /**
     * With no backend the array is left untouched, unlike RowActivityValue, which writes 0.0.
     */
    public void RowDualValue(String row,double[] value)throws XAException {
     
        if (value == null || value.length < 1)
            value = new double[1];
        
        if (cOpt == null && sOpt == null)
            return;
        else if (client == true)
            cOpt.RowDualValue(row,value);
        else 
            sOpt.RowDualValue(row,value);
    }


    public void outMessageToTraceLog(String msg){

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.outMessageToTraceLog(msg);
        else
            sOpt.outMessageToTraceLog(msg);
    }

    /**
     * Server-side trace with a file name. setTraceOn below forwards to a different backend method.
     */
    public void setServerTraceOn(String file)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setServerTraceOn(file);
        else
            sOpt.setServerTraceOn(file);
    }

    public void setServerTraceOff()throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setServerTraceOff();
        else 
            sOpt.setServerTraceOff();
    }


    /**
     * Unlike setServerTraceOn, this declares no exception.
     */
    public void setTraceOn(String file){

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setTraceOn(file);
        else 
            sOpt.setTraceOn(file);
    }

    public void setTraceOff(){

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setTraceOff();
        else 
            sOpt.setTraceOff();
    }

    public void sendMessageToServer(String msg)throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.sendMessageToServer(msg);
        else 
            sOpt.sendMessageToServer(msg);
    }

    /**
     * The three algorithm setters send Set Barrier with Yes, No or X.
     */
    public void setAlgorithmInteriorPoint()throws XAException {
        setCommand("Set Barrier Yes");
    }

    public void setAlgorithmSimplex()throws XAException {
        setCommand("Set Barrier No");
    }

    public void setAlgorithmInteriorPointCrossover()throws XAException {
        setCommand("Set Barrier X");
    }

    /**
     * Sends MaxCpu 0 when no count is given.
     */
    public void setNumberOfProcessors()throws XAException {
        setCommand("Set MaxCpu 0");
    }

    public void setNumberOfProcessors(int cpu)throws XAException {
        setCommand("Set MaxCpu " + cpu);
    }

    /**
     * The direction is a single Maximize command: Yes to maximize, No to minimize.
     */
    public void setMaximizeObjective()throws XAException {
        setCommand("Maximize Yes");
    }

    public void setMinimizeObjective()throws XAException {
        setCommand("Maximize No");
    }


    /**
     * Delete in the row position removes the column; deleteRow below puts Delete in the column
     * position.
     */
    public void deleteColumn(String col) throws XAException {
        loadPoint("Delete",col,0.0);
    }

    public void deleteRow(String row) throws XAException {
        loadPoint(row,"Delete",0.0);
    }

    /**
     * Loads 0.0 at the cell rather than using a Delete name.
     */
    public void deletePoint(String row,String col ) throws XAException {
        loadPoint(row,col,0.0);
    }

    public void setColumnFree(String col ) throws XAException {
        
        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setColumnFree(col);
        else
            sOpt.setColumnFree(col);
    }

    /**
     * Bounds the row at ±1e23, the class's infinity constants.
     */
    public void setRowFree(String row ) throws XAException {
        loadPoint(row,"Min",-XA_POSITIVE_INFINITY);
        loadPoint(row,"Max",XA_POSITIVE_INFINITY);
    }

    public void setColumnCoarsiness(String col,double value ) throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setColumnCoarsiness(col,value);
        else
            sOpt.setColumnCoarsiness(col,value);
    }
    
    public void setColumnLowerBoundBase(String col ) throws XAException {

        if (cOpt == null && sOpt == null)
            return;
        
        if (client == true)
            cOpt.setColumnLowerBoundBase(col);
        else
            sOpt.setColumnLowerBoundBase(col);
    }

    /**
     * The double is appended with Java's default formatting, so 1e-9 becomes 1.0E-9 in the command
     * text.
     */
    public void setTolerancePrimal(double value)throws XAException {
        setCommand("Set Tolerance Primal "+value);
    }

    public void setToleranceDual(double value)throws XAException {
        setCommand("Set Tolerance Dual "+value);
    }

    /**
     * The String and int forms build the same Set TimeLimit text.
     */
    public void limitTime(String maxtime)throws XAException {
        setCommand("Set TimeLimit "+maxtime);
    }

    public void limitTime(int maxtime)throws XAException {
        setCommand("Set TimeLimit "+maxtime);
    }


    public void limitIterations(int maxiter)throws XAException {
        setCommand("Set Iteration "+maxiter);
    }

    public void limitTimeStopUnchanged(int maxtime)throws XAException {
        setCommand("StopUnchanged "+maxtime);
    }

    public void limitTimeStopUnchanged(String maxtime)throws XAException {
        setCommand("StopUnchanged "+maxtime);
    }

    public void limitTimeStopAfter(int maxtime)throws XAException {
        setCommand("StopAfter "+maxtime);
    }

    public void limitTimeStopAfter(String maxtime)throws XAException {
        setCommand("StopAfter "+maxtime);
    }

    public void limitNumberOfIntegerSolutions(int maxsol)throws XAException {
        setCommand("Set IntLimit "+maxsol);
    }

    public double getElapseWallClockTime(){

        if (cOpt == null && sOpt == null) 
            return 0.0;
   
        if (client == true)
            return cOpt.getElapseWallClockTime();
        else 
            return sOpt.getElapseWallClockTime();
    }
    
    /**
     * Splits a combined release number. A backend value of 1607 gives release 16 here and minor
     * version 7 from getOptimizerMinorVersion.
     */
    public int getOptimizerRelease(){

        if (cOpt == null && sOpt == null) 
            return 0;

        if (client == true)
            return cOpt.getOptimizerRelease()/100;
        else 
            return sOpt.getOptimizerRelease()/100;
    }
    
    public int getOptimizerMinorVersion(){

        if (cOpt == null && sOpt == null) 
            return 0;

        if (client == true)
            return cOpt.getOptimizerRelease()%100;
        else 
            return sOpt.getOptimizerRelease()%100;
    }
    
    /**
     * Fixed value; no backend is queried.
     */
    public int getBuildNumber(){
        return 0x0003;
    }

    public boolean isClient(){
        return client;
    }

    /**
     * True whenever client is false, including before any connection is made.
     */
    public boolean isStandalone(){
        return (client == false) ? true : false;
    }
    
    public int getServerUtilization(){

        if (cOpt == null && sOpt == null) 
            return 0;

        if (client == true)
            return cOpt.getServerUtilization();
        else 
            return sOpt.getServerUtilization();
    }

    public void setUnicodeEncodingIdentifier(String encoding) {
    
        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setUnicodeEncodingIdentifier(encoding);
        else
            sOpt.setUnicodeEncodingIdentifier(encoding);
    }

    /**
     * Writes only to an open backend; the ExceptionReason field in this class is unaffected.
     */
    public void setExceptionReason(int reason) {
    
        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setExceptionReason(reason);
        else  
            sOpt.setExceptionReason(reason);
    }
    
    /**
     * Same call as newModel.
     */
    public void loadNewModel() throws XAException {
        loadPoint("Delete","Delete",0.0);
    }

    /**
     * Sends a reset command instead of the Delete load that loadNewModel uses.
     */
    public void resetModel() throws XAException { 
        setCommand("Set Reset Yes");
    }

    public void setLogFile(String logFile) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.setLogFile(logFile);
        else  
            sOpt.setLogFile(logFile);    }

    public void copyLogFile() throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.copyLogFile();
        else  
            sOpt.copyLogFile();
    }

    public void copyLogFile(String logFile) throws XAException {

        if (cOpt == null && sOpt == null)
            return;

        if (client == true)
            cOpt.copyLogFile(logFile);
        else  
            sOpt.copyLogFile(logFile);
    }

}
