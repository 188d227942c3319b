package com.renvenix.goloz.socket;

import android.content.Context;
import android.util.Log;

import com.renvenix.goloz.entity.ByteModel;
import com.renvenix.goloz.tools.ByteUtil;
import com.renvenix.goloz.tools.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SimpleSocket {
    static final String Tag ="SSocket";
	private static final int port = 9009;
	/**
	 * Static, so every SimpleSocket instance reads and replaces the same connection; the reader
	 * thread sets it and closeCurrentSocket nulls it.
	 */
	public static Socket socket = null;
	/**
	 * Set by close() to end the reader thread's outer loop and cleared by RunThread; request will
	 * not restart a stopped reader while it is true.
	 */
	public boolean isClose = false;
	private DataInputStream dis;
	private DataOutputStream dos;
	public boolean ok = true;
	public boolean newFriends = false;
    /**
     * Keeps the inner read loop going; reConnect, read errors, timeouts and close clear it, and
     * request refuses to write while it is false.
     */
    public boolean run = true;
    public boolean isFirstLogin = false;
    /**
     * Divided by the 50 ms poll wait to give maxNullNum, the basis for the read timeout.
     */
    public int hearttime = 30 * 1000;
    Thread t;
    SocketListener mSocketListener;
    SimpleSocket instance;
    Context mContext;
    private OnConnectListen mConnectListen;

    public SimpleSocket(SocketListener socketListener ,Context context){
    	instance = this;
    	mContext = context;
    	mSocketListener = socketListener ;
        // ip already holds its field default here, since field initializers run before the
        // constructor body.
        RunThread(ip, port);
    }
    
    public SimpleSocket(SocketListener socketListener ,Context context,String host_ip , OnConnectListen connectListen){
        // Set before RunThread so the new thread connects to this host instead of the default.
        ip = host_ip;
    	instance = this;
    	mContext = context;
    	mSocketListener = socketListener ;
    	mConnectListen = connectListen;
        RunThread(ip, port);
    }

    private int netErrorNum = 0;
    class MyThread extends Thread {
        @Override
        public void run() {
            netErrorNum = 0;
            int packLength = 0;
            int receiveDataLength = 0;
            int readNullTime = 0;
            int waitTime = NO_DADA_WAIT_TIME;
            // Holds one frame being reassembled; 32767 bytes is the largest positive value a
            // two-byte signed length can carry.
            byte[] data = new byte[1024 * 32-1];
            int maxNullNum = hearttime / waitTime;
            while (!isClose) {

                try {
                	
                	mStartConnectTime = System.currentTimeMillis();
                    packLength = 0;
                    receiveDataLength = 0;//已经接收多少数据
                    readNullTime = 0;
                    maxNullNum = hearttime / waitTime;
                    // Drops any previous socket and streams, so the check below always finds
                    // socket null and opens a new connection.
                    closeCurrentSocket();

                    Log.e(Tag, " Start SocketConnect!");
                    if (socket == null || socket.isClosed()) {
                        socket = new Socket();
                        // A connect that fails within 5 seconds lands in the outer catch and then
                        // in the finally block.
                        socket.connect(new InetSocketAddress(ip,port),5000);
                        
                        // Runs on the reader thread, before the read timeout is set.
                        if(mConnectListen != null)
                        	mConnectListen.onConnect(instance);
                        
                        Log.e(Tag, " SocketConnect Successed!");
                        // A read that blocks past 8 seconds throws, and the inner catch turns that
                        // into a dropped connection.
                        socket.setSoTimeout(8000);
                    }

                    dos = new DataOutputStream(socket.getOutputStream());
                    dis = new DataInputStream(socket.getInputStream());

                    run = true;
                    
                    while (run) {
                        if (isClose) {
                            Log.e(Tag, "循环内部设置 isClose");
                            run = false;
                            break;
                        }
                        try {
                            // Polling available() keeps the loop from blocking, so isClose is
                            // checked at least every 50 ms while idle.
                            int n = dis.available();
                            if (n == 0) {
                                readNullTime++;
                                Thread.sleep(waitTime);
                            } else {
                                // First gathers the 2-byte length field, possibly across several
                                // reads.
                                if (receiveDataLength < 2) {
                                    int len = dis.read(data, receiveDataLength,
                                            2 - receiveDataLength);
                                    if (len > 0) {
                                        receiveDataLength += len;
                                        readNullTime = 0;
                                    } else {
                                        run = false;
                                        continue;
                                    }
                                } else {
                                	mSendErrorCount = 0;
                                	mResetNetCount = 0;
                                    // Reads only up to the end of the frame, so bytes of the next
                                    // frame stay in the stream.
                                    int len = dis.read(data, receiveDataLength,
                                            packLength - receiveDataLength);
                                    if (len > 0) {
                                        receiveDataLength += len;
                                        readNullTime = 0;
                                        //如果读到了这个包的最后一个字节
                                        if (receiveDataLength == packLength) {
                                            // The whole frame, header included, is copied out so
                                            // that data can be reused for the next frame.
                                            byte[] buffer = new byte[packLength];
                                            System.arraycopy(data, 0, buffer, 0, packLength);
                                            receiveDataLength = 0;
                                            packLength = 0;
                                            ByteModel byteModel = new ByteModel(buffer);
                                            // Listener exceptions are only logged, so one bad
                                            // message does not drop the connection.
                                            try
                                            {
                                                mSocketListener.onGetInfo(byteModel);
                                            }catch (Exception e){
                                                Log.e(Tag,"收到消息处理异常" ,e);
                                            }
                                        }
                                    } else {
                                        run = false;
                                        continue;
                                    }
                                }
                            }
                            //读超时
                            if (readNullTime != maxNullNum && readNullTime >= maxNullNum + 200 ) {
                                Log.e(Tag, "循环内部设置  超时");
                                run = false;
                            }
                            //读到包头后解析包长度
                            else if (packLength == 0 && receiveDataLength >= 2) {
                                packLength = ByteUtil.getShort(data);
                                // A length below the 8-byte header that sendByte_wifi builds
                                // cannot describe a frame, so the connection is dropped.
                                if (packLength < 8) {
                                    run = false;
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            run = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (dis != null)
                            dis.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if (dos != null)
                            dos.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // close() sets isClose, so the outer loop ends after the first dropped
                    // connection instead of reconnecting.
                    close();
                    try
                    {
                    	// A null ByteModel tells the listener that the connection has ended.
                    	mSocketListener.onGetInfo(null);
                    }catch (Exception e){}

                    Log.i("jh", "connection time out-------------------------");
                }
            }

        }
    }

    private void RunThread() {
        RunThread(ip, port);
    }

    private synchronized void RunThread(String Ip, int Port) {
    	// Cleared first so the new thread's outer loop runs.
    	isClose = false;
        t = new MyThread();
        t.start();
    }

    private void sendInfo(short info, byte b[]) throws IOException {
        sendByte_wifi(info, 0, b);
    }

    /**
     * Only clears run; the reader thread then leaves its inner loop and runs its cleanup.
     */
    public void reConnect() {
    	run = false;
    }

    /**
     * Stops both loops and closes the shared socket, which makes a pending read on the reader
     * thread fail; nulling t lets request see the reader as stopped.
     */
    public void close() {

        Log.e(Tag, "close");
        run = false;
        isClose = true;
        try {
            if (socket != null)
                socket.close();
            if (t != null)
            t.interrupt();
            t = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 关闭当前连接的socket，但不影响线程的运行，也就是说，C/S还能重连。
     */
    private void closeCurrentSocket(){
        try {
            if(dis!=null)
                dis.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(dos!=null)
                dos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (socket != null){
            try {
                socket.close();
                socket = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the socket state rather than the isClose field; a missing socket counts as closed.
     */
    public boolean isClose() {
        return socket == null ? true : socket.isClosed();
    }

    public boolean isConnected() {
        return socket == null ? false : socket.isConnected();
    }
    

    /**
     * Sends only the first a_lenth bytes of b; an a_lenth larger than b.length makes arraycopy
     * throw IndexOutOfBoundsException.
     */
    public boolean sendInfo(short protocal, int from_id, byte[] b, int a_lenth) {
        byte[] mN = b;
        if (b != null && b.length != a_lenth) {
            mN = new byte[a_lenth];
            System.arraycopy(b, 0, mN, 0, a_lenth);
        }
        return sendByte_wifi(protocal, from_id, mN);
    }

    /**
     * Builds a frame from a 2-byte total length, a 2-byte protocol, a 4-byte from_id and the
     * payload; a 5-byte payload gives a total length of 13, and a null payload gives an 8-byte
     * header-only frame.
     */
    public boolean sendByte_wifi(short protocal, int from_id, byte[] array) {

        byte[] b;

        if (array == null) {
            b = new byte[8];
        } else {
            b = new byte[8 + array.length];
        }

        int p = 0;
        // The length counts the header itself; the (short) cast wraps any total above 32767.
        b[p++] = ByteUtil.putShort((short) b.length)[0];
        b[p++] = ByteUtil.putShort((short) b.length)[1];

        b[p++] = ByteUtil.putShort(protocal)[0];
        b[p++] = ByteUtil.putShort(protocal)[1];

        b[p++] = ByteUtil.putInt(from_id)[0];
        b[p++] = ByteUtil.putInt(from_id)[1];
        b[p++] = ByteUtil.putInt(from_id)[2];
        b[p++] = ByteUtil.putInt(from_id)[3];

        if (array != null) {
            int size = array.length;
            System.arraycopy(array, 0, b, p, size);
        }

        // Passes the reader thread's stream, which request replaces with a fresh one from the
        // socket if it is null.
        return request(b, dos, "Error:TB-Send-Error!!!" + protocal , protocal, from_id);
    }


    /**
     * 发送数据
     */
    public boolean sendByte_wifi(short protocal, int from_id, String array) {
        byte[] b;
        // An empty string becomes a header-only frame; otherwise getBytes encodes with the
        // platform default charset.
        if (Utils.isEmpty(array)) {
            return sendByte_wifi(protocal, from_id, (byte[]) null);

        } else
            b = array.getBytes();
        return sendByte_wifi(protocal, from_id, b);
    }

    private static final int NO_DADA_WAIT_TIME = 50;
    private int mSendErrorCount = 0 ;
    private long mStartConnectTime = 0l;
    static final int MAX_ERROR_COUNT = 60;
    private int mResetNetCount = 0;
    private long mExceptionConnectTime = 0;
    private String ip = "192.168.47.1";
    /**
     * 通过当前socket发送数据包
     */
    private synchronized boolean request(byte[] src, OutputStream bos, String errorTag,int protocal,int from_id) {
    	// Every write goes through this synchronized method, so frames from concurrent callers are
    	// not interleaved.
    	boolean isSuccess = false;
    	Log.e(Tag, "golodata w_send golo6 业务id:"+ protocal +"|发送序号：" + from_id);
    	/*
    	 * 线程停止时的表现
    	 */
        if (t == null || !t.isAlive()) {
        	Log.e(Tag, "外部线程已经停止 isClose:"+isClose+"|发送序号：" + from_id);
        	if (!isClose) {
        		Log.e(Tag, "开始重新启动 整体线程|发送序号：" + from_id);
        		RunThread();
        	}
        	return isSuccess;
        }
        // A missing or closed socket also fails the send and tells the reader loop to drop the
        // connection.
        if(socket == null || socket.isClosed() ) {
        	if (socket == null) {
	        	Log.e(Tag, "request return " + " bos == null :" + (bos == null) + "  socket is null"+"|发送序号：" + from_id);
	        } else {
	        	Log.e(Tag, "request return " + " bos == null :" + (bos == null) + "  socket.isClosed():" + socket.isClosed()+"|发送序号：" + from_id);
	        }
	    	reConnect();
	    	return isSuccess;
        }

        // Writes only while the read loop is live; any IOException fails the send and ends that
        // loop through reConnect.
        if (run) {
            try {
                if (bos == null)
                    bos = new DataOutputStream(socket.getOutputStream());

                bos.write(src);
                bos.flush();

                Log.e(Tag, "golodata w_send 发送" + protocal + " Ok|发送序号：" + from_id);
                isSuccess = true;
            } catch (IOException e) {
            	Log.e(Tag, "golodata w_send 发送" + protocal + " Error|发送序号：" + from_id);
                Log.e(Tag, "respone IOException = " + e+"|发送序号：" + from_id);
                e.printStackTrace();
                reConnect();
            }
        } else {
        	Log.e(Tag, "send error:run = false");
        }
        return isSuccess;
    }

    /**
     * onGetInfo runs on the reader thread and receives each complete frame, then null after a
     * connection ends.
     */
    public interface SocketListener {
        void onGetInfo(ByteModel info) throws  Exception;
    }
    
    /**
     * Called on the reader thread right after each successful connect.
     */
    public interface OnConnectListen {
    	void onConnect(SimpleSocket socket);
    }
    
    
}
