package com.branotia.xa.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import com.branotia.xa.RT1Callback;
import com.branotia.xa.RT1CallbackInfo;
import com.branotia.xa.XAException;
import com.branotia.xa.sOptimizer;

/**
 * Stand-in for the solver server that cOptimizer connects to. It listens on a port for requests
 * and on the next port for compressed data, and serves every client that connects to both with
 * its own sOptimizer, calling that object's public natives the way sOptimizer's own methods call
 * them. The engine behind it is the library sOptimizer loads.
 * Started as: java -Djava.library.path=target/native -cp target/classes:target/test-classes
 * com.branotia.xa.server.XAServer [port], with port 1565 when none is given.
 */
public class XAServer
{
    private final ServerSocket mainListener;
    private final ServerSocket zipListener;
    private final Thread acceptor;

    private XAServer(int port) throws IOException
    {
        mainListener = new ServerSocket(port);
        try
        {
            zipListener = new ServerSocket(port + 1);
        }
        catch ( IOException e )
        {
            mainListener.close();
            throw e;
        }
        acceptor = new Thread(this::acceptClients, "XAServer " + port);
        acceptor.setDaemon(true);
    }

    /**
     * Listens on port and port+1 and serves clients on a thread of its own until close.
     */
    public static XAServer start(int port) throws IOException
    {
        XAServer server = new XAServer(port);
        server.acceptor.start();
        return server;
    }

    /**
     * Stops accepting clients. Sessions already open run on until their clients close.
     */
    public void close()
    {
        closeQuietly(mainListener);
        closeQuietly(zipListener);
    }

    private static void closeQuietly(Closeable c)
    {
        try
        {
            c.close();
        }
        catch ( IOException e )
        {
        }
    }

    public static void main(String[] args) throws Exception
    {
        int port = 1565;
        if ( args.length > 0 )
        {
            port = Integer.parseInt(args[0]);
        }
        XAServer server = start(port);
        System.out.println("Serving on ports " + port + " and " + (port + 1));
        server.acceptor.join();
    }

    private void acceptClients()
    {
        // A client connects to the request port first and to the data port right after, so the
        // two connections are paired in the order they arrive.
        try
        {
            while ( true )
            {
                Socket main = mainListener.accept();
                Socket zip = zipListener.accept();
                Thread t = new Thread(new Session(main, zip), "XAServer session");
                t.setDaemon(true);
                t.start();
            }
        }
        catch ( IOException e )
        {
            // The listeners were closed.
        }
    }

    /**
     * One client. Requests are read and answered in order on the thread that runs it, and
     * callbacks are relayed to the client from inside the solve on that same thread.
     */
    private static class Session implements Runnable, RT1Callback
    {
        private final Socket main;
        private final Socket zip;
        private final DataInputStream in;
        private final DataOutputStream out;
        private final InputStream zipIn;
        private final OutputStream zipOut;
        private sOptimizer opt = null;
        // rc[0] holds the code of the last native call and goes back in every reply.
        private final int[] rc = new int[50];
        private short rowNameSize = 12;
        private short colNameSize = 14;
        private String UTFormat = "UTF8";
        // Set by a successful solve. Sensitivity uses it to tell column indexes from row indexes.
        private int NumberOfColumns = 0;
        private int[] maskIndex = {0};
        private int maskBatch = 50;

        Session(Socket main, Socket zip) throws IOException
        {
            this.main = main;
            this.zip = zip;
            in = new DataInputStream(new BufferedInputStream(main.getInputStream(), 4096));
            out = new DataOutputStream(new BufferedOutputStream(main.getOutputStream(), 4096));
            zipIn = zip.getInputStream();
            zipOut = zip.getOutputStream();
        }

        public void run()
        {
            try
            {
                // Version 8, release 2 and the process id open the session.
                out.writeInt(8);
                out.writeInt(2);
                out.writeInt((int) ProcessHandle.current().pid());
                out.flush();
                while ( serve(in.readInt()) )
                {
                }
            }
            catch ( EOFException e )
            {
                // The client went away without a shutdown request.
            }
            catch ( IOException | RuntimeException e )
            {
                System.out.println("Session ended: " + e);
            }
            finally
            {
                if ( opt != null )
                {
                    opt.close();
                }
                closeQuietly(main);
                closeQuietly(zip);
            }
        }

