import com.evlano.jvmi2.SCMEvent;
import com.evlano.jvmi2.SCMEventListener;
import com.evlano.jvmi2.SCMEventManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

public class Test2 extends Thread implements SCMEventListener {

  /**
   * The port on which we will listen for connections.
   */
  int port;

  /**
   * If quit is true, the server will shutdown.
   */
  volatile boolean quit = false;

  /**
   * The data to send, a small HTML page.
   */
  String data =
    "<html>\n" +
    "<body>\n" +
    "<h1>JVMI 2 Demo</h1>\n" +
    "<p>This demo server simply sends this page.</P>\n" +
    "</body>\n" +
    "</html>";

  /**
   * The calculated length of the contained data.
   */
  int contentLength = data.length();

  /**
   * The HTML document's MIME type, "text/html"
   */
  String contentType = "text/html";

  /**
   * The default port this server will run on.
   */
  public static final int DEFAULT_PORT = 8000;

  /**
   * A static inner class responsible for handling
   * a single client connection.
   */
  static class Connection extends Thread {
    Socket conn;
    Test2 outer;
    public Connection(Test2 outer, Socket conn) {
	this.outer = outer;
	this.conn = conn;
    }
    public void run() {
	try {
	    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
  
  	    PrintWriter out = new PrintWriter(conn.getOutputStream());  

	    String line;
	   
	    //Read the HTTP Request; Print it out.
	    while ((line=in.readLine()) != null) {
		System.out.println(line.trim());
                // A blank line ends the HTTP request headers; any request body is not read.
                if (line.trim().length() <= 0) break;
            }

            //Send the HTTP Response
            out.print("HTTP/1.0 200 OK\r\n");
            out.print("Date: " + new Date() + "\r\n");
            out.print("Server: JVMI Test2\r\n");
            // contentLength is data.length(), a count of chars, computed once when the instance is
            // created.
            out.print("Content-length: " + outer.contentLength + "\r\n");
            // The extra CRLF ends the headers; the body must follow directly after it.
            out.print("Content-type: " + outer.contentType + "\r\n\r\n");
            out.print(outer.data);
	    out.flush();
	} // end try
	catch (Exception e) {
	    System.out.println(e.toString());
	}
	finally {
	    try { conn.close(); } catch (Exception e) {}
	}
	
    } // end run

  } // end static inner class

  /**
   * Construct a Test2 server that listens on the specified port.
   */
  public Test2(int port) {
    this.port = port;
    // Add this class as a listener for SCM Events.
    SCMEventManager.getInstance().addSCMEventListener(this);
  }

  /**
   * A callback method allowing this instance to respond to
   * SCMEvents.
   */
  public void handleSCMEvent(SCMEvent evt)
  {
    // Event ID 1 is 'Service Stop'.
    if (evt.getID() == 1)
    {
      System.out.println("Received 'Service Stop' Event.");

      // Shutdown the server by setting the quit flag to true.
      this.quit = true;
    }
  }

  /**
   * Run the server, listening for connections on port and
   * handling them with the Connection class.
   */
  public void run() {
    try {
        ServerSocket serverSocket = new ServerSocket(this.port);

	// With port 0 the system picks a free port, so the bound port is read back from the socket
	// rather than taken from port.
	System.out.println("Opened Server Socket on Port " + serverSocket.getLocalPort() + "\n");

        // quit is checked only after accept returns, so a stop takes effect once the next
        // connection arrives.
        while(!this.quit) {
            Socket s = serverSocket.accept();
            // Each connection is served on its own thread, so the loop returns to accept at once.
            Connection c = new Connection(this, s);
            c.start();
        } 
    }

    catch(Exception e) { 
	System.out.println(e.toString());
    }

  }

  public static void main(String[] args) {
    int port = DEFAULT_PORT;
    if (args.length > 0)
      try {
        // A non-numeric argument throws and falls back to DEFAULT_PORT, as does a value outside 0
        // to 65535.
        port = Integer.valueOf(args[0]).intValue();
        if ((port < 0) || (port > 65535))
          port = DEFAULT_PORT;
      } catch (Exception e) { port = DEFAULT_PORT; }
    new Test2(port).start();
  }
}
