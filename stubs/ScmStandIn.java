/*
 * A stand-in for the Windows Service Control Manager and for the
 * service launcher that runs a Java class under it; neither can
 * run here.  Run it against the built classes:
 *
 *   java -cp target/classes stubs/ScmStandIn.java <main class> [its arguments]
 *
 * It calls the class's main method with the remaining arguments,
 * then reads standard input: each line is an SCM event ID
 * (1 = Service Stop, 2 = system shutdown) that it hands to
 * SCMEventManager, as the Service Control Manager would.
 */
import com.evlano.jvmi2.SCMEventManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ScmStandIn
{
  public static void main(String args[]) throws Exception
  {
    String programArgs[] = new String[args.length - 1];
    System.arraycopy(args, 1, programArgs, 0, programArgs.length);
    Class.forName(args[0]).getMethod("main", String[].class)
      .invoke(null, new Object[] { programArgs });

    // A daemon thread, so that the JVM ends when the program's own
    // threads end, as it does under the launcher.
    Thread events = new Thread()
    {
      public void run()
      {
        try {
          BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
          String line;
          while ((line = in.readLine()) != null) {
            try {
              SCMEventManager.getInstance().dispatchSCMEvent(Integer.parseInt(line.trim()));
            } catch (NumberFormatException nfe) {
              System.err.println("Not an SCM event ID: " + line);
            }
          }
        } catch (Exception e) {
          System.err.println(e.toString());
        }
      }
    };
    events.setDaemon(true);
    events.start();
  }
}