        /**
         * Answers one request. Returns false when the session ends.
         */
        private boolean serve(int method) throws IOException
        {
            short frc;
            if ( opt == null && method != 1000 )
            {
                return false;
            }
            switch ( method )
            {
                case 1000:
                    initialize();
                    break;
                case 1100:
                {
                    String cmd = in.readUTF();
                    // Polling concerns only the link to the client, so it is answered here with
                    // the code of an initialized engine.
                    if ( cmd.equals(" Polling No ") )
                    {
                        frc = 0;
                        rc[0] = 2;
                    }
                    else
                    {
                        frc = opt.XACLP(rc, cmd);
                    }
                    reply(method, frc);
                    out.flush();
                    break;
                }
                case 1200:
                {
                    in.readInt();
                    rowNameSize = in.readShort();
                    colNameSize = in.readShort();
                    in.readInt();
                    int maxRow = in.readInt();
                    int maxCol = in.readInt();
                    int maxNzo = in.readInt();
                    // No points come with it, so only the name sizes and limits reach the engine.
                    frc = opt.XARCCI(rc, new byte[10001 * (rowNameSize + 1)], new byte[10001 * (colNameSize + 1)],
                            new double[10000], rowNameSize, colNameSize, 0, maxRow, maxCol, maxNzo, (short) 9);
                    reply(method, frc);
                    out.flush();
                    break;
                }
                case 1300:
                    loadPoints();
                    break;
                case 1400:
                    solve();
                    break;
                case 1500:
                case 1800:
                {
                    String name = in.readUTF();
                    double[] activity = {0.0};
                    frc = opt.XAACTC(rc, name, activity, method == 1500 ? colNameSize : rowNameSize);
                    reply(method, frc);
                    out.writeDouble(activity[0]);
                    out.flush();
                    break;
                }
                case 1600:
                {
                    short nameSize = in.readShort();
                    String name = in.readUTF();
                    double[] dual = {0.0};
                    frc = opt.XADUALC(rc, name, dual, nameSize);
                    reply(method, frc);
                    out.writeDouble(dual[0]);
                    out.flush();
                    break;
                }
                case 1900:
                {
                    short nameSize = in.readShort();
                    String name = in.readUTF();
                    double[][] v = new double[7][1];
                    int[] status = {0};
                    frc = opt.XAVAR(rc, -2, name, nameSize, v[0], v[1], status, v[2], v[3], v[4], v[5], v[6]);
                    reply(method, frc);
                    writeInformation(status[0], v);
                    out.flush();
                    break;
                }
                case 2000:
                    copyLogFile();
                    break;
                case 2100:
                {
                    int[] info = new int[80];
                    info[0] = 4 * info.length;
                    frc = opt.XAMODEL(rc, info);
                    reply(method, frc);
                    for ( int i = 0; i < info.length; i++ )
                    {
                        out.writeInt(info[i]);
                    }
                    out.flush();
                    break;
                }
                case 2200:
                    sensitivity(method, in.readUTF(), colNameSize);
                    break;
                case 2300:
                {
                    short nameSize = in.readShort();
                    sensitivity(method, in.readUTF(), nameSize);
                    break;
                }
                case 7000:
                {
                    int interval = in.readInt();
                    frc = 0;
                    try
                    {
                        opt.setCallbackHandler(this, interval);
                    }
                    catch ( XAException e )
                    {
                        frc = 1;
                    }
                    rc[0] = opt.getRc();
                    reply(method, frc);
                    out.flush();
                    break;
                }
                case 8900:
                {
                    boolean tracing = in.readBoolean();
                    String fileName = in.readUTF();
                    if ( tracing )
                    {
                        opt.setServerTraceOn(fileName);
                    }
                    else
                    {
                        opt.setServerTraceOff();
                    }
                    // The reply carries frc alone.
                    out.writeInt(method + 1);
                    out.writeShort(0);
                    out.flush();
                    break;
                }
                case 8920:
                    opt.sendMessageToServer(in.readUTF());
                    break;
                case 10000:
                {
                    String mask = in.readUTF();
                    int[] count = {in.readInt()};
                    maskBatch = in.readInt();
                    maskIndex = new int[1];
                    frc = opt.XAMASK(rc, mask, count);
                    reply(method, frc);
                    out.writeInt(count[0]);
                    out.flush();
                    break;
                }
                case 10010:
                    maskColumns();
                    break;
                default:
                    // 9000 ends the session without a reply. Any other code leaves the stream
                    // out of step, so the session ends as well.
                    return false;
            }
            return true;
        }

        private void reply(int method, short frc) throws IOException
        {
            out.writeInt(method + 1);
            out.writeShort(frc);
            out.writeInt(rc[0]);
        }

        private void initialize() throws IOException
        {
            in.readUTF();
            UTFormat = in.readUTF();
            in.readBoolean();
            for ( int i = 0; i < 5; i++ )
            {
                rc[i] = in.readInt();
            }
            int maxMem = in.readInt();
            int memRsrv = in.readInt();
            int windowStatus = in.readInt();
            short frc;
            opt = new sOptimizer(maxMem);
            opt.setUnicodeEncodingIdentifier(UTFormat);
            try
            {
                frc = opt.XAINIT(rc, maxMem, memRsrv, windowStatus, (short) 0);
            }
            catch ( UnsatisfiedLinkError e )
            {
                // Without the engine library the client is told the library is missing.
                frc = 1;
                rc[0] = 993;
            }
            reply(1000, frc);
            out.flush();
        }

