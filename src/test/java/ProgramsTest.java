/*
 * Starts LogTest, Test2 and com.evlano.demo.Test as threads, sends them events through the shared
 * SCMEventManager as the service host would, and checks what they print. Each test redirects
 * System.out into the buffer out and restores it afterwards, and await polls that buffer. The
 * manager has no way to remove a listener, so any listener a program registers also receives the
 * events that later tests dispatch.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlano.jvmi2.SCMEventManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs each program's real class and sends it SCM events the way
 * the service host does.
 */
public class ProgramsTest
{
  PrintStream original = System.out;
  ByteArrayOutputStream out = new ByteArrayOutputStream();

  @BeforeEach
  void captureOutput()
  {
    // Autoflush pushes each println into the buffer at once, so await sees the text as soon as a
    // program prints it.
    System.setOut(new PrintStream(out, true));
  }

  @AfterEach
  void restoreOutput()
  {
    System.setOut(original);
  }

  /**
   * Waits up to 10 seconds for the programs to print text.
   */
  String await(String text) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 10000;
    while (!out.toString().contains(text))
    {
      // Fails once 10 seconds have passed and shows the text it wanted along with everything
      // printed so far. Until then it checks again every 50 ms.
      assertTrue(System.currentTimeMillis() < end, "Not printed: " + text + "\n" + out);
      Thread.sleep(50);
    }
    return out.toString();
  }

  @Test
  void logTestCountsUntilServiceStop() throws Exception
  {
    LogTest program = new LogTest();
    program.start();
    await("Counter value is now 1");
    SCMEventManager.getInstance().dispatchSCMEvent(1);
    program.join(5000);
    assertFalse(program.isAlive());
    await("Received 'Service Stop' Event.");
  }

  @Test
  void test2ServesThePageUntilServiceStop() throws Exception
  {
    // Port 0 is passed, and the port actually opened is read back from the printed "Port N" text.
    Test2 server = new Test2(0);
    server.start();
    Matcher opened = Pattern.compile("Port (\\d+)").matcher(await("Opened Server Socket"));
    assertTrue(opened.find());
    int port = Integer.parseInt(opened.group(1));

    String response = get(port);
    assertTrue(response.startsWith("HTTP/1.0 200 OK\r\n"), response);
    assertTrue(response.contains("\r\nContent-length: 98\r\nContent-type: text/html\r\n\r\n"
      + "<html>\n<body>\n<h1>JVMI 2 Demo</h1>\n"), response);
    assertTrue(response.endsWith("</html>"), response);
    await("GET / HTTP/1.0");

    // The test expects the server to stay alive after the stop event and to end only once one more
    // request reaches it.
    SCMEventManager.getInstance().dispatchSCMEvent(1);
    assertTrue(server.isAlive());
    get(port);
    server.join(5000);
    assertFalse(server.isAlive());
  }

  String get(int port) throws Exception
  {
    Socket s = new Socket("localhost", port);
    s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes("US-ASCII"));
    // readAllBytes returns only when the server closes the connection, so this holds the whole
    // response.
    String response = new String(s.getInputStream().readAllBytes(), "US-ASCII");
    s.close();
    return response;
  }

  @Test
  void test2FallsBackToPort8000() throws Exception
  {
    String java = System.getProperty("java.home") + "/bin/java";
    // One argument is not a number, and the other is above 65535, the highest TCP port. Both are
    // expected to fall back to port 8000.
    String arguments[] = { "not-a-port", "65536" };
    for (int i = 0; i < arguments.length; i++)
    {
      Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        "Test2", arguments[i]).redirectErrorStream(true).start();
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        assertEquals("Opened Server Socket on Port 8000", in.readLine(), arguments[i]);
      } finally {
        // Ending each process and waiting for it frees port 8000 before the next argument tries
        // it.
        p.destroy();
        p.waitFor();
      }
    }
  }

  @Test
  void demoTestPrintsTheDateUntilServiceStop() throws Exception
  {
    com.evlano.demo.Test program = new com.evlano.demo.Test();
    program.start();
    await(" " + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "\n");

    // Event 2 is expected to print a message without ending the program, and only event 1 ends it.
    SCMEventManager.getInstance().dispatchSCMEvent(2);
    await("The system is shutting down.");
    assertTrue(program.isAlive());

    SCMEventManager.getInstance().dispatchSCMEvent(1);
    program.join(5000);
    assertFalse(program.isAlive());
    await("Run method interrupted!");
  }
}
