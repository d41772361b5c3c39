package com.branotia.xa;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Client for a solver server reached over two sockets. The main socket carries requests and
 * replies. A second socket, on the next port, carries deflate-compressed bulk data. Most requests
 * write a method code and then wait for code+1. Point flushes are different: their reply is read
 * later. The message and shutdown codes get no reply at all. Every call shares the same streams
 * and scratch fields, and nothing here synchronizes them, so one instance serves one thread at a
 * time.
 */
public class cOptimizer {
    private final boolean debuggingMore = false;
    private final int optimizerRelease = 8;
    private final boolean debuggingZip = false;
//  Optimizer libary data

    private final int VersionNo = 8;
    private final int ReleaseNo = 2;    // version and release number.

//  client-server communication utilities

    private final int IOBufferSize = 4096;       // i/o buffer size.

//  doubles

    private final double PINFINITY = 9.999E22;  // positive infinity.
    /**
     * Bounds at or beyond these are treated as infinite by getRowSlack. The ±1E23 sent by
     * setColumnFree and setRowFree lie outside them.
     */
    private final double NINFINITY = -9.999E22; // negative infinity.

    /**
     * Counts calls to flushToServer, including calls that had nothing to send.
     */
    private int flush_count = 0;

//------------------------------------------------------------------------
//  Program variables
//------------------------------------------------------------------------
    private short frc;      // return from functon call.
    /**
     * index and pos are scratch fields shared by many methods. A loop driven by index must not
     * call a method that also assigns it.
     */
    private int index, pos;
    /**
     * rc[0] holds the return code of the last reply. All of rc[0..4] are sent in the handshake,
     * with rc[3] and rc[4] carrying the activation codes.
     */
    private int[] rc;     // return code.
    private int ExceptionReason = 0;   // internal Reason of exception.
    private short[] modelStatus = {0}; // status of model.
    private short[] solverStatus = {0};// status of solve.
    private boolean InfoChanged = true; // Information has changed
    private double OptimalObj = 000.0D; // optimal objective of solution.
    private double LPOptimalObj = 000.0D; // optimal objective of LP solution.
    private double IPOptimalObj = 000.0D; // optimal objective of IP solution.
    private double bestIntegerObj = 000.0D;// Best Integer Objective found.
    private short colNameSize = 14;  // size of column names.
    private short rowNameSize = 12;  // size of row names.
    private boolean classicStyle = false; // Classic Style
    /**
     * Memory in bytes. A negative value means setModelSize sends no Memory command.
     */
    private int MaxMem = -1;     // maximum memory.
    private int MaxRow = 000;    // maximum number of rows.
    private int MaxCol = 000;    // maximum number of columns.
    private int MaxNzo = 000;    // maximum number of nonzeroes.
    private int XAMessageWindowStatus = -1;  // XA Message window status
    private int rowBufPointer = 0;  // buffer pointer
    private int colBufPointer = 0;  // buffer pointer
    private String prevRowName = null;
    private String prevColName = null;
    private int noItems = 0;    // no. of points buffered to be sent
    /**
     * Points buffered before a flush. setModelSize lowers it so the name buffers still fit when
     * name sizes grow.
     */
    private int maxBufItems = 10000;// maximum number of buffered points
    private int origMaxBufItems; // copy of original size
    private int memRsrv = 0;    // size of memory to reserve
    private int origRowNameBufSize, origColNameBufSize;
    /**
     * Filled by solve and getModelInformation. getModelInformation reads fixed slots from it, for
     * example slot 28 for rows.
     */
    private int[] infoArea;
    private byte[] rowName = null;// array for buffering points
    private byte[] colName = null;// array for buffering points
    private byte[] NameByte = null;
    private double[] coef;      // array for buffering points
    private int[] IntCallbackData;
    private double[] DoubleCallbackData;
    private String ServerLocation = "??????"; // Server location
    private int ProcessId = 0;      // process id of Server
    private int SocketNumber = 0;   // Socket number
    private boolean useCompression = false;  // using data compression.
    private Socket ServerSocket = null;  // Main Server Socket.
    private DataInputStream in = null;   // Data Input  Stream
    private DataOutputStream out = null; // Data Output Stream
    private Socket ZIPSocket = null;      // Zip Server Socket.
    private InflaterInputStream inZip = null;  // Data Input  Stream
    private Inflater inInflater = null;
    private DataInputStream inZ = null;
    private BufferedInputStream inZBuf = null;
    private DeflaterOutputStream outZip = null; // Data Output Stream
    private Deflater outDeflater = null;
    private DataOutputStream outZ = null;
    private BufferedOutputStream outZBuf = null;
    String ServerResponse;// Server response.
    private int Method; // method variable to pass to Server.
    private int SrvMethod; // method variable received from Server.
    private RT1CallbackInfo info = null;
    private RT1Callback callbackHandler = null;
    /**
     * Set by setIntXART1CbData(0) from inside a callback. Once set, it asks the server to stop at
     * every later callback until the next solve clears it.
     */
    private boolean TerminateNow = false; // Terminate the solver.
    private boolean QP_Point;
    private boolean QP_Started;
// sensitivity analysis
    private boolean sensitivitybad = false;
    private String senLBName;
    private double senLBActivity;
    private String senUBName;
    private double senUBActivity;
    private int senStatus;        // status
    private double senActivity;   // activity
    private double senDual;       // reduced cost.
    private double senObjCoef;    // objective coefficient
    private double senLb;         // lowerbound
    private double senUb;         // upperbound
    private double senLbAdj;      // lowerbound
    private double senUbAdj;      // upperbound
//  status bits.
    private final int StatusFeasible = 16384;       // feasible point or column.
    private final int StatusInteger = 4;            // integer variable.
    private final int StatusSemi = 8;               // semi-continuous variable. Type I
    private final int StatusSemiTypeII = 16;        // semi-continuous variable. Type II
    private final int StatusLbBase = 32;            // lower bound base row.
    private final int StatusInBasis = 1;            // in Basis.
    private final int StatusUnbounded = 2048;       // unbounded.
    private final int StatusBlock = 1024;           // variable is blocked.
    private final int StatusBigM = 8192;		// BigM column.
    private final int StatusReferSet = 131072;      // reference row set.
    private final int StatusSosSet = 262144;        // sos set (types 1,2).
    private final int StatusPWL = 524288;           // piece wise defined set.
    private final int StatusConvexSet = 1048576;    // convex set definition (up only).
    private final int StatusDisContigSeg = 4194304; // column is a discontiguous segment.

    private int number_of_sets = 0;
// coefficient buffering
    private boolean bufferingActivityValues = true; // buffer column/row values
    /**
     * True only after the server has sent the full activity list since the last solve.
     * getColumnActivity then answers from bufColName/bufColActivity without a request.
     */
    private boolean bufNameAvailable = false;       // buffered values available.
    private int bufNonZro;     // number of Non Zero Elements.
    private String bufColName[];
    private HashMap bufHashColName;
    private double bufColActivity[];
// Delayed response
    private boolean delayedResponse = false;// delayed response pending.
//  Optimizer library debugging information

    private boolean debugging = false; // usage debugging inactive.
    private String ClientResponse;
    private int CallSequenceCount = 0;
    private PrintWriter TraceOutputWriter = null;
    private long startTime = 0;                // elapsed wallclock time.
    private String logFileName = null;
    private String UTFormat = "UTF8";  // UTF format
// optimized mask column validation variables
    private boolean maskColSetup = false;
    private int numMaskToReturn = 50;
    private int numMaskLocReturn = 0;
    private String maskColName = null;
    private int maskColCount = 0;
    private int maskColIndex = 0;
    private int maskColStatus = 0;
    private double maskColActivity = 0;
    private double maskColDual = 0;
    private double maskColObj = 0;
    private double maskColLb = 0;
    private double maskColUb = 0;
    /**
     * These arrays are sized by numMaskToReturn, which is also the batch size requested from the
     * server, so the two must stay equal.
     */
    private String maskBufColName[] = new String[numMaskToReturn];
    private int maskBufColIndex[] = new int[numMaskToReturn];
    private int maskBufColStatus[] = new int[numMaskToReturn];
    private double maskBufColActivity[] = new double[numMaskToReturn];
    private double maskBufColDual[] = new double[numMaskToReturn];
    private double maskBufColObj[] = new double[numMaskToReturn];
    private double maskBufColLb[] = new double[numMaskToReturn];
    private double maskBufColUb[] = new double[numMaskToReturn];

    /**
     * Public constructor
     *
     * @param MaxMem maximum memory (in bytes) size .
     * @param MaxR   maximum number of rows .
     * @param MaxC   maximum number of columns variables.
     * @param MaxN   maximum number of non-zeroes.
     * @param rnMB   size of the row names.
     * @param cnMB   size of the column names.
     */
    public cOptimizer(int MaxMem, int MaxR, int MaxC, int MaxN, int rnMB, int cnMB
    ) throws XAException {
        // Start point for getElapseWallClockTime.
        startTime = System.currentTimeMillis();
        this.MaxMem = MaxMem;
        MaxRow = MaxR;
        MaxCol = MaxC;
        MaxNzo = MaxN;
        rowNameSize = (short) rnMB;
        colNameSize = (short) cnMB;
        // Name sizes below 7 are raised to 7, so a buffer slot is never smaller than 8 bytes.
        if (rowNameSize < 7) {
            rowNameSize = 7;
        }
        if (colNameSize < 7) {
            colNameSize = 7;
        }

        infoArea = new int[80];
        IntCallbackData = new int[15];
        DoubleCallbackData = new double[20];
        rc = new int[25];
        // These five values go to the server only in the handshake. setActivationCodes overwrites
        // rc[3] and rc[4], so it must run before openConnection.
        rc[0] = 0;
        rc[1] = 100;
        rc[2] = 0;
        rc[3] = 0;
        rc[4] = 0;

        origMaxBufItems = maxBufItems;
        // Each buffered name takes at most its size plus a 0 terminator. With 10000 items and row
        // names of 12 this is 10001 * 13 = 130013 bytes. These sizes are kept so setModelSize can
        // fit a different name length into the same arrays without reallocating them.
        origRowNameBufSize = (maxBufItems + 1) * (rowNameSize + 1);
        origColNameBufSize = (maxBufItems + 1) * (colNameSize + 1);
        rowName = new byte[origRowNameBufSize];
        colName = new byte[origColNameBufSize];
        // coef is never reallocated, and maxBufItems is kept at or below its length.
        coef = new double[origMaxBufItems];
    }

    /**
     * Public constructor
     */
    public cOptimizer(
    ) throws XAException {
        // Memory -1 means no Memory command is sent. Row names default to 12 bytes and column
        // names to 14.
        this(-1, 0, 0, 0, 12, 14);
    }

    /**
     * Public constructor
     *
     * @param MaxMem maximum memory (in bytes) size .
     */
    public cOptimizer(
            int MaxMem
    ) throws XAException {
        this(MaxMem, 0, 0, 0, 12, 14);
    }

    /**
     * Open connection to a Server on the local host.
     */
    public void openConnection() throws XAException {
        // The retry count is not used by the connection code.
        openConnection("LocalHost", 5);
    }

    /**
     * Open connection to Server.
     *
     * @param str host name.
     */
    public void openConnection(String str) throws XAException {
        openConnection(str, 0);
    }

    /**
     * Open connection to the specified Server or any server in the array
     *
     * @param str the hosts in the array.
     */
    public void openConnection(String str[]) throws XAException {
        openConnection(str, 0);
    }

    /**
     * Open connection to the specified Server
     *
     * @param str              the host.
     * @param secondRetryCount retry setting (not used by this client).
     */
    public void openConnection(String str, int secondRetryCount) throws XAException {
        String[] pStr = new String[1];
        pStr[0] = str;
        openConnection(pStr, secondRetryCount);
    }