        /**
         * A batch of points: the header on the request socket, the names and values on the
         * request socket or, as one deflate stream, on the data socket.
         */
        private void loadPoints() throws IOException
        {
            int n = in.readInt();
            byte[] rowNames = new byte[in.readInt()];
            byte[] colNames = new byte[in.readInt()];
            double[] values = new double[n];
            if ( in.readBoolean() )
            {
                Inflater inflater = new Inflater();
                DataInputStream zin = new DataInputStream(new InflaterInputStream(zipIn, inflater));
                readPoints(zin, rowNames, colNames, values);
                // The rest of the stream, its checksum included, is read so the next batch starts
                // clean.
                while ( zin.read() != -1 )
                {
                }
                inflater.end();
            }
            else
            {
                readPoints(in, rowNames, colNames, values);
            }
            short frc = opt.XARCCM(rc, rowNames, colNames, values, n, (short) 9);
            reply(1300, frc);
            out.flush();
        }

        private void readPoints(DataInputStream from, byte[] rowNames, byte[] colNames, double[] values)
                throws IOException
        {
            from.readFully(rowNames);
            from.readFully(colNames);
            for ( int i = 0; i < values.length; i++ )
            {
                values[i] = from.readDouble();
            }
        }

        /**
         * The client has already sent the closing Status point, so the solve starts at once. The
         * objective and info area follow only a solve that ends with frc 0.
         */
        private void solve() throws IOException
        {
            in.readBoolean();
            short[] modelStatus = {0};
            short[] solverStatus = {0};
            int[] info = new int[80];
            double[] objValue = {0.0};
            short frc = opt.XASOLV(rc, modelStatus, solverStatus);
            if ( frc == 0 )
            {
                info[0] = 4 * info.length;
                frc = opt.XAMODEL(rc, info);
                NumberOfColumns = info[22];
                frc = opt.XAACTC(rc, "Obj", objValue, rowNameSize);
            }
            reply(1400, frc);
            out.writeShort(modelStatus[0]);
            out.writeShort(solverStatus[0]);
            if ( frc == 0 )
            {
                out.writeDouble(objValue[0]);
                for ( int i = 0; i < info.length; i++ )
                {
                    out.writeInt(info[i]);
                }
                out.writeDouble(opt.XAGETDOUBLE(info, 2));
                out.writeDouble(opt.XAGETDOUBLE(info, 4));
                out.writeDouble(opt.XAGETDOUBLE(info, 6));
            }
            out.flush();
        }

        /**
         * Objective (2200) or activity (2300) ranges of a column or row. A name that is not found,
         * or a range the engine cannot give, leaves zeros and "???".
         */
        private void sensitivity(int method, String name, short nameSize) throws IOException
        {
            int[] index = {0};
            int[] lbIndex = {-2};
            int[] ubIndex = {-2};
            double[] lbRange = {0.0};
            double[] ubRange = {0.0};
            double[][] v = new double[7][1];
            int[] status = {0};
            String lbName = "???";
            String ubName = "???";
            short frc = 1;
            if ( opt.XANDXNUM(rc, index, name, nameSize) == 0 )
            {
                if ( method == 2200 )
                {
                    frc = opt.XAANAL(rc, index[0], lbIndex, lbRange, ubIndex, ubRange);
                }
                else
                {
                    frc = opt.XAANALA(rc, index[0], lbIndex, lbRange, ubIndex, ubRange);
                }
                if ( frc == 0 )
                {
                    // Rows are looked up with the column name size here too, as sOptimizer does.
                    frc = opt.XAVAR(rc, index[0], name, colNameSize, v[0], v[1], status, v[2], v[3], v[4], v[5], v[6]);
                    lbName = boundName(lbIndex[0]);
                    ubName = boundName(ubIndex[0]);
                }
                else
                {
                    lbRange[0] = 0.0;
                    ubRange[0] = 0.0;
                }
            }
            reply(method, frc);
            writeInformation(status[0], v);
            out.writeUTF(lbName);
            out.writeDouble(lbRange[0]);
            out.writeUTF(ubName);
            out.writeDouble(ubRange[0]);
            out.flush();
        }

        private String boundName(int index)
        {
            if ( index == -1 )
            {
                return "UnB";
            }
            if ( index < 0 )
            {
                return "???";
            }
            byte[] name = new byte[index < NumberOfColumns ? colNameSize : rowNameSize];
            opt.XANAME(rc, index, name);
            return decode(name, "???");
        }

