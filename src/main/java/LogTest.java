import com.evlano.jvmi2.SCMEvent;
import com.evlano.jvmi2.SCMEventListener;
import com.evlano.jvmi2.SCMEventManager;

/**
 * A demo program for running under SCM.  It loops until stopped,
 * printing a value to System.out.
 */
public class LogTest extends Thread implements SCMEventListener
{
  /**
   * The Constructor
   */
  public LogTest()
  {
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

      // Interrupt the run method.
      this.interrupt();
    }
  }

  /**
   * The main logic for this program.  The run method is
   * interrupted when the 'Service Stop' event is received.
   */
  public void run()
  {
    long counter = 0;
    // The loop ends only through the interrupt that handleSCMEvent sends when it receives event ID
    // 1.
    while (!this.isInterrupted())
    {
      counter++;
      System.out.println("Counter value is now " + counter);
      try {
        this.yield();
        sleep(5000);
      } catch (InterruptedException ie) {
        // Catching InterruptedException clears the interrupt flag, so it is set again here to let
        // the while test see it and end the loop.
        this.interrupt();
      }
    }
  }

  /**
   * The main method
   */
  public static void main(String args[])
  {
    new LogTest().start();
  }
}