    /**
     * Open connection to the first available Server in the array
     *
     * @param ServerList       the hosts in the array.
     * @param secondRetryCount retry setting (not used by this client).
     */
    public void openConnection(String[] ServerList, int secondRetryCount) throws XAException {
        if (debugging) {
            ClientResponse = "" + CallSequenceCount + " Entering openConnection...Server List length " + ServerList.length;
            TraceOutputWriter.println(ClientResponse);
        }
        final int clientVersion = VersionNo;
        final int clientRelease = ReleaseNo;
        int ServerVersionNumber = 0;
        int ServerReleaseNumber = 0;
        int status = 1;

        int i;
        // Servers are tried in order. The loop stops at the first one whose version check passes,
        // leaving i at that entry.
        for (i = 0; i < ServerList.length; i++) {
            ServerLocation = ServerList[i];
            useCompression = false;
            // A location with two or more dots turns compression on by default, for example a name
            // of the form a.b.c, while a single dot does not. A dot at the very first position is
            // not counted.
            pos = ServerLocation.indexOf(".");
            if (pos > 0) {
                pos = 0;
                for (index = 0; index < ServerLocation.length(); index++) {
                    if (ServerLocation.substring(index, index + 1).equals(".")) {
                        pos++;
                    }
                }
                if (pos >= 2) {
                    useCompression = true;
                }
            }
            // A "+c" or "-c" after the first character overrides the default and is cut out of the
            // name. "-c" counts only at the end or before the port's colon, so a host name such as
            // my-cluster is kept. "-c" is tested last, so it wins when both appear.
            pos = ServerLocation.toLowerCase().indexOf("+c");
            if (pos > 0) {
                useCompression = true;
                ServerLocation = ServerLocation.substring(0, pos) + ServerLocation.substring(pos + 2);
            }
            pos = ServerLocation.toLowerCase().lastIndexOf("-c");
            if (pos > 0 && (pos + 2 == ServerLocation.length() || ServerLocation.charAt(pos + 2) == ':')) {
                useCompression = false;
                ServerLocation = ServerLocation.substring(0, pos) + ServerLocation.substring(pos + 2);
            }
            // The text after the first colon is the port and must parse as an int, or
            // NumberFormatException escapes the loop. Without a colon, port 1565 is used. The
            // compressed-data socket always uses the next port, for example 1566.
            pos = ServerLocation.indexOf(":");
            if (pos > 0) {
                SocketNumber = Integer.parseInt(ServerLocation.substring(pos + 1));
                ServerLocation = ServerLocation.substring(0, pos);
            } else {
                SocketNumber = 1565;
            }
            try {
                ServerSocket = new Socket(ServerLocation, SocketNumber);
                // Both sockets must connect for a server to be accepted, even when compression
                // will not be used.
                ZIPSocket = new Socket(ServerLocation, SocketNumber + 1, true);
                in = new DataInputStream(new BufferedInputStream(ServerSocket.getInputStream(), IOBufferSize));
                out = new DataOutputStream(new BufferedOutputStream(ServerSocket.getOutputStream(), IOBufferSize));

                // The server opens with three ints: version, release and process id.
                ServerVersionNumber = in.readInt();   // read Server version number.
                ServerReleaseNumber = in.readInt();   // read Server release  number.
                ProcessId = in.readInt();      // process id of the Server
                // The version must match exactly. This client's release must lie between the
                // server's release and 20 above it, so with client release 2 servers reporting
                // release 2 down to -18 are accepted. A reported version of 0 marks the server as
                // busy.
                if (ServerVersionNumber == clientVersion && clientRelease >= ServerReleaseNumber && clientRelease <= ServerReleaseNumber + 20) {
                    status = 0;
                    break;
                } else if (ServerVersionNumber == 0) {
                    status = 2;
                } else {
                    status = 3;
                }
                // A rejected server is closed before the next one is tried. status keeps the
                // result of the last server that answered, so an I/O failure on a later entry does
                // not reset it.
                closeAllConnections();
            } catch (IOException ee) {
                closeAllConnections();
            }
        }
        // Compression streams are set up only for the chosen server. If that fails, transfers stay
        // uncompressed and outZip stays null, which flushToServer checks.
        if (useCompression && status == 0) {
            try {
                outDeflater = new Deflater();
                outZip = new DeflaterOutputStream(ZIPSocket.getOutputStream(), outDeflater, IOBufferSize);
                outZ = new DataOutputStream(outZip);
                inInflater = new Inflater();
                inZip = new InflaterInputStream(ZIPSocket.getInputStream(), inInflater, IOBufferSize);
                inZ = new DataInputStream(inZip);
                inInflater.reset();
            } catch (Exception eIo) {
                useCompression = false;
                System.out.println("VM Resources unavailable for Compression Communication!!");
            }
        }
        // Server not available
        if (status > 0) {
            if (status == 1) {
                ExceptionReason = 1000;
                ServerResponse = "No Servers running.";
            }
            if (status == 2) {
                ExceptionReason = 1002;
                ServerResponse = "All Servers busy.";
            }
            if (status == 3) {
                ExceptionReason = 1004;
                ServerResponse = "Server Software Release does not match Client Release.";
            }
            throw new XAException(ServerResponse);
        }
        // Server we are connecting to
        ServerLocation = ServerList[i];

        // Try to allocate memory.
        try {
            Method = 1000;
            // Pattern used by every request: if the server echoes the method code, the whole
            // request is written again. The reply proper starts with code+1.
            do {
                out.writeInt(Method);

                String IPAddress = null;
                try {
                    // A failed local host lookup is not fatal; a placeholder address is sent
                    // instead.
                    IPAddress = InetAddress.getLocalHost().getHostAddress().toString();
                } catch (UnknownHostException e) {
                    IPAddress = "?????";
                }
                out.writeUTF(IPAddress);
                // The encoding and the compression flag are fixed at this point, so
                // setUnicodeEncodingIdentifier only has effect before openConnection.
                out.writeUTF(UTFormat);
                out.writeBoolean(useCompression);
                for (index = 0; index < 5; index++) {
                    out.writeInt(rc[index]);
                }
                out.writeInt(MaxMem);
                out.writeInt(memRsrv);
                // The window status is fixed here, so setXAMessageWindowOff only has effect before
                // openConnection.
                out.writeInt(XAMessageWindowStatus);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // ignore rc[1].
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
            if (frc > 0) {
                // Codes 990 and above report licensing or resource limits (reason 28). Lower codes
                // are a general initialization failure (reason 26). The sockets stay open in both
                // cases.
                if (rc[0] >= 990) {
                    ExceptionReason = 28;
                    if (rc[0] == 991) {
                        ServerResponse = "Server " + ServerLocation + " Resource Inadquate on Server, try later. rc=" + rc[0];
                    } else if (rc[0] == 992) {
                        ServerResponse = "Server " + ServerLocation + " Maximum number of processors exceeded. rc=" + rc[0];
                    } else if (rc[0] == 993) {
                        ServerResponse = "Server " + ServerLocation + " Missed XA DLL file. rc=" + rc[0];
                    } else if (rc[0] == 995) {
                        ServerResponse = "Server " + ServerLocation + " Expiration date exceeded. rc=" + rc[0];
                    } else if (rc[0] == 996) {
                        ServerResponse = "Server " + ServerLocation + " Missing or unvalidated XA license file. rc=" + rc[0];
                    } else if (rc[0] == 997) {
                        ServerResponse = "Server " + ServerLocation + " Email c:\\xa.lic to Example Vendor for activation. rc=" + rc[0];
                    } else if (rc[0] == 998) {
                        ServerResponse = "Server " + ServerLocation + " Missing hardware dongle. rc=" + rc[0];
                    } else {
                        ServerResponse = "Server " + ServerLocation + " XA Activation device missing. rc=" + rc[0];
                    }
                } else {
                    ExceptionReason = 26;
                    ServerResponse = "Server " + ServerLocation + " XA Initialization failure, rc = " + rc[0];
                }
                throw new XAException(ServerResponse);
            }
            // Sends the sizes from the constructor. With MaxMem below 0, no Memory command is
            // issued.
            setModelSize(MaxRow, MaxCol, MaxNzo, rowNameSize, colNameSize);
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving openConnection w/Server " + ServerLocation + " frc=" + frc + " rc=" + rc[0];
            TraceOutputWriter.println(ClientResponse);
        }
        setCommand(" Polling No ");
    }

    /**
     * Close the connection to the server
     */
    public void closeConnection() {
        close();
    }

// -----------------------------------------------------------------------------
// Option API interface routines.
// -----------------------------------------------------------------------------

    /**
     * Turns on Classic Style processing.
     */
    public void setClassicStyleOn() throws XAException {
        classicStyle = true;
    }

    /**
     * Turns off Classic Style processing.
     */
    public void setClassicStyleOff() throws XAException {
        classicStyle = false;
        // Only turning the style off talks to the server. setClassicStyleOn works without a
        // connection, but setClassicStyleOff needs one.
        setCommand("Set CopyData No");
    }

    /**
     * Turns off XA Message Window
     */
    public void setXAMessageWindowOff() {
        // Sent only in the handshake, so this must be called before openConnection.
        XAMessageWindowStatus = -3;
    }

    /**
     * SetActivationCodes XA DLL.
     *
     * @param ActivationCode1 ActivationCode1.
     * @param ActivationCode2 ActivationCode2.
     */
    public void setActivationCodes(int ActivationCode1, int ActivationCode2) {
        // Sent only in the handshake, so this must be called before openConnection.
        rc[3] = ActivationCode1;
        rc[4] = ActivationCode2;
    }

    /**
     * Turns off Buffering moode.
     */
    public void setBufferingOff() {
        bufferingActivityValues = false;
    }

    /**
     * Turns on Buffering moode.
     */
    public void setBufferingOn() {
        bufferingActivityValues = true;
    }

    /**
     * return code from previous Command.
     */
    public int getRc() {
        return (rc[0]);
    }

    /**
     * return Server Name.
     */
    public String getServerName() {
        return (ServerLocation);
    }

    /**
     * Same as setCommand, returns frc
     *
     * @param cmd command to XA DLL.
     * @return the FRC field
     */
    public int Command(String cmd) throws XAException {
        setCommand(cmd);
        return (frc);
    }

    /**
     * performs a Command
     *
     * @param cmd command to XA DLL.
     */
    public void setCommand(String cmd) throws XAException {
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering setCommand <" + cmd + ">";
            TraceOutputWriter.println(ClientResponse);
        }
        // A point flush leaves its reply unread. That reply must be consumed first, or it would be
        // taken for this command's reply.
        CheckForDelayedResponse();

        try {
            Method = 1100;
            do {
                out.writeInt(Method);
                out.writeUTF(cmd);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // ignore rc[1].
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        InfoChanged = true;
        // Any command error throws with reason 2. The return code goes into the message and stays
        // in rc[0] for getRc.
        if (frc > 0) {
            ExceptionReason = 2;   // command argument error.
            ServerResponse = "XA Command Error Rc=" + rc[0] + " <" + cmd + ">";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving setCommand: frc " + frc + " rc " + rc[0];
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * Closes both sockets and every stream, ignoring failures. The fields keep their references,
     * so later requests fail with an I/O error and report a lost connection.
     */
    private void closeAllConnections() {
        if (ServerSocket != null) {
            try {
                ServerSocket.close();
            } catch (Exception ex1) {
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (Exception ex1) {
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception ex1) {
            }
        }

        if (ZIPSocket != null) {
            try {
                ZIPSocket.close();
            } catch (Exception ex1) {
            }
        }
        if (inZip != null) {
            try {
                inZip.close();
            } catch (Exception ex1) {
            }
        }
        if (inZ != null) {
            try {
                inZ.close();
            } catch (Exception ex1) {
            }
        }
        if (outZip != null) {
            try {
                outZip.close();
            } catch (Exception ex1) {
            }
        }
        if (outZ != null) {
            try {
                outZ.close();
            } catch (Exception ex1) {
            }
        }
    }

    /**
     * Output Message to server.
     *
     * @param msg Message marker.
     */
    public void outMessage(String msg) throws XAException {
        setCommand("Message `" + msg);
    }

    /**
     * Output Message to server.
     *
     * @param msg Message marker.
     */
    public void Output(String msg) throws XAException {
        setCommand("Message `" + msg);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only value possibly required is the memory if it is different
     * than default memory specified in the constructor.
     */
    public void setModelSize() throws XAException {
        setModelSize(MaxMem, MaxRow, MaxCol, MaxNzo, rowNameSize, colNameSize);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only value possibly required is the memory if it is different
     * than default memory specified in the constructor.
     */
    public void setModelSize(int memory) throws XAException {
        setModelSize(memory, MaxRow, MaxCol, MaxNzo, rowNameSize, colNameSize);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only values possibly required are the size of the rows/columns names.
     * This is only if they are different than default sizes specified in the
     * constructor.
     */
    public void setModelSize(int rowNameLength, int columnNameLenght) throws XAException {
        setModelSize(MaxMem, MaxRow, MaxCol, MaxNzo, rowNameLength, columnNameLenght);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only values possibly required are expected upperbounds
     * on the number of rows, columns and nonzeroes of your model.
     * This is only if they are larger than the sum of the rows, columns
     * and nonzeroes of your current model.
     */
    public void setModelSize(int rows, int cols, int nzeroes) throws XAException {
        setModelSize(MaxMem, rows, cols, nzeroes, rowNameSize, colNameSize);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only values possibly required are expected upperbounds
     * on the size of the memory and number of rows, columns
     * and nonzeroes of your model.
     * This is only if they are larger than the sum of the memory, rows,
     * columns and nonzeroes of your current model and run.
     */
    public void setModelSize(int memory, int rows, int cols, int nzeroes) throws XAException {
        setModelSize(memory, rows, cols, nzeroes, rowNameSize, colNameSize);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only values possibly required are expected upperbounds
     * on the number of rows, columns and nonzeroes of your model
     * and the size of the rows/columns names. This is only if they
     * are different than default values specified in the constructor.
     */
    public void setModelSize(int rows, int cols, int nzeroes, int rowNameLength, int columnNameLenght) throws XAException {
        setModelSize(MaxMem, rows, cols, nzeroes, rowNameLength, columnNameLenght);
    }

    /**
     * sets Server model size.
     * Values are remembered for future calls.
     * The only values possibly required are expected upperbounds
     * on the size of memory and number of rows, columns and nonzeroes
     * of your model and the size of the rows/columns names. This is
     * only if they are different than default values specified in
     * the constructor.
     */
    public void setModelSize(int memory, int rows, int cols, int nzeroes, int rowNameLength, int columnNameLenght) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering setModelSize";
            TraceOutputWriter.println(ClientResponse);
        }
        // The model is reset on the server before the new sizes apply, so this call also discards
        // the current model.
        CheckForDelayedResponse();

        // update memory request
        setCommand("Set Reset Yes");
        if (memory >= 0) {
            // Bytes are rounded to the nearest KB, so 1,000,000 gives 977. Any positive value
            // below 512 still asks for 1 KB, exactly 0 sends 0, and a negative value sends
            // nothing.
            index = (memory + 512) / 1024;
            if (index == 0) {
                index = 1;
            }
            if (memory == 0) {
                index = 0;
            }
            Command("Memory " + index);
            if (frc > 0) {
                XAErrorAnalysis();
            }
        }

        QP_Point = false;
        QP_Started = false;
        delayedResponse = false;
        // Points buffered but not yet flushed are discarded along with the model.
        noItems = 0;
        rowNameSize = (short) rowNameLength;
        colNameSize = (short) columnNameLenght;
        if (rowNameSize < 7) {
            rowNameSize = 7;
        }
        if (colNameSize < 7) {
            colNameSize = 7;
        }
        // The buffer count is the largest that keeps both name arrays in bounds at the new sizes.
        // With the default arrays (130013 and 150015 bytes), row names of 30 give 130013 / 31 =
        // 4193 and column names of 14 give 150015 / 15 = 10001, so 4193 points go per flush. It
        // never exceeds the original count, because coef has only that many slots.
        int rowNB = origRowNameBufSize / (rowNameSize + 1);
        int colNB = origColNameBufSize / (colNameSize + 1);
        if (rowNB > colNB) {
            rowNB = colNB;
        }
        if (rowNB > origMaxBufItems) {
            rowNB = origMaxBufItems;
        }
        maxBufItems = rowNB;
        rowBufPointer = 0;
        colBufPointer = 0;
        MaxRow = rows;
        MaxCol = cols;
        MaxNzo = nzeroes;
        NameByte = new byte[3 * (rowNameSize + colNameSize)];

        try {
            Method = 1200;
            do {
                // The server receives the name sizes and per-flush limit that later flushes are
                // built with.
                out.writeInt(Method);
                out.writeInt(noItems);
                out.writeShort(rowNameSize);
                out.writeShort(colNameSize);
                out.writeInt(maxBufItems);
                out.writeInt(MaxRow);
                out.writeInt(MaxCol);
                out.writeInt(MaxNzo);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                noItems = 0;
                rowBufPointer = 0;
                colBufPointer = 0;
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving setModelSize: frc " + frc + " rc " + rc[0];
            TraceOutputWriter.println(ClientResponse);
        }

        if (frc > 0) {
            XAErrorAnalysis();
        }
    }

    // -----------------------------------------------------------------------------
    // Build model routines
    // -----------------------------------------------------------------------------
    /**
     * Load Triplets coeffientents in the model.
     *
     * @param RowName row name asscociated with the coefficient.
     * @param ColName column name asscociated with the coefficient.
     * @param Coef    coefficient
     */
    public void loadPoint(String RowName[], String ColName[], double Coef[]) throws XAException {
        boolean ok = false;
        int item_count = RowName.length;

        // All three arrays must have the same length. A mismatch throws reason 38 before any point
        // is loaded.
        if (item_count == ColName.length && item_count == Coef.length) {
            ok = true;
            for (int i = 0; i < item_count; i++) {
                loadPoint(RowName[i], ColName[i], Coef[i]);
            }
        }
        if (!ok) {
            ExceptionReason = 38;
            ServerResponse = "Arrays of different length: RName=" + RowName.length + " CName=" + ColName.length + " Pt=" + Coef.length;
            throw new XAException(ServerResponse);
        }
    }

    /**
     * Set point in the constraint matrix
     *
     * @param RowName row name associated with the coefficient.
     * @param ColName column name associated with the coefficient.
     * @param Coef    coefficent value of the matrix entry
     */
    public void LoadPoint(String RowName, String ColName, double Coef) throws XAException {
        loadPoint(RowName, ColName, Coef);
    }

    /**
     * Set point in the constraint matrix
     *
     * @param RowName row name associated with the coefficient.
     * @param ColName column name associated with the coefficient.
     * @param Coef    coefficent value of the matrix entry
     */
    public void loadPoint(String RowName, String ColName, double Coef) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering loadPoint: RName " + RowName + " CName " + ColName + " Coef " + Coef;
            TraceOutputWriter.println(ClientResponse);
        }
        // Any new point marks the cached model information stale, so getModelInformation asks the
        // server again.
        InfoChanged = true;
        // Quadratic points are bracketed by marker points. The first one after a linear point is
        // preceded by ("Obj", "!Quad"), and the first linear point after them by ("End", "!Quad").
        // QP_Started is switched before the nested call, so the nested call does not emit the
        // marker again.
        if (QP_Point) {
            if (!QP_Started) {
                QP_Started = true;
                loadPoint("Obj", "!Quad", 000.0D);
            }
        } else {
            if (QP_Started) {
                QP_Started = false;
                loadPoint("End", "!Quad", 000.0D);
            }
        }
        // Flushing before the add keeps noItems at or below maxBufItems, which the buffer sizes in
        // setModelSize rely on. It follows the markers, so a marker that filled the buffer is sent
        // first.
        if (noItems >= maxBufItems) {
            flushToServer();
        }
        // A name of "'" is sent unchanged. The helper methods use it for the current row or
        // column.
        if (!RowName.equals("'")) {
            if (RowName.equals(prevRowName)) {
                RowName = "\"";
            }
        } else {
            prevRowName = RowName;
        }
        if (!ColName.equals("'")) {
            if (ColName.equals(prevColName)) {
                ColName = "\"";
            }
        } else {
            prevColName = ColName;
        }
        index = RowName.length();
        pos = ColName.length();
        // An empty name throws reason 38. A null name fails earlier, in equals.
        if (index == 0 || pos == 0) {
            ExceptionReason = 38;
            ServerResponse = "Item: " + noItems + "<" + RowName + "> <" + ColName + "> <" + Coef + "> Contains a blank/null name.";
            throw new XAException(ServerResponse);
        }

        // Longer names are cut to the configured size, so two names that differ only past that
        // length are sent as the same name.
        if (index > rowNameSize) {
            index = rowNameSize;
        }

        // This form of String.getBytes keeps only the low byte of each char, so characters above
        // 255 are not sent as written. Each name ends with a 0 byte, so "R1" takes 3 bytes.
        RowName.getBytes(0, index, rowName, rowBufPointer);
        rowBufPointer += index;
        rowName[rowBufPointer++] = 0;  // end string with 0
        if (pos > colNameSize) {
            pos = colNameSize;
        }
        ColName.getBytes(0, pos, colName, colBufPointer);
        colBufPointer += pos;
        colName[colBufPointer++] = 0;  // end string with 0
        coef[noItems++] = Coef;

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving loadPoint: BufPts=" + noItems + " frc " + frc + " rc " + rc[0];
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * Classic style model loading; not available in this client, always throws.
     */
    public void loadClassicStyle(
            int number,
            int noCol,
            double coef[],
            int noCol1[],
            int beginCol[],
            double Rhs[],
            double lowerBound[],
            int upperBound[]
    ) throws XAException {
        throw new XAException("Not Available");
    }

    /**
     * private flush to server method.
     * Flush points stored in buffers to the Server.
     */
    private void flushToServer() throws XAException {
        flush_count = flush_count + 1;
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " ...sending points to Server: Count " + noItems;
            TraceOutputWriter.println(ClientResponse);
        }
        // At most one flush reply is outstanding, because the previous one is read before the next
        // batch goes out.
        CheckForDelayedResponse();

        frc = 0;
        if (noItems > 0) {
            try {
                Method = 1300;
                out.writeInt(Method);
                // Header on the main socket: the point count, the byte lengths of both name
                // blocks, and a compression flag. The data then follows on the socket that flag
                // selects.
                out.writeInt(noItems);
                out.writeInt(rowBufPointer);
                out.writeInt(colBufPointer);
                // Batches under 100 points are sent uncompressed even when compression is on.
                // outZip is null when compression was never set up.
                if (outZip != null && noItems >= 100) {
                    out.writeBoolean(true);
                    out.flush();
                    // Each compressed batch is a separate deflate stream. The deflater is reset
                    // before the batch and finished after it, so every batch is complete on its
                    // own.
                    outDeflater.reset();
                    outZ.write(rowName, 0, rowBufPointer);
                    outZ.write(colName, 0, colBufPointer);
                    for (index = 0; index < noItems; index++) {
                        outZ.writeDouble(coef[index]);
                    }
                    outZip.finish();
                } else {
                    out.writeBoolean(false);
                    out.flush();
                    out.write(rowName, 0, rowBufPointer);
                    out.write(colName, 0, colBufPointer);
                    for (index = 0; index < noItems; index++) {
                        out.writeDouble(coef[index]);
                    }
                    out.flush();
                }
                // The reply is not awaited here. The next request reads it through
                // CheckForDelayedResponse, so a server error on this batch is thrown from that
                // later call, not from the one that triggered the flush.
                delayedResponse = true;        // delay response
                noItems = 0;                   // reset
                rowBufPointer = 0;
                colBufPointer = 0;
            } catch (IOException ex) {
                closeAllConnections();
                ExceptionReason = 1010;
                ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
                throw new XAException(ServerResponse);
            }
        }

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " ...points sent. frc " + frc + " rc " + rc[0];
            TraceOutputWriter.println(ClientResponse);
        }
    } // END FLUSH

    /**
     * private check for delayed response method.
     * Checks for delayed response from Server. If frc reports an error,
     * the specific error condition is analyzed and an exception thrown.
     */
    private void CheckForDelayedResponse() throws XAException {
        // in is null only if no connection was ever opened, so any call before openConnection
        // fails here with reason 1010.
        if (in == null) {
            ExceptionReason = 1010;
            ServerResponse = "Server=" + ServerLocation + " lost i/o connection with Server.";
            throw new XAException(ServerResponse);
        }
        if (delayedResponse) {
            delayedResponse = false;
            try {
                SrvMethod = in.readInt();
                // A flush reply always carries code 1301. Anything else means the stream is out of
                // step.
                if (SrvMethod == 1301) {
                    frc = in.readShort();
                    rc[0] = in.readInt();   // rc.
                } else {
                    ExceptionReason = 24;
                    ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                    throw new XAException(ServerResponse);
                }
            } catch (IOException ex) {
                closeAllConnections();
                ExceptionReason = 1010;
                ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
                throw new XAException(ServerResponse);
            }

            // is a specific error condition reported?
            if (frc > 0) {
                XAErrorAnalysis();
            }
        }
    } // END CHECK

    /**
     * private error analysis method.
     * If frc reports an error, the return code is analyzed and
     * the matching exception thrown.
     */
    private void XAErrorAnalysis() throws XAException {
        // Order matters here: the single codes 301, 302, 306, 307 and 400 are tested before the
        // ranges that contain them. Codes outside every case, such as 500-599 or 800-899, end in
        // reason 99. Every path with frc > 0 throws.
        if (frc > 0) {
            if (rc[0] >= 101 && rc[0] <= 104) {
                ExceptionReason = 30;
                ServerResponse = "Memory Request Allocation Problem. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }

            if (rc[0] >= 110 && rc[0] <= 126) {
                ExceptionReason = 30;
                ServerResponse = "Method called out of sequence. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] >= 200 && rc[0] <= 299) {
                ExceptionReason = 30;
                ServerResponse = "Command Line Parameter Error. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 301) {
                ExceptionReason = 6;   // number of rows exceeded.
                ServerResponse = "Number of Rows Exceeded.";
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 302) {
                ExceptionReason = 8;   // number of columns exceeded
                ServerResponse = "Number of Column Exceeded.";
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 306) {
                ExceptionReason = 12;  // memory limits exceeded.
                ServerResponse = "Memory Limit Exceeded.";
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 307) {
                ExceptionReason = 10;   // number of nonzero exceeded.
                ServerResponse = "Number of Nonzero Exceeded.";
                throw new XAException(ServerResponse);
            }
            if (rc[0] >= 300 && rc[0] <= 399) {
                ExceptionReason = 30;
                ServerResponse = "Model formulation Error. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 400) {
                ExceptionReason = 22;
                ServerResponse = "FileName problems.";
                throw new XAException(ServerResponse);
            }
            if (rc[0] >= 400 && rc[0] <= 499) {
                ExceptionReason = 30;
                ServerResponse = "MPS File Processing Error. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] >= 600 && rc[0] <= 699) {
                ExceptionReason = 30;
                ServerResponse = "DBF File Processing Error. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 700) {
                ExceptionReason = 30;
                ServerResponse = "No Model Data Loaded. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] >= 900 && rc[0] <= 919) {
                ExceptionReason = 30;
                // Reports the argument number, so rc 903 gives Arg=3.
                ServerResponse = "XA Internal Argument Calling Error. Arg=" + (rc[0] - 900);
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 991) {
                ExceptionReason = 30;
                ServerResponse = "Maximum Current Solves Exceeded. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 992) {
                ExceptionReason = 30;
                ServerResponse = "Maximum Number of Processor Licenses Exceeded. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 993) {
                ExceptionReason = 30;
                ServerResponse = "XA Version Error. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 995) {
                ExceptionReason = 30;
                ServerResponse = "XA Library is corrupted. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 996) {
                ExceptionReason = 30;
                ServerResponse = "Invalid License File. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 997) {
                ExceptionReason = 30;
                ServerResponse = "License File Requires Activation. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 998) {
                ExceptionReason = 30;
                ServerResponse = "Invalid License File. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            if (rc[0] == 999) {
                ExceptionReason = 30;
                ServerResponse = "Invalid Activation Codes. Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            ExceptionReason = 99;
            ServerResponse = "Unknown identified error. Rc=" + rc[0];
            throw new XAException(ServerResponse);
        }
    }

    // -----------------------------------------------------------------------------
    // Build Model simplified interface calling loadPoint
    // -----------------------------------------------------------------------------

    /**
     * Set the column objective name & coefficient.
     *
     * @param colName Column Name for the triplet.
     * @param value   coefficient.
     */
    public void setColumnObjective(String colName, double value) throws XAException {
        loadPoint("Obj", colName, value);
    }

    /**
     * Set the current column objective coefficient.
     *
     * @param value coefficient.
     */
    public void setColumnObjective(double value) throws XAException {
        loadPoint("Obj", "'", value);
    }

    /**
     * Set the column to integer (lower, upper bound).
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound.
     * @param upper   upper bound.
     */
    public void setColumnInteger(String colName, double lower, double upper) throws XAException {
        // The bound points use "'" so they apply to the column named in the first call, which
        // therefore must come first.
        loadPoint("+Status", colName, StatusInteger);
        loadPoint("Min", "'", lower);
        loadPoint("Max", "'", upper);
    }

    /**
     * Set the column to integer (upper bound).
     *
     * @param colName Column Name for the triplet.
     * @param upper   upper bound.
     */
    public void setColumnInteger(String colName, double upper) throws XAException {
        loadPoint("+Status", colName, StatusInteger);
        loadPoint("Max", "'", upper);
    }

    /**
     * Set the column to integer.
     *
     * @param colName Column Name for the triplet.
     */
    public void setColumnInteger(String colName) throws XAException {
        loadPoint("+Status", colName, StatusInteger);
    }

    /**
     * Set the column to a binary variable.
     *
     * @param colName Column Name for the triplet.
     */
    public void setColumnBinary(String colName) throws XAException {
        loadPoint("+Status", colName, StatusInteger);
        loadPoint("Max", "'", 1.0d);
    }

    /**
     * Set the current column to a binary variable
     */
    public void setColumnBinary() throws XAException {
        loadPoint("+Status", "'", StatusInteger);
        loadPoint("Max", "'", 1.0d);
    }

    /**
     * Set the column to a semi-continuous variable.
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound where the variable can become positive.
     * @param upper   upper bound where to truncate the variable.
     */
    public void setColumnSemiContinuous(String colName, double lower, double upper) throws XAException {
        loadPoint("+Status", colName, StatusSemi);
        loadPoint("Min", "'", lower);
        loadPoint("Max", "'", upper);
    }

    /**
     * Set the column to a semi-continuous variable.
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound where the variable can become positive (Inf for no bound).
     */
    public void setColumnSemiContinuous(String colName, double lower) throws XAException {
        loadPoint("+Status", colName, StatusSemi);
        loadPoint("Min", "'", lower);
    }

    /**
     * Set the column to a semi-continuous variable.
     *
     * @param colName Column Name for the triplet.
     */
    public void setColumnSemiContinuous(String colName) throws XAException {
        loadPoint("+Status", colName, StatusSemi);
    }

    /**
     * Set the column to a semi-continuous variable (Type II).
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound where the variable can become positive.
     * @param upper   upper bound where to truncate the variable.
     */
    public void setColumnSemiContinuousII(String colName, double lower, double upper) throws XAException {
        loadPoint("+Status", colName, StatusSemiTypeII);       // activate status
        loadPoint("Min", "'", lower);
        loadPoint("Max", "'", upper);
    }

    /**
     * Set the column to a semi-continuous variable (Type II).
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound where the variable can become positivr (Inf for no bound).
     */
    public void setColumnSemiContinuousII(String colName, double lower) throws XAException {
        loadPoint("+Status", colName, StatusSemiTypeII);        // activate status
        loadPoint("Min", "'", lower);
    }

    /**
     * Set the column to a semi-continuous variable (Type II).
     *
     * @param colName Column Name for the triplet.
     */
    public void setColumnSemiContinuousII(String colName) throws XAException {
        loadPoint("+Status", colName, StatusSemiTypeII);
    }

    /**
     * Set the column min & max bounds.
     *
     * @param colName Column Name for the triplet.
     * @param lower   lower bound
     * @param upper   upper bound
     */
    public void setColumnMinMax(String colName, double lower, double upper) throws XAException {
        // The column is named once, and Max then reaches the same column through "'".
        loadPoint("Min", colName, lower);
        loadPoint("Max", "'", upper);
    }

    /**
     * Set the max bound to a column.
     *
     * @param colName Column Name for the triplet.
     * @param value   Max bound
     */
    public void setColumnMax(String colName, double value) throws XAException {
        loadPoint("Max", colName, value);
    }

    /**
     * Set the current column max coefficient.
     *
     * @param value Max bound
     */
    public void setColumnMax(double value) throws XAException {
        loadPoint("Max", "'", value);
    }

    /**
     * Set the min bound to a column.
     *
     * @param colName Column Name for the triplet.
     * @param value   Min bound
     */
    public void setColumnMin(String colName, double value) throws XAException {
        loadPoint("Min", colName, value);
    }

    /**
     * Set the current column min coefficient.
     *
     * @param value Min bound
     */
    public void setColumnMin(double value) throws XAException {
        loadPoint("Min", "'", value);
    }

    /**
     * Set the fix value to a column.
     *
     * @param colName Column Name for the triplet.
     * @param value   Fix bound
     */
    public void setColumnFix(String colName, double value) throws XAException {
        loadPoint("Fix", colName, value);
    }

    /**
     * Set the current column fix coefficient.
     *
     * @param value Fix bound
     */
    public void setColumnFix(double value) throws XAException {
        loadPoint("Fix", "'", value);
    }

    /**
     * Set the priority to a column integer variable.
     *
     * @param colName Column Name for the triplet.
     * @param Pr      Priority
     */
    public void setColumnBranchingPriority(String colName, int Pr) throws XAException {
        loadPoint("Priority", colName, Pr);
    }

    /**
     * Set the current column branching priority.
     *
     * @param Pr Priority
     */
    public void setColumnBranchingPriority(int Pr) throws XAException {
        loadPoint("Priority", "'", Pr);
    }

    // evaluate the row constraint with the load to current column value.

    /**
     * Set the value to the row constraint with the current column.
     *
     * @param rowName Row Name for the triplet.
     * @param value   value of the constraint.
     */
    public void loadToCurrentColumn(String rowName, double value) throws XAException {
        loadPoint(rowName, "'", value);
    }

    /**
     * Set the 1.0 value to the row constraint with the current column.
     *
     * @param rowName Row Name for the triplet.
     */
    public void loadToCurrentColumn(String rowName) throws XAException {
        loadPoint(rowName, "'", 1.0);
    }

    /**
     * Set the '1.0' value to the current row with the current column.
     */
    public void loadToCurrentColumn() throws XAException {
        loadPoint("'", "'", 1.0);
    }

    /**
     * Set the '1.0' value to the current row with the current column.
     */
    public void loadToCurrentRow() throws XAException {
        loadPoint("'", "'", 1.0);
    }

    /**
     * Set the row min & max bounds.
     *
     * @param rowName Row Name for the triplet.
     * @param lower   lower bound
     * @param upper   upper bound
     */
    public void setRowMinMax(String rowName, double lower, double upper) throws XAException {
        // Rows use the same scheme with the slots swapped: the row name goes in the row slot and
        // "Min", "Max" or "Fix" in the column slot.
        loadPoint(rowName, "Min", lower);
        loadPoint("'", "Max", upper);
    }

    /**
     * Set the max bound to the row.
     *
     * @param rowName Row Name for the triplet.
     * @param value   Max bound
     */
    public void setRowMax(String rowName, double value) throws XAException {
        loadPoint(rowName, "Max", value);
    }

    /**
     * Set the current row max coefficient.
     *
     * @param value Max bound
     */
    public void setRowMax(double value) throws XAException {
        loadPoint("'", "Max", value);
    }

    /**
     * Set the min bound to the row.
     *
     * @param rowName Row Name for the triplet.
     * @param value   Min bound
     */
    public void setRowMin(String rowName, double value) throws XAException {
        loadPoint(rowName, "Min", value);
    }

    /**
     * Set the min bound to the current row.
     *
     * @param value Min bound
     */
    public void setRowMin(double value) throws XAException {
        loadPoint("'", "Min", value);
    }

    /**
     * Set the fix value to a row.
     *
     * @param rowName Row Name for the triplet.
     * @param value   Fix bound
     */
    public void setRowFix(String rowName, double value) throws XAException {
        loadPoint(rowName, "Fix", value);
    }

    /**
     * Set the current row fix coefficient.
     *
     * @param value Fix bound
     */
    public void setRowFix(double value) throws XAException {
        loadPoint("'", "Fix", value);
    }

    /**
     * Set the value to the given column with the current row.
     *
     * @param colName Column Name for the triplet.
     * @param value   value of the constraint.
     */
    public void loadToCurrentRow(String colName, double value) throws XAException {
        loadPoint("'", colName, value);
    }

    /**
     * Set the 1.0 value to the given column with the current row.
     *
     * @param colName Column Name for the triplet.
     */
    public void loadToCurrentRow(String colName) throws XAException {
        loadPoint("'", colName, 1.0);
    }

    /**
     * Load a QP matrix element.
     *
     * @param i Row index of Hessian matrix.
     * @param j Column index of Hessian matrix. J must be less than or equal to the row index I.
     * @param k Value for the corresponding element of the upper triangular  Hessian matrix.
     */
    public void setQPObjective(String i, String j, double k) throws XAException {
        // QP_Point is on only for this one point, so loadPoint can insert the quadratic start and
        // end markers.
        QP_Point = true;
        loadPoint(i, j, k);
        QP_Point = false;
    }

    /**
     * Load a QP matrix element.
     *
     * @param i Row and Column index of Hessian matrix.
     * @param j Value for the corresponding element of the upper triangular  Hessian matrix.
     */
    public void setQPObjective(String i, double j) throws XAException {
        // A diagonal element of the Hessian.
        setQPObjective(i, i, j);
    }

// -----------------------------------------------------------------------------
// Solver routines
// -----------------------------------------------------------------------------
    /**
     * Invoke solver.
     *
     * @param modelStatusOut  model status.
     * @param solverStatusOut solver status.
     */
    public void Solve(int modelStatusOut[], int solverStatusOut[]) throws XAException {
        solve();
        // The arrays receive the statuses in slot 0 and must have at least one element.
        modelStatusOut[0] = getModelStatus();
        solverStatusOut[0] = getSolverStatus();
    }

    /**
     * Invoke solver.
     */
    public void Solve() throws XAException {
        solve();
    }

    /**
     * Invoke solver.
     */
    public void solve() throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering Solve";
            TraceOutputWriter.println(ClientResponse);
        }
        // A "Status" point is always appended, so every solve flushes at least one item. The reply
        // to that flush is read before the solve request is sent.
        loadPoint("Status", "Status", 0.0D);
        flushToServer();
        CheckForDelayedResponse();

        TerminateNow = false;
        // Activities cached from an earlier solve are dropped.
        bufNameAvailable = false;
        try {
            Method = 1400;
            do {
                out.writeInt(Method);
                out.writeBoolean(bufferingActivityValues);
                out.flush();
                SrvMethod = in.readInt();
                // During the solve the server may send callback requests (1420). RT1Callback
                // answers them and returns the next code, which ends this loop unless it is 1400
                // again.
                if (SrvMethod == 1420) {
                    SrvMethod = RT1Callback();
                }
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
                modelStatus[0] = in.readShort();
                solverStatus[0] = in.readShort();
                // The objective values and info area follow only on success. On failure they keep
                // their previous values.
                if (frc == 0) {
                    OptimalObj = in.readDouble();
                    // The server sends exactly 80 ints here. The array length must match, or every
                    // later read is out of step.
                    for (index = 0; index < infoArea.length; index++) {
                        infoArea[index] = in.readInt();
                    }
                    LPOptimalObj = in.readDouble();
                    IPOptimalObj = in.readDouble();
                    bestIntegerObj = in.readDouble();
                    // infoArea is now current, so getModelInformation needs no request until
                    // another point is loaded.
                    InfoChanged = false;
                }
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }

        if (frc > 0) {
            XAErrorAnalysis();
            ExceptionReason = 18;  // Solver Failure.
            ServerResponse = "Solver Failure Rc " + rc[0] + " ModSts " + modelStatus[0] + " SolSts " + solverStatus[0];
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving Solve: frc " + frc + " Rc " + rc[0] + " ModSts " + modelStatus[0] + " SolSts " + solverStatus[0];
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * Receives callbacks from the server and dispatches them to the handler.
     *
     * @return the next method code sent by the server.
     */
    private int RT1Callback() throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering CallbackHandler";
            TraceOutputWriter.println(ClientResponse);
        }
        int cbStatus;
        // A 1420 request with no handler installed throws reason 20 and leaves the callback data
        // unread.
        if (callbackHandler == null || info == null) {
            ExceptionReason = 20;
            ServerResponse = "Missing Callback Routine or Data";
            throw new XAException(ServerResponse);
        }
        try {
            do {
                // Each callback message holds frc, rc, 15 ints and 20 doubles. IntCallbackData[0]
                // selects the event.
                frc = in.readShort();
                rc[0] = in.readInt();   // ignore rc[1].

                // The array lengths (15 and 20) must match what the server sends.
                for (index = 0; index < IntCallbackData.length; index++) {
                    IntCallbackData[index] = in.readInt();
                }
                for (index = 0; index < DoubleCallbackData.length; index++) {
                    DoubleCallbackData[index] = in.readDouble();
                }
                switch (IntCallbackData[0]) {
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
                        // Event 5 is acknowledged without calling the handler. Event 6 goes to
                        // infeasibleIteration like event 1, and unknown events are printed and
                        // acknowledged.
                        break;
                    case 6:
                        callbackHandler.infeasibleIteration(info);
                        break;
                    case 9:
                        callbackHandler.solverComplete(info);
                        break;
                    default:
                        System.out.println("unimplemented callback type: " + IntCallbackData[0]);
                        break;
                }
                // 1422 asks the server to stop; 1421 lets it continue.
                if (TerminateNow) {
                    out.writeInt(1422);
                } else {
                    out.writeInt(1421);
                }
                out.flush();
                // The server sends either another callback (1420) or the code that ends the loop,
                // which solve then checks.
                cbStatus = in.readInt();

            } while (cbStatus == 1420);
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1030;
            ServerResponse = "Lost i/o connect processing Callback routine.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving CallbackHandler: frc " + frc;
            TraceOutputWriter.println(ClientResponse);
        }
        return (cbStatus);
    }

    /**
     * Set the Callback Method receiving feedback directly from the solver.
     *
     * @param cb a callback object instance.
     */
    public void setCallbackHandler(
            RT1Callback cb) throws XAException {
        setCallbackHandler(cb, 0);
    }

    /**
     * Set the Callback Method receiving feedback directly from the solver.
     *
     * @param cb       a callback object instance.
     * @param interval callback interval passed to the server.
     */
    public void setCallbackHandler(
            RT1Callback cb, int interval) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering setCallbackHandler";
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();
        callbackHandler = cb;
        // info is always created here, so only a null handler triggers the check below.
        info = new RT1CallbackInfo(this);
        if (callbackHandler == null || info == null) {
            ExceptionReason = 20;
            ServerResponse = "Missing Callback Routine.";
            throw new XAException(ServerResponse);
        }

        try {
            // The interval goes to the server as given. The one-argument form sends 0.
            Method = 7000;
            do {
                out.writeInt(Method);
                out.writeInt(interval);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // ignore rc[1].
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving setCallbackHandler: frc " + frc;
            TraceOutputWriter.println(ClientResponse);
        }
        // Reason 28 here means the server refused to set up callbacks.
        if (frc > 0) {
            ExceptionReason = 28;
            ServerResponse = "XART1 Initialization failure, rc = " + rc[0];
            throw new XAException(ServerResponse);
        }
    } // setCallbackHandler

    /**
     * Returns the Integer Data information during a callback.
     *
     * @param item data item to be retrieved.
     */
    public int getIntXART1CbData(int item) {
        // Valid items are 0 to 14, holding values from the last callback received.
        return (IntCallbackData[item]);
    }

    /**
     * Change the Integer Data information during a callback.
     *
     * @param state state information; 0 requests termination of the solver.
     */
    public int setIntXART1CbData(int state) {
        // Only 0 has an effect, and the return value is always 0.
        if (state == 0) {
            TerminateNow = true;
        }
        return (0);
    }

    /**
     * sets the return error code and exception reason and server response.
     *
     * @param code      return code
     * @param exception exception code
     * @param msg       server response text string
     */
    public void setRES(int code, int exception, String msg) {
        rc[0] = code;
        ExceptionReason = exception;
        ServerResponse = msg;
    }

    /**
     * Returns the Double Data information during callbacks.
     *
     * @param item data item to be retrieved
     */
    public double getDoubleXART1CbData(int item) {
        // Valid items are 0 to 19, holding values from the last callback received.
        return (DoubleCallbackData[item]);
    }

    /**
     * Returns the last model status.
     *
     * @return model status.
     */
    public int getModelStatus() {
        return (modelStatus[0]);
    }

    /**
     * Returns the last solver status.
     *
     * @return solver status.
     */
    public int getSolverStatus() {
        return (solverStatus[0]);
    }

    /**
     * Get the column activity value.
     *
     * @param colName Column Name.
     * @param a       activity value.
     * @returns column activity value in argument.
     */
    public double ColActivityValue(String colName, double a[]) throws XAException {
        a[0] = getColumnActivity(colName);
        return (a[0]);
    }

    /**
     * Public hook of getColumnActivity.
     *
     * @param colName Column name for which an activity is requested.
     * @returns column activity.
     */
    public double ColActivityValue(String colName) throws XAException {
        return (getColumnActivity(colName));
    }

    /**
     * Public hook of getRowActivity.
     *
     * @param rowName Row name for which an activity is requested.
     * @returns row activity.
     */
    public double RowActivityValue(String rowName) throws XAException {
        return (getRowActivity(rowName));
    }

    /**
     * Get the column activity value.
     *
     * @param colName Column Name.
     * @returns column activity value.
     */
    public double getColumnActivity(String colName) throws XAException {
        double activity = 0.0;

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getColumnActivity: Name " + colName;
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();
        // Look for buffered value
        if (bufNameAvailable) {
            // Lookup is by trimmed, upper-cased name. A name not in the list returns 0.0 without
            // an error or a request.
            String cKey = colName.trim();
            cKey = cKey.toUpperCase();
            for (int i = 0; i < bufNonZro; i++) {
                if (cKey.equals(bufColName[i])) {
                    activity = bufColActivity[i];
                    break;
                }
            }
            // debugging information
            if (debugging) {
                ClientResponse = "" + (CallSequenceCount++) + " Leaving getColumnActivity: Name " + colName + " Activity " + activity;
                TraceOutputWriter.println(ClientResponse);
            }
            return (activity);
        }

        try {
            Method = 1500;
            do {
                out.writeInt(Method);
                out.writeUTF(colName);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            // The server may answer with the whole activity list (1502) instead of one value
            // (1501). The list is cached and the call repeats itself, which is then answered from
            // the cache.
            if (SrvMethod == Method + 2) {
                // buffer getColumn data
                {
                    bufNonZro = in.readInt();
                    // debugging information
                    if (debugging) {
                        ClientResponse = "" + (CallSequenceCount++) + " ...NonZeros Buffered " + bufNonZro;
                        TraceOutputWriter.println(ClientResponse);
                    }
                    bufColName = new String[bufNonZro];
                    bufColActivity = new double[bufNonZro];
                    boolean UseCompression = in.readBoolean();

                    if (debugging) {
                        ClientResponse = "" + (CallSequenceCount++) + " ...compression used " + UseCompression;
                        TraceOutputWriter.println(ClientResponse);
                    }

                    if (UseCompression) {
                        // A compressed list arrives on the second socket as its own deflate
                        // stream, so the inflater is reset before reading.
                        inInflater.reset();
                        for (int i = 0; i < bufNonZro; i++) {
                            bufColName[i] = inZ.readUTF();
                            bufColActivity[i] = inZ.readDouble();
                        }
                        // read past the end of the compressed block
                        if (inZip.read() != -1) {
                        }
                        inInflater.finished();
                    } else {
                        for (int i = 0; i < bufNonZro; i++) {
                            bufColName[i] = in.readUTF();
                            bufColActivity[i] = in.readDouble();
                        }
                    }
                }
                bufNameAvailable = true;
                activity = getColumnActivity(colName);
            } else if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
                // The value is returned as sent; frc and rc[0] stay available through getRc.
                activity = in.readDouble();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getColumnActivity: Name " + colName + " Activity " + activity + "Buffering Name " + bufNameAvailable;
            TraceOutputWriter.println(ClientResponse);
        }
        return (activity);
    }

    /**
     * Get the column dual
     *
     * @param ColName Column Name.
     * @returns column dual.
     */
    public double getColumnDual(String ColName) throws XAException {
        return (GeneralDual(ColName, colNameSize));
    }

    /**
     * get row dual.
     *
     * @param RowName Row Name.
     * @returns row dual.
     */
    public double getRowDual(String RowName) throws XAException {
        return (GeneralDual(RowName, rowNameSize));
    }

    /**
     * get column dual.
     *
     * @param ColName Column Name.
     * @returns column dual.
     */
    public double ColDualValue(String ColName) throws XAException {
        return (GeneralDual(ColName, colNameSize));
    }

    /**
     * get row dual.
     *
     * @param RowName Row Name.
     * @returns row dual.
     */
    public double RowDualValue(String RowName) throws XAException {
        return (GeneralDual(RowName, rowNameSize));
    }

    // General dual routine

    /**
     * get column/row dual.
     *
     * @param Name     column or row name.
     * @param nameSize size of the names.
     * @returns dual.
     */
    private double GeneralDual(String Name, short nameSize) throws XAException {
        double dual = 0.0;

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getColumn/RowDual: Name " + Name;
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();
        try {
            Method = 1600;
            do {
                out.writeInt(Method);
                // nameSize tells the server which name length applies to this lookup.
                out.writeShort(nameSize);
                out.writeUTF(Name);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
                dual = in.readDouble();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getColumn/RowDual: Name " + Name + " Activity " + dual;
            TraceOutputWriter.println(ClientResponse);
        }
        return (dual);
    }

    /**
     * get row activity.
     *
     * @param RowName Row Name.
     * @returns row Activity.
     */
    public double getRowActivity(String RowName) throws XAException {
        double Activity = 0.0;

        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getRowActivity: Name " + RowName;
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();
        try {
            Method = 1800;
            do {
                out.writeInt(Method);
                out.writeUTF(RowName);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
                Activity = in.readDouble();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getRowActivity: Name " + RowName + " Act " + Activity;
            TraceOutputWriter.println(ClientResponse);
        }
        return (Activity);
    }

    /**
     * Get optimal objective value.
     *
     * @returns optimal objective value
     */
    public double getObjective() {
        return (OptimalObj);
    }

    /**
     * Get optimal LP objective value.
     *
     * @returns optimal objective value
     */
    public double getLPObjective() {
        return (LPOptimalObj);
    }

    /**
     * Get optimal IP objective value.
     *
     * @returns optimal objective value
     */
    public double getIPObjective() {
        return (IPOptimalObj);
    }

    /**
     * Get optimal Best Integer objective value.
     *
     * @returns optimal objective value
     */
    public double getBestIntegerObjective() {
        return (bestIntegerObj);
    }

    /**
     * Get optimal objective value.
     *
     * @returns optimal objective value
     */
    public double ObjectiveValue() {
        return (getObjective());
    }

    /**
     * Get optimal objective value.
     *
     * @param a objective value.
     * @returns optimal objective value in argument a
     */
    public void ObjectiveValue(double[] a) {
        a[0] = getObjective();
    }

//----------------------------------------------------
// Output: getColumnInformation
//----------------------------------------------------
    /**
     * get all column activity and column duals.
     * Not available in this client; always throws.
     *
     * @param activities activities.
     * @param duals      duals.
     */
    public void getColumnInformation(
            double activities[],
            double duals[]
    ) throws XAException {
        throw new XAException("Not Available");
    }

//----------------------------------------------------
// Output: getRowInformation
//----------------------------------------------------
    /**
     * get all row activity and row duals.
     * Not available in this client; always throws.
     *
     * @param activities activities.
     * @param duals      duals.
     */
    public void getRowInformation(
            double activities[],
            double duals[]
    ) throws XAException {
        throw new XAException("Not Available");
    }

//----------------------------------------------------
// Output: getRowInformation
//----------------------------------------------------
    /**
     * get all row activity and row duals.
     * Not available in this client; always throws.
     *
     * @param activities activities.
     * @param duals      duals.
     * @param slacks     slacks.
     */
    public void getRowInformation(
            double activities[],
            double duals[],
            double slacks[]
    ) throws XAException {
        throw new XAException("Not Available");
    }

//----------------------------------------------------
// Output: getColumnName
//----------------------------------------------------
    /**
     * get a column name.
     * Not available in this client; always throws.
     *
     * @param index column index.
     */
    public String getColumnName(
            int index
    ) throws XAException {
        throw new XAException("Not Available");
    }

//----------------------------------------------------
// Output: getRowName
//----------------------------------------------------
    /**
     * get a row name.
     * Not available in this client; always throws.
     *
     * @param index row index.
     */
    public String getRowName(
            int index
    ) throws XAException {
        throw new XAException("Not Available");
    }

    /**
     * get row/column information.
     *
     * @param name column/row name.
     * @returns information in class variables returned by getActivity, getDual, getObj, getLb, getUb, etc.
     */
    public void getColumnInformation(String name) throws XAException {
        GeneralInformation(name, colNameSize);
    }

    /**
     * get row/column information.
     *
     * @param name column/row name.
     * @returns information in class variables returned by getActivity, getDual, getObj, getLb, getUb, etc.
     */
    public void getRowInformation(String name) throws XAException {
        GeneralInformation(name, rowNameSize);
    }

    // general routine for getRow and getColumn information
    private void GeneralInformation(String Name, short nameSize) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getColumn/RowInformation: Name " + Name;
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();

        try {
            Method = 1900;
            do {
                out.writeInt(Method);
                out.writeShort(nameSize);
                out.writeUTF(Name);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.

                // All eight values are sent even when frc reports an error. sensitivitybad records
                // that, and isInformationAvailable returns it.
                senStatus = in.readInt();
                senActivity = in.readDouble();
                senDual = in.readDouble();
                senObjCoef = in.readDouble();
                senLb = in.readDouble();
                senUb = in.readDouble();
                senLbAdj = in.readDouble();
                senUbAdj = in.readDouble();
                if (frc == 0) {
                    sensitivitybad = false;
                } else {
                    sensitivitybad = true;
                }
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getColumn/RowInformation: Activity " + senActivity;
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * get row slack.
     *
     * @param RowName Row Name.
     * @returns row slack.
     */
    public double getRowSlack(String RowName) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getRowSlack: Name " + RowName;
            TraceOutputWriter.println(ClientResponse);
        }
        // Fetches the row's values, then computes the slack from them.
        GeneralInformation(RowName, rowNameSize);
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getRowSlack: Name " + RowName + " Slack " + getRowSlack();
            TraceOutputWriter.println(ClientResponse);
        }
        return (getRowSlack());
    }

    /**
     * get solution information.
     *
     * @param name column name.
     * @returns solution information.
     */
    public void ColSolutionValue(
            String name,
            double activity[],
            double dual[],
            int status[],
            double objCoef[],
            double lowerBound[],
            double upperBound[],
            double adjustedLowerBound[],
            double adjustedUpperBound[]
    ) throws XAException {
        GeneralInformation(name, colNameSize);
        activity[0] = senActivity;
        dual[0] = senDual;
        status[0] = senStatus;
        objCoef[0] = senObjCoef;
        lowerBound[0] = senLb;
        upperBound[0] = senUb;
        adjustedLowerBound[0] = senLbAdj;
        adjustedUpperBound[0] = senUbAdj;
    }

    /**
     * get solution information.
     *
     * @param name row name.
     * @returns solution information.
     */
    public void RowSolutionValue(
            String name,
            double activity[],
            double dual[],
            int status[],
            double objCoef[],
            double lowerBound[],
            double upperBound[],
            double adjustedLowerBound[],
            double adjustedUpperBound[]
    ) throws XAException {
        GeneralInformation(name, rowNameSize);
        activity[0] = senActivity;
        dual[0] = senDual;
        status[0] = senStatus;
        objCoef[0] = senObjCoef;
        lowerBound[0] = senLb;
        upperBound[0] = senUb;
        adjustedLowerBound[0] = senLbAdj;
        adjustedUpperBound[0] = senUbAdj;
    }

    /**
     * get model information.
     *
     * @param request information request.
     * @returns information int.
     */
    public int ModelInformation(String request) throws XAException {
        return (getModelInformation(request));
    }

    /**
     * get model information.
     * Returns: Rows,Columns,Nonzeros,Iterations,LpTime,IpTime,Pct
     *
     * @param request information request.
     * @returns information int.
     */
    public int getModelInformation(String request) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getModelInformation: Request " + request;
            TraceOutputWriter.println(ClientResponse);
        }
        // Buffered points are flushed and answered first, so the counts include them.
        flushToServer();
        CheckForDelayedResponse();
        try {
            // The info area is fetched only when points were loaded since the last fetch or solve.
            if (InfoChanged) {
                Method = 2100;
                do {
                    out.writeInt(Method);
                    out.flush();
                    SrvMethod = in.readInt();
                } while (SrvMethod == Method);
                if (SrvMethod == Method + 1) {
                    frc = in.readShort();
                    rc[0] = in.readInt();   // rc.
                    // Again exactly 80 ints, matching the array length.
                    for (index = 0; index < infoArea.length; index++) {
                        infoArea[index] = in.readInt();
                    }
                } else {
                    ExceptionReason = 24;
                    ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                    throw new XAException(ServerResponse);
                }
                InfoChanged = false;
            }
            // debugging information
            if (debugging) {
                ClientResponse = "" + (CallSequenceCount++) + " Leaving getModelInformation ";
                TraceOutputWriter.println(ClientResponse);
            }
            // Request names are case-sensitive, and any other string throws reason 2.
            if ("Rows".equals(request)) {
                return (infoArea[28]);
            }
            if ("Columns".equals(request)) {
                return (infoArea[22]);
            }
            if ("Nonzeros".equals(request)) {
                return (infoArea[10]);
            }
            if ("Iterations".equals(request)) {
                return (infoArea[9]);
            }
            if ("LpTime".equals(request)) {
                return (infoArea[11]);
            }
            if ("IpTime".equals(request)) {
                return (infoArea[12]);
            }
            if ("Pct".equals(request)) {
                return (infoArea[29]);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        ExceptionReason = 2;
        ServerResponse = "getModelInformation passed invalid value <" + request + ">";
        throw new XAException(ServerResponse);
    }

    /**
     * calculates bound on current objective.
     * Provides information on objective coefficient bounds.
     *
     * @param ColName Column Name identifying variable to be usored.
     */
    public void getColumnObjectiveSensitivity(String ColName) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getObjectiveSensitivity: Name " + ColName;
            TraceOutputWriter.println(ClientResponse);
        }

        CheckForDelayedResponse();
        try {
            Method = 2200;
            do {
                out.writeInt(Method);
                out.writeUTF(ColName);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.

                senStatus = in.readInt();
                senActivity = in.readDouble();
                senDual = in.readDouble();
                senObjCoef = in.readDouble();
                senLb = in.readDouble();
                senUb = in.readDouble();
                senLbAdj = in.readDouble();
                senUbAdj = in.readDouble();
                if (frc == 0) {
                    sensitivitybad = false;
                } else {
                    sensitivitybad = true;
                }
                // Besides the eight common values, the reply names the variables limiting the
                // range below and above, with their ranges.
                senLBName = in.readUTF();
                senLBActivity = in.readDouble();
                senUBName = in.readUTF();
                senUBActivity = in.readDouble();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getObjectiveSensitivity: Name " + ColName;
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * calculates bound on current column activity.
     * Provides information on activity coefficient bounds.
     *
     * @param ColName Column Name identifying variable to be usored.
     */
    public void getColumnActivitySensitivity(String ColName) throws XAException {
        getGeneralSensitivity(ColName, colNameSize);
    }

    /**
     * calculates bound on current row activity.
     * Provides information on activity coefficient bounds.
     *
     * @param RowName Row Name identifying the constraint.
     */
    public void getRowActivitySensitivity(String RowName) throws XAException {
        getGeneralSensitivity(RowName, rowNameSize);
    }

    /**
     * calculates bound on current column/row activity.
     * Provides information on activity coefficient bounds.
     *
     * @param Name     column or row name.
     * @param nameSize size of the names.
     */
    private void getGeneralSensitivity(String Name, short nameSize) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getColumn/RowSensitivity: Name " + Name;
            TraceOutputWriter.println(ClientResponse);
        }
        CheckForDelayedResponse();
        try {
            Method = 2300;
            do {
                out.writeInt(Method);
                out.writeShort(nameSize);
                out.writeUTF(Name);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.
                senStatus = in.readInt();
                senActivity = in.readDouble();
                senDual = in.readDouble();
                senObjCoef = in.readDouble();
                senLb = in.readDouble();
                senUb = in.readDouble();
                senLbAdj = in.readDouble();
                senUbAdj = in.readDouble();
                if (frc == 0) {
                    sensitivitybad = false;
                } else {
                    sensitivitybad = true;
                }
                senLBName = in.readUTF();
                senLBActivity = in.readDouble();
                senUBName = in.readUTF();
                senUBActivity = in.readDouble();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getColumn/RowSensitivity";
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * set Server Trace Information.
     *
     * @param name server trace filename.
     */
    public void setServerTraceOn(String name) throws XAException {
        ServerTraceSettings(name, true);
    }

    /**
     * set Server Trace Information Off.
     */
    public void setServerTraceOff() throws XAException {
        // Turning tracing off sends a single blank as the file name.
        ServerTraceSettings(" ", false);
    }

    /**
     * set Server Trace Information on or off.
     */
    private void ServerTraceSettings(String filename, boolean tracing) throws XAException {
        CheckForDelayedResponse();
        try {
            Method = 8900;
            do {
                out.writeInt(Method);
                out.writeBoolean(tracing);
                out.writeUTF(filename);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                // This reply carries frc only, without a return code.
                frc = in.readShort();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        if (frc > 0) {
            ExceptionReason = 22;
            ServerResponse = "Filename <" + filename + "> allocation problems.";
            throw new XAException(ServerResponse);
        }
    }

    /**
     * send message to a Server.
     */
    public void sendMessageToServer(String message) throws XAException {
        CheckForDelayedResponse();
        try {
            Method = 8920;
            // No reply is read for 8920.
            out.writeInt(Method);
            out.writeUTF(message);
            out.flush();
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
    }

    /**
     * Used to obtain the Optimizer release number.
     */
    public int getOptimizerRelease() {
        return optimizerRelease;
    }

    /**
     * returns the outcome of the last information request.
     *
     * @returns <B>true</B> when the last request succeeded.
     */
    public boolean isInformationAvailable() {
        return (!sensitivitybad);
    }

    /**
     * returns variable name from last sensitivity analysis.
     *
     * @returns name until sensitivity changes.
     */
    public String getLowerBoundName() {
        return (senLBName);
    }

    /**
     * returns maximum range improvement from last sensitivity analysis.
     *
     * @returns positive values, measured in the same units as the current objective function.
     */
    public double getLowerBoundRange() {
        return (senLBActivity);
    }

    /**
     * returns activity name from last sensitivity analysis.
     *
     * @returns activity name until sensitivity changes.
     */
    public String getUpperBoundName() {
        return (senUBName);
    }

    /**
     * returns maximum range improvement from last sensitivity analysis.
     *
     * @returns positive values, measured in the same units as the current objective function.
     */
    public double getUpperBoundRange() {
        return (senUBActivity);
    }

    /**
     * return optimal primal value of activity from last sensitivity analysis.
     *
     * @returns activity value until changed by another optimizer call.
     */
    public double getActivity() {
        return (senActivity);
    }

    /**
     * return optimal primal value of dual (reduced cost) from last sensitivity analysis.
     *
     * @returns dual value until changed by another optimizer call.
     */
    public double getDual() {
        return (senDual);
    }

    /**
     * return objective coefficient from last sensitivity analysis.
     *
     * @returns objective value until changed by another optimizer call.
     */
    public double getObjectiveCoef() {
        return (senObjCoef);
    }

    /**
     * return optimal primal value of lowerbound from last sensitivity analysis.
     *
     * @returns lowerbound value until changed by another optimizer call.
     */
    public double getLowerBound() {
        return (senLb);
    }

    /**
     * return optimal primal value of upperbound from last sensitivity analysis.
     *
     * @returns upperbound value until changed by another optimizer call.
     */
    public double getUpperBound() {
        return (senUb);
    }

    /**
     * return optimal primal value of row slack from last sensitivity analysis.
     *
     * @returns slack value until changed by another optimizer call.
     */
    public double getRowSlack() {
        double value = 0.0D;
        // Slack is measured from a finite bound. An upper bound of 10 with activity 7 gives 3.
        // With no finite upper bound but a lower bound of 2 and activity 7, it gives 5. A row free
        // on both sides returns the negated activity.
        if (senUb < PINFINITY) {
            value = senUb - senActivity;
        } else {
            if (senLb > NINFINITY) {
                value = senActivity - senLb;
            } else {
                value = -senActivity;      // free row
            }
        }
        return (value);
    }

    /**
     * returns feasible variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isFeasible() {
        // Feasible means the StatusFeasible bit is clear.
        if ((senStatus & StatusFeasible) == 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns infeasible variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isInfeasible() {
        if ((senStatus & StatusFeasible) == 0) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * returns in basis variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isInBasis() {
        if ((senStatus & StatusInBasis) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns integer variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isInteger() {
        if ((senStatus & StatusInteger) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns semi-continuous variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isSemiContinuous() {
        if ((senStatus & StatusSemi) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns semi-continuous (type II) variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isSemiContinuousII() {
        if ((senStatus & StatusSemiTypeII) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns unbounded variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isUnbounded() {
        if ((senStatus & StatusUnbounded) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * returns blocked variable from last call.
     *
     * @returns true until another variable is checked.
     */
    public boolean isBlocked() {
        if ((senStatus & StatusBlock) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * set a column blocked status.
     *
     * @parameter name of column/variable.
     */
    public void setColumnBlocked(String name) throws XAException {
        loadPoint("+Status", name, StatusBlock);
    }

    /**
     * sets a column as dictating upbranching.
     *
     * @parameter  name of column/variable.
     */
    public void setColumnBranchUp(String name) throws XAException {
        loadPoint("?", name, 1.0d);
        loadPoint("+Status", name, 128);
    }

    /**
     * sets a column with a solution hint value.
     *
     * @parameter  name of column/variable.
     * @parameter  value.
     */
    public void setColumnSuggestIntegerSolution(String name, double value) throws XAException {
        loadPoint("?", name, value);
    }

    /**
     * sets a column as of type BigM.
     *
     * @parameter  name of column/variable.
     */
    public void setColumnBigM(String name) throws XAException {
        loadPoint("+Status", name, StatusBigM);
    }

    /**
     * get model rows.
     *
     * @returns number of rows, 0 on error.
     */
    public int getRows() {
        try {
            // Errors become 0, so a result of 0 cannot tell an empty model from a failure.
            index = getModelInformation("Rows");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model columns
     *
     * @returns number of columns, 0 on error.
     */
    public int getColumns() {
        try {
            index = getModelInformation("Columns");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model nonzeroes
     *
     * @returns number of nonzeroes, 0 on error.
     */
    public int getNonzeros() {
        try {
            index = getModelInformation("Nonzeros");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model iterations.
     *
     * @returns number of iterations, 0 on error.
     */
    public int getIterations() {
        try {
            index = getModelInformation("Iterations");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model LPTime.
     *
     * @returns LP time, 0 on error.
     */
    public int getLPTime() {
        try {
            index = getModelInformation("LpTime");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model IPTime.
     *
     * @returns IP time, 0 on error.
     */
    public int getIPTime() {
        try {
            index = getModelInformation("IpTime");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get model PercentageTime.
     *
     * @returns percentage value, 0 on error.
     */
    public int getPercentageTime() {
        try {
            // The percentage changes without model edits, so the cache is bypassed.
            InfoChanged = true;
            index = getModelInformation("Pct");
        } catch (XAException ex) {
            index = 0;
        }
        return (index);
    }

    /**
     * get exception Reason.
     *
     * @returns exception reason code.
     */
    public int getExceptionCode() {
        return (ExceptionReason);
    }

    /**
     * get the last message set by the class.
     *
     * @returns message returned.
     */
    public String getMessage() {
        return (ServerResponse);
    }

    /**
     * Close and de-allocate routine.
     */
    public void Done() {
        close();
    }

    /**
     * Close and de-allocate routine.
     */
    public void close() {
        if (this != null) {
            // debugging information
            if (debugging) {
                ClientResponse = "" + (CallSequenceCount) + " Entering close";
                TraceOutputWriter.println(ClientResponse);
            }

            try {
                // Any pending flush reply is read first. A server error found there is caught with
                // I/O errors and only sets reason 1010.
                CheckForDelayedResponse();
                // Client-side tracing is turned off as well.
                setTraceOff();
                // 9000 gets no reply.
                Method = 9000;
                out.writeInt(Method);
                out.flush();
            } catch (Exception ioe) {
                ExceptionReason = 1010;
            }
            // The sockets are closed whether or not the shutdown code was sent.
            closeAllConnections();
        }
    }

    //-----------------------------------------------------------------------------
// Supporting Routines
//-----------------------------------------------------------------------------
    /**
     * Get the row activity value.
     *
     * @param RowName Row name.
     * @param a       value for the row activity.
     */
    public void RowActivityValue(String RowName, double a[]) throws XAException {
        a[0] = RowActivityValue(RowName);
    }

    /**
     * get row dual value.
     *
     * @param RowName row name.
     * @param dual    value for dual.
     */
    public void RowDualValue(String RowName, double dual[]) throws XAException {
        dual[0] = RowDualValue(RowName);
    }

    /**
     * Output message to the trace log when tracing is on.
     *
     * @param message message
     */
    public void outMessageToTraceLog(String message) {
        // debugging information
        if (debugging) {
            TraceOutputWriter.println(message);
        }
    }

    /**
     * Turn on usage debugging for the library.
     * Writes a log of the interaction with the Server to the given file.
     */
    public void setTraceOn(String trace_file) {
        // A second call while tracing is ignored, so the first file stays in use.
        if (!debugging) {
            debugging = true;
            CallSequenceCount = 1;
            try {
                FileWriter fw = new FileWriter(trace_file);
                TraceOutputWriter = new PrintWriter(fw);
                ClientResponse = "" + (CallSequenceCount++) + " Begin Server Trace.";
                TraceOutputWriter.println(ClientResponse);
            } catch (java.io.IOException ioe) {
                // If the file cannot be opened, tracing stays off without notice.
                debugging = false;
            }
        }
    }

    /**
     * Turn off usage debugging for the library.
     * Closes the trace log.
     */
    public void setTraceOff() {
        if (debugging) {
            debugging = false;
            // debugging information
            ClientResponse = "" + (CallSequenceCount++) + " End Server Trace.";
            TraceOutputWriter.println(ClientResponse);
            TraceOutputWriter.close();
        }
    }

    // -----------------------------------------------------------------------------
    // Interior point Routines
    // -----------------------------------------------------------------------------
    /**
     * Set the algorithm to Interior Point.
     */
    public void setAlgorithmInteriorPoint() throws XAException {
        setCommand("Set Barrier Yes");
    }

    /**
     * Set the algorithm to Simplex.
     */
    public void setAlgorithmSimplex() throws XAException {
        setCommand("Set Barrier No");
    }

    /**
     * Set the algorithm to Interior Point Crossover.
     */
    public void setAlgorithmInteriorPointCrossover() throws XAException {
        setCommand("Set Barrier X");
    }

    /**
     * Set the number of processors
     */
    public void setNumberOfProcessors() throws XAException {
        setCommand("Set MaxCpu " + 0);
    }

    /**
     * Set the number of processors
     *
     * @param cpus number of processors.
     */
    public void setNumberOfProcessors(int cpus) throws XAException {
        setCommand("Set MaxCpu " + cpus);
    }

    /**
     * Set maximize objective sense.
     */
    public void setMaximizeObjective() throws XAException {
        setCommand("Maximize Yes");
    }

    /**
     * Set minimum objective sense.
     */
    public void setMinimizeObjective() throws XAException {
        setCommand("Maximize No");
    }

    /**
     * delete column method.
     *
     * @param colName colum name.
     */
    public void deleteColumn(String colName) throws XAException {
        loadPoint("Delete", colName, 0.0);
    }

    /**
     * delete row method.
     *
     * @param rowName row name.
     */
    public void deleteRow(String rowName) throws XAException {
        loadPoint(rowName, "Delete", 0.0);
    }

    /**
     * delete point method.
     *
     * @param rowName row name.
     * @param colName colum name.
     */
    public void deletePoint(String rowName, String colName) throws XAException {
        loadPoint(rowName, colName, 0.0);
    }

    /**
     * set column is free.
     *
     * @param colName colum name.
     */
    public void setColumnFree(String colName) throws XAException {
        // These bounds lie beyond PINFINITY and NINFINITY and so count as infinite. -4 is the same
        // value setColumnCoarsiness sends to clear the integer status.
        loadPoint("Min", colName, -1E23);
        loadPoint("Max", colName, 1E23);
        loadPoint("+Status", colName, -4.0);
    }

    /**
     * set row is free.
     *
     * @param rowName row name.
     */
    public void setRowFree(String rowName) throws XAException {
        loadPoint(rowName, "Min", -1E23);
        loadPoint(rowName, "Max", 1E23);
    }

    // set coarsiness as an integer increment; zero turns off integer status
    public void setColumnCoarsiness(String colName, double coarsiness) throws XAException {
        // Zero coarsiness clears the integer status; otherwise the increment is set and the column
        // made integer.
        if (coarsiness == 0) {
            loadPoint("+Status", colName, -4.0);
        } else {
            loadPoint("Increment", colName, coarsiness);
            loadPoint("+Status", colName, StatusInteger);
        }
    }

    /**
     * set column as lower bound base.
     *
     * @param columnName colum name.
     */
    public void setColumnLowerBoundBase(String columnName) throws XAException {
        loadPoint("+Status", columnName, StatusLbBase);
    }

    /**
     * set tolerance method.
     *
     * @param value primal tolerance.
     */
    public void setTolerancePrimal(double value) throws XAException {
        setCommand("Set Tolerance Primal " + value);
    }

    /**
     * set tolerance method.
     *
     * @param value dual tolerance.
     */
    public void setToleranceDual(double value) throws XAException {
        setCommand("Set Tolerance Dual " + value);
    }

    /**
     * Time value expressed in hours:minutes:seconds.
     *
     * @param limit time limit value in hours:minutes:seconds.
     */
    public void limitTime(String limit) throws XAException {
        setCommand("Set TimeLimit " + limit);
    }

    /**
     * Time value expressed in seconds.
     *
     * @param limit of number of seconds.
     */
    public void limitTime(int limit) throws XAException {
        setCommand("Set TimeLimit " + limit);
    }

    /**
     * Limit value for iterations.
     *
     * @param limit of iterations executed.
     */
    public void limitIterations(int limit) throws XAException {
        setCommand("Set Iteration " + limit);
    }

    /**
     * Stop time information in seconds.
     *
     * @param limit of no change allowed in seconds.
     */
    public void limitTimeStopUnchanged(int limit) throws XAException {
        setCommand("StopUnchanged " + limit);
    }

    /**
     * Stop time information. This should be expressed in hours:minutes:seconds.
     *
     * @param limit of no change allowed in hrs:min:sec.
     */
    public void limitTimeStopUnchanged(String limit) throws XAException {
        setCommand("StopUnchanged " + limit);
    }

    /**
     * Stop time information in seconds.
     *
     * @param limit of time allowed in seconds.
     */
    public void limitTimeStopAfter(int limit) throws XAException {
        setCommand("StopAfter " + limit);
    }

    /**
     * Stop time information. This should be expressed in hours:minutes:seconds.
     *
     * @param limit of time allowed in hrs:min:sec.
     */
    public void limitTimeStopAfter(String limit) throws XAException {
        setCommand("StopAfter " + limit);
    }

    /**
     * limit number of integer solutions before stop.
     *
     * @param limit number of integer solutions.
     */
    public void limitNumberOfIntegerSolutions(int limit) throws XAException {
        setCommand("Set IntLimit " + limit);
    }

    // -----------------------------------------------------------------------------
    // Supplemental Routines
    // -----------------------------------------------------------------------------
    /**
     * Get wall clock time in seconds.
     *
     * @returns elapsed time in seconds.
     */
    public double getElapseWallClockTime() {
        long currentTime = System.currentTimeMillis(); // time in milliseconds
        // Milliseconds since construction, so 1500 ms gives 1.5.
        return ((currentTime - startTime) / 1000.0D);
    }

    /**
     * Get the Optimizer version number.
     *
     * @returns Optimizer version.
     */
    public double getOptimizerVersion() {
        // Version 8 and release 2 give 8.02.
        return (VersionNo + ReleaseNo / 100.0D);
    }

    /**
     * Type of Optimizer connection.
     *
     * @returns true : if client connection made.
     */
    public boolean isClient() {
        return (true);
    }

    /**
     * Type of Optimizer connection.
     *
     * @returns true : if standalone connection made.
     */
    public boolean isStandalone() {
        return (false);
    }

    /**
     * Get the Server utilization percentage value.
     *
     * @returns Server utilization percentage value.
     */
    public int getServerUtilization() {
        // Reads the cached slot without contacting the server, so the value comes from the last
        // solve or information request.
        return (infoArea[29]);
    }

    /**
     * Set unicode encoding identifier method.
     *
     * @param identifier string value identifier (default=UTF8).
     */
    public void setUnicodeEncodingIdentifier(String identifier) {
        // Sent only in the handshake, so this must be set before openConnection.
        UTFormat = identifier;
    }

    /**
     * Get Server processing process id.
     *
     * @returns Server internal program processor id.
     */
    public int getServerProcessId() {
        return (ProcessId);
    }

    /**
     * Set internal Reason of exception.
     *
     * @param value Exception error reason value.
     */
    public void setExceptionReason(int value) {
        ExceptionReason = value;
    }

    /**
     * Do a load of a new empty model.
     */
    public void loadNewModel() throws XAException {
        // Buffered like any other point, so it reaches the server with the next flush.
        loadPoint("Delete", "Delete", 000.0);
    }

    /**
     * Delete current model and reset optimizer memory.
     */
    public void resetModel() throws XAException {
        setCommand("Set Reset Yes");
    }

    /**
     * Set the filename of the Server log file.
     *
     * @param FileName Filename for the Server log file to be created.
     */
    public void setLogFile(String FileName) throws XAException {
        logFileName = FileName.trim();
        setCommand("Output " + logFileName);
    }

    /**
     * Copy Server current Log file to client.
     */
    public void copyLogFile() throws XAException {
        copyLogFile(logFileName);
    }

    /**
     * Copy Server Log file to client.
     *
     * @param destination file name for Server copied file.
     */
    public void copyLogFile(String destination) throws XAException {
        String s1 = null;
        PrintWriter copyWriter = null;
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Begin coping " + logFileName + " to " + destination;
            TraceOutputWriter.println(ClientResponse);
        }
        // Without a prior setLogFile there is nothing to copy, and the call returns quietly.
        if (logFileName == null) {
            return;
        }
        String CopyFileName = logFileName;
        // A leading "+" is dropped from both names. Both names must be non-empty, or substring
        // throws.
        if (CopyFileName.substring(0, 1).equals("+")) {
            CopyFileName = CopyFileName.substring(1, CopyFileName.length());
        }
        String DataFileName = destination;
        if (DataFileName.substring(0, 1).equals("+")) {
            DataFileName = DataFileName.substring(1, DataFileName.length());
        }
        try {
            // The server stops writing to the log before it is copied. setLogFile below restores
            // the original name, "+" included.
            setCommand("Output con:");
            try {
                FileWriter fw = new FileWriter(DataFileName);
                copyWriter = new PrintWriter(fw);
            } catch (java.io.IOException ioe) {
                ExceptionReason = 34;   // invalid filename
                ServerResponse = "Unable to create filename :" + DataFileName;
                throw new XAException(ServerResponse);
            }
            Method = 2000;
            do {
                out.writeInt(Method);
                out.writeUTF(CopyFileName);
                // When compression is on, the lines arrive on the compressed socket.
                out.writeBoolean(useCompression);  // zip file required
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
            if (frc != 0) {
                ExceptionReason = 36;
                ServerResponse = "Unable to read from filename :" + CopyFileName;
                throw new XAException(ServerResponse);
            }
            if (useCompression) {
                inInflater.reset();
                // readUTF never returns null. The loop ends only at the sentinel line, or through
                // an EOFException reported as a lost connection.
                while ((s1 = inZ.readUTF()) != null) {
                    if (s1.equals("!?xa?!")) {// end of file marker
                        break;
                    }
                    copyWriter.println(s1);
                }
            } else {
                while ((s1 = in.readUTF()) != null) {
                    if (s1.equals("!?xa?!")) {// end of file marker
                        break;
                    }
                    copyWriter.println(s1);
                }
            }
            copyWriter.close();
            setLogFile(logFileName);
        } catch (IOException ex) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving copyFileFromServer";
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * Convenience forms of the five-argument yKink, with the omitted arguments passed as null.
     */
    public void yKink(String[] Ykink, double[][] Lambda) throws XAException {
        yKink(Ykink, Lambda, null, null, null);
    }

    public void yKink(String[] Ykink, double[][] Lambda, String status) throws XAException {
        yKink(Ykink, Lambda, status, null, null);
    }

    public void yKink(String[] Ykink, double[][] Lambda, String status, boolean[] IsDiscontiguousSeg) throws XAException {
        yKink(Ykink, Lambda, status, IsDiscontiguousSeg, null);
    }

    /**
     * Loads one piecewise linear set. Lambda[j] holds breakpoint j with one value per entry of
     * Ykink, so each Lambda[j] needs at least Ykink.length values. IsDiscontiguousSeg and
     * priority, when given, need at least Lambda.length entries.
     */
    public void yKink(String[] Ykink, double[][] Lambda, String status, boolean[] IsDiscontiguousSeg, int[] priority) throws XAException {
        int entryCount = Lambda.length;  // number of lambda entries
        int dimensionRow = Ykink.length;    // dimension of row entry
        String LambdaName;
        String rowName;
        boolean boundColumns = true;
        boolean upperBound = false;
        // Sentinel meaning that no priority was given. A "p=" with exactly this value is treated
        // the same way.
        int prioritySet = -2000000000;   // initialize to near low value
        if (status != null) {
            // Status tokens are separated by spaces or commas. "+z"/"-z" choose "Max" or "Fix" for
            // the lambda sum, "+b"/"-b" turn the bound setting below on or off, and "p=N" sets a
            // priority. Each token needs at least two characters, or substring throws.
            StringTokenizer tokens = new StringTokenizer(status, " ,");
            for (; tokens.countTokens() > 0;) {
                String item = tokens.nextToken();
                if (item.substring(0, 2).equalsIgnoreCase("+z")) {
                    upperBound = true;
                }

                if (item.substring(0, 2).equalsIgnoreCase("-z")) {
                    upperBound = false;
                }

                if (item.substring(0, 2).equalsIgnoreCase("+b")) {
                    boundColumns = true;
                }

                if (item.substring(0, 2).equalsIgnoreCase("-b")) {
                    boundColumns = false;
                }
                if (item.substring(0, 2).equalsIgnoreCase("p=")) {
                    prioritySet = Integer.parseInt(item.substring(2, item.length()));
                }
            }
        }
        number_of_sets++;
        // Each call gets a new set number. The trailing space separates it from the index appended
        // later: set 1 entry 12 gives "_xC1 12" and set 11 entry 2 gives "_xC11 2", which would
        // otherwise both read "_xC112". These names are also cut to the configured name sizes by
        // loadPoint.
        LambdaName = "_xC" + number_of_sets + " ";
        rowName = "_x" + number_of_sets + " ";
        // The lambda row carries StatusConvexSet.
        loadPoint(LambdaName, "Status", StatusConvexSet);
        {
            String rhs = "Fix";
            if (upperBound == true) {
                rhs = "Max";
            }
            // The lambda weights sum to exactly 1, or to at most 1 with "+z".
            loadPoint("'", rhs, 1.0d);
        }
        if (prioritySet != -2000000000) {
            loadPoint("'", "Priority", prioritySet);
        }
        // Load lamba row.
        for (int j = 0; j < entryCount; j++) {
            loadPoint("'", LambdaName + j, 1.0D);
        }
        for (int i = 0; i < dimensionRow; i++) {
            String columnName = Ykink[i];
            if (columnName != null) {
                // A leading "*" marks the reference row of the set. Its row, or the objective when
                // the name is "obj", gets StatusReferSet, and the lambda row gets the convex-set
                // bit.
                if (columnName.substring(0, 1).equals("*")) {
                    columnName = columnName.substring(1, columnName.length());
                    if (!columnName.equalsIgnoreCase("obj")) {
                        loadPoint(rowName + i, "Status", StatusReferSet);
                    } else {
                        loadPoint("Obj", "+Status", StatusReferSet);
                    }
                    loadPoint(LambdaName, "+Status", StatusConvexSet);
                }
                // load Y kink row
                if (!columnName.equalsIgnoreCase("obj")) {
                    // Each y-row is fixed at 0 with -1 on the y column, so y equals the weighted
                    // sum of that dimension's breakpoints, and the y column is made free. For
                    // "obj" the weights go into the objective row instead.
                    loadPoint(rowName + i, "Fix", 000.0D);
                    loadPoint("'", columnName, -1.0D);
                    setColumnMinMax(columnName, -1E23, 1E23);
                } else {
                    loadPoint("Obj", "Status", 000.0D);
                }
                for (int j = 0; j < entryCount; j++) {
                    // The lambda coefficients use "\"" in the row slot and follow directly after
                    // the point loaded for this dimension's row.
                    loadPoint("\"", LambdaName + j, Lambda[j][i]);
                }
            }
            if (boundColumns == true && columnName != null && !columnName.equalsIgnoreCase("obj")) {
                double lower, upper;
                // The column bounds span this dimension's breakpoint values, so 2, 5 and 9 give
                // [2, 9]. With "+z" the range also takes in 0, giving [0, 9].
                if (upperBound == true) {
                    upper = 000.0D;
                    lower = 000.0D;
                } else {
                    lower = 1E23;
                    upper = -1E23;
                }
                for (int j = 0; j < entryCount; j++) {
                    if (Lambda[j][i] > upper) {
                        upper = Lambda[j][i];
                    }
                    if (Lambda[j][i] < lower) {
                        lower = Lambda[j][i];
                    }

                }
                setColumnMinMax(columnName, lower, upper);
            }
            if (IsDiscontiguousSeg != null) {
                for (int j = 0; j < entryCount; j++) {
                    if (IsDiscontiguousSeg[j] == true) {
                        loadPoint("Status", LambdaName + j, StatusDisContigSeg);

                    }
                }
            }
            if (priority != null) {
                for (int j = 0; j < entryCount; j++) {
                    loadPoint("Priority", LambdaName + j, priority[j]);
                }
            }

        }
        // The objective row always gets StatusReferSet at the end, whether or not a "*" entry
        // named it.
        loadPoint("Obj", "+Status", StatusReferSet);

    }
//-----------------------------------------------------------------------------
//     methods for optpimized mask validation
//-----------------------------------------------------------------------------
    /**
     * setup a mask column validation
     *
     * @param Mask  an optimized design matrix;
     * @param indicator input an indicator, returns the column count
     */
    public void setupMaskColumn(String Mask, int indicator[]) throws XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering setupMaskColumn <" + Mask + ">" + " Code " + indicator;
            TraceOutputWriter.println(ClientResponse);
        }
        // Cleared first, so a failed setup leaves getMaskColumnData returning false.
        maskColSetup = false;
        CheckForDelayedResponse();
        try {
            Method = 10000;
            do {
                out.writeInt(Method);
                out.writeUTF(Mask);
                // indicator[0] is sent and then overwritten with the column count from the reply.
                out.writeInt(indicator[0]);
                out.writeInt(numMaskToReturn);
                out.flush();
                SrvMethod = in.readInt();
            } while (SrvMethod == Method);
            if (SrvMethod == Method + 1) {
                frc = in.readShort();
                rc[0] = in.readInt();   // rc.

                indicator[0] = in.readInt();
                maskColCount = indicator[0];
            } else {
                ExceptionReason = 24;
                ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                throw new XAException(ServerResponse);
            }
        } catch (
                IOException ex
                ) {
            closeAllConnections();
            ExceptionReason = 1010;
            ServerResponse = "Server: " + ServerLocation + " Lost i/o connection.";
            throw new XAException(ServerResponse);
        }
        if (frc > 0) {
            ExceptionReason = 2;   // command argument error.
            ServerResponse = "setupColumnMask Error Rc=" + rc[0] + " Code " + indicator;
            throw new XAException(ServerResponse);
        }
        // the next getMaskColumnData call requests a new batch
        maskColSetup = true;
        // Setting the position to the batch size makes the next getMaskColumnData fetch the first
        // batch.
        numMaskLocReturn = numMaskToReturn;
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving setupColumnMask: frc " + frc + " rc " + rc[0] + " Count " + indicator[0];
            TraceOutputWriter.println(ClientResponse);
        }
    }

    /**
     * check for the next value to be returned.
     * This checks the buffer, and if empty requests data
     * Will block if next input will be a batch
     *
     * @return true while a next mask column is available
     */
    public boolean getMaskColumnData() throws
            XAException {
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount) + " Entering getMaskColumnData " + " maskColSetup " + maskColSetup + " numMaskLocReturn " + numMaskLocReturn + " numMaskToRetreive " + numMaskToReturn;
            TraceOutputWriter.println(ClientResponse);
        }
        // Without a successful setup, or after the end record, this returns false at once.
        if (!maskColSetup) {
            return (false);
        }
        // Walk-through with a batch size of 50. After setup the first call moves to 51, fetches a
        // batch and returns record 0. The next 49 calls return records 1 to 49, and the 51st
        // reaches 50 and fetches again.
        numMaskLocReturn++;
        if (numMaskLocReturn >= numMaskToReturn) {
            try {
                Method = 10010;
                do {   // wait and get the buffer full again
                    out.writeInt(Method);
                    out.flush();
                    SrvMethod = in.readInt();
                } while (SrvMethod == Method);
                if (SrvMethod == Method + 1) {
                    frc = in.readShort();
                    rc[0] = in.readInt();   // rc.

                } else {
                    ExceptionReason = 24;
                    ServerResponse = "Server " + ServerLocation + " returned unexpected results " + SrvMethod;
                    throw new XAException(ServerResponse);
                }
            } catch (IOException ex) {
                closeAllConnections();
                ExceptionReason = 1010;
                ServerResponse = "Server: " + ServerLocation + " getMaskColumnData Lost i/o connection.";
                throw new XAException(ServerResponse);
            }
            // Return codes up to 10 are accepted; anything above throws reason 2.
            if (rc[0] > 10) {
                ExceptionReason = 2;   // command argument error.
                ServerResponse = "getMaskData Error Rc=" + rc[0];
                throw new XAException(ServerResponse);
            }
            // Transfer the data
            try {
                numMaskLocReturn = 0;
                for (int i = 0; i < numMaskToReturn; i++) {
                    maskBufColIndex[i] = in.readInt();
                    maskBufColStatus[i] = in.readInt();
                    maskBufColActivity[i] = in.readDouble();
                    maskBufColDual[i] = in.readDouble();
                    maskBufColObj[i] = in.readDouble();
                    maskBufColLb[i] = in.readDouble();
                    maskBufColUb[i] = in.readDouble();
                    maskBufColName[i] = in.readUTF();
                    // A record with a negative index ends the data. It is still stored so the code
                    // below sees it, and the slots after it keep values from the previous batch.
                    if (maskBufColIndex[i] < 0) {
                        // done with the transfer
                        break;
                    }
                }
            } catch (IOException ex) {
                closeAllConnections();
                ExceptionReason = 1010;
                ServerResponse = "Server: " + ServerLocation + " getMaskColumnData Lost i/o connection.";
                throw new XAException(ServerResponse);
            }
        }
        // Get current member
        maskColIndex = maskBufColIndex[numMaskLocReturn];
        maskColStatus = maskBufColStatus[numMaskLocReturn];
        maskColActivity = maskBufColActivity[numMaskLocReturn];
        maskColDual = maskBufColDual[numMaskLocReturn];
        maskColObj = maskBufColObj[numMaskLocReturn];
        maskColLb = maskBufColLb[numMaskLocReturn];
        maskColUb = maskBufColUb[numMaskLocReturn];
        maskColName = maskBufColName[numMaskLocReturn];

        // On the end record the iteration stops. Later calls return false without contacting the
        // server until setupMaskColumn runs again.
        if (maskColIndex < 0) {
            frc = 0;
            maskColSetup = false;
        } else {
            frc = 1;
        }
        // debugging information
        if (debugging) {
            ClientResponse = "" + (CallSequenceCount++) + " Leaving getMaskColumnData: frc " + frc + " rc " + rc[0] + " numMaskLocReturn " + numMaskLocReturn;
            TraceOutputWriter.println(ClientResponse);
        }
        return (frc == 1);
    }

    /**
     * Get the number of mask columns reported by setupMaskColumn.
     *
     * @returns maskColumn count.
     */
    public int getMaskColumnCount() throws XAException {
        return (maskColCount);
    }

    /**
     * Get the primal value for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn primal value.
     */
    public double getMaskColumnPrimal() throws XAException {
        return (maskColActivity);
    }

    /**
     * Get the dual value for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn dual value.
     */
    public double getMaskColumnDual() throws XAException {
        return (maskColDual);
    }

    /**
     * Get the objective coefficient for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn objective coefficient.
     */
    public double getMaskColumnObjCoef() throws XAException {
        return (maskColObj);
    }

    /**
     * Get the column name for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn name.
     */
    public String getMaskColumnName() throws XAException {
        return (maskColName);
    }

    /**
     * Get the lower bound for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn lower bound.
     */
    public double getMaskColumnLowerBound() throws XAException {
        return (maskColLb);
    }

    /**
     * Get the upper bound for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn upper bound.
     */
    public double getMaskColumnUpperBound() throws XAException {
        return (maskColUb);
    }

    /**
     * Get the status value for a mask column in the Server.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn status value.
     */
    public int getMaskColumnStatus() throws XAException {
        return (maskColStatus);
    }

    /**
     * Get the coefficient index value for a mask column.
     * previously created via getMaskColumnData
     *
     * @returns maskColumn index value.
     */
    public int getMaskColumnIndex() throws XAException {
        return (maskColIndex);
    }
//------------------------------------------------------------------
}