        private String decode(byte[] name, String otherwise)
        {
            try
            {
                return new String(name, UTFormat).trim();
            }
            catch ( UnsupportedEncodingException e )
            {
                return otherwise;
            }
        }

        private void writeInformation(int status, double[][] v) throws IOException
        {
            out.writeInt(status);
            for ( int i = 0; i < v.length; i++ )
            {
                out.writeDouble(v[i][0]);
            }
        }

        /**
         * Copies a file of the server to the client line by line, ending with the line "!?xa?!".
         */
        private void copyLogFile() throws IOException
        {
            String fileName = in.readUTF();
            boolean compressed = in.readBoolean();
            List<String> lines = new ArrayList<String>();
            short frc = 0;
            try ( BufferedReader reader = new BufferedReader(new FileReader(fileName)) )
            {
                String line;
                while ( (line = reader.readLine()) != null )
                {
                    lines.add(line);
                }
            }
            catch ( IOException e )
            {
                frc = 1;
            }
            // This reply carries frc alone, and nothing follows a failure.
            out.writeInt(2001);
            out.writeShort(frc);
            if ( frc != 0 )
            {
                out.flush();
                return;
            }
            lines.add("!?xa?!");
            if ( compressed )
            {
                out.flush();
                // The whole deflate stream is built first and sent in one write.
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                DeflaterOutputStream deflater = new DeflaterOutputStream(block);
                DataOutputStream zout = new DataOutputStream(deflater);
                for ( String line : lines )
                {
                    zout.writeUTF(line);
                }
                deflater.finish();
                zipOut.write(block.toByteArray());
                zipOut.flush();
            }
            else
            {
                for ( String line : lines )
                {
                    out.writeUTF(line);
                }
                out.flush();
            }
        }

        /**
         * The next batch of columns matching the mask. Fewer than a full batch ends with a record
         * of index -1.
         */
        private void maskColumns() throws IOException
        {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            DataOutputStream records = new DataOutputStream(block);
            int[] status = {0};
            double[][] v = new double[5][1];
            byte[] name = new byte[colNameSize];
            short frc = 0;
            int n = 0;
            while ( n < maskBatch )
            {
                Arrays.fill(name, (byte) 0);
                // A return of 1 means a column was fetched.
                frc = opt.XAGETC(rc, maskIndex, name, colNameSize, v[0], v[1], status, v[2], v[3], v[4]);
                if ( frc != 1 )
                {
                    break;
                }
                records.writeInt(maskIndex[0]);
                records.writeInt(status[0]);
                for ( int i = 0; i < v.length; i++ )
                {
                    records.writeDouble(v[i][0]);
                }
                records.writeUTF(decode(name, ""));
                n++;
            }
            if ( n < maskBatch )
            {
                records.writeInt(-1);
                records.writeInt(0);
                for ( int i = 0; i < v.length; i++ )
                {
                    records.writeDouble(0.0);
                }
                records.writeUTF("");
            }
            // The client reads records only when rc is 10 or less, so the end of the columns is
            // reported with 0 and a failure with the engine's own code.
            int code = rc[0];
            if ( frc <= 1 && code > 10 )
            {
                code = 0;
            }
            out.writeInt(10011);
            out.writeShort(frc);
            out.writeInt(code);
            if ( code <= 10 )
            {
                records.flush();
                block.writeTo(out);
            }
            out.flush();
        }

        /**
         * Every event is sent to the client as a callback message. Its answer 1422 asks the
         * engine to stop the solve.
         */
        private void relay()
        {
            try
            {
                out.writeInt(1420);
                out.writeShort(0);
                out.writeInt(opt.getRc());
                for ( int i = 0; i < 15; i++ )
                {
                    out.writeInt(opt.getIntXART1CbData(i));
                }
                for ( int i = 0; i < 20; i++ )
                {
                    out.writeDouble(opt.getDoubleXART1CbData(i));
                }
                out.flush();
                int answer = in.readInt();
                if ( answer == 1422 )
                {
                    opt.XAMSGINPUT(new int[50], (short) 26);
                }
                else if ( answer != 1421 )
                {
                    throw new IOException("Callback answered with " + answer);
                }
            }
            catch ( IOException e )
            {
                throw new UncheckedIOException(e);
            }
        }

        public void startingToSolve(RT1CallbackInfo info)
        {
            relay();
        }

        public void infeasibleIteration(RT1CallbackInfo info)
        {
            relay();
        }

        public void feasibleIteration(RT1CallbackInfo info)
        {
            relay();
        }

        public void integerNodeGenerated(RT1CallbackInfo info)
        {
            relay();
        }

        public void integerSolutionFound(RT1CallbackInfo info)
        {
            relay();
        }

        public void solverComplete(RT1CallbackInfo info)
        {
            relay();
        }
    }
}
