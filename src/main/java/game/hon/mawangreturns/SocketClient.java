/*
 * Holds client connection state: a status integer starting at zero, a message list, a fixed host
 * and port, and separate send and receive buffers created in the constructor. Finalization only
 * logs.
 */
package game.hon.mawangreturns;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.ArrayList;

public class SocketClient
{

    public SocketClient()
    {
        state = 0;
        messages = new ArrayList();
        host = "192.168.11.3";
        port = 5050;
        sendBuffer = new NetBuffer();
        receiveBuffer = new NetBuffer();
        new InetSocketAddress(host,port);
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        Log.d("JNET","end");
    }
    
    int state;
    ArrayList messages;
    private String host;
    private int port;
    private NetBuffer sendBuffer;
    private NetBuffer receiveBuffer;
    InetSocketAddress address;
}
