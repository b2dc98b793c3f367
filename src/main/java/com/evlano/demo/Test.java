package com.evlano.demo;

import com.evlano.jvmi2.SCMEvent;
import com.evlano.jvmi2.SCMEventListener;
import com.evlano.jvmi2.SCMEventManager;

import java.util.Date;

/**
 * A demo program for running under SCM.  It loops until stopped,
 * printing the current date to System.out.
 */
public class Test extends Thread implements SCMEventListener
{
  /**
   * The main thread of this program.  This is mainly used
   * to aid in interrupting this Thread from other places, 
   * like the shutdown hook.
   */
  Thread userThread = this;
	
  /**
   * The Constructor
   */
  public Test()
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
    // Event ID 1 is 'Service Stop', 2 is system shutdown.
    if (evt.getID() == 1)
    {
      System.out.println("Received 'Service Stop' Event.");
      System.out.println("Interrupting Run method...");

      // Interrupt the run method.
      this.interrupt();
    }
    else if (evt.getID() == 2)
    {
      // Event 2 only logs; the run loop keeps going until interrupted.
      System.out.println("The system is shutting down.");
    }
  }

private static class DemoShutdownHook extends Thread
{
  /**
   * The Test instance whose main thread this hook interrupts.
   */
  Test outer;

  private DemoShutdownHook(Test outer) 
  {
    this.outer = outer;
  }

  public void run() 
  {
    // userThread is this Test instance, so the hook stops the run loop if it is still going at
    // exit.
    outer.userThread.interrupt();
    System.out.println("In ShutdownHook, waiting 15 sec to simulate finalization.");
    try {
      this.yield();
      sleep(15000);
    } catch (InterruptedException ie) {}
    System.out.println("Simulated Finalization is complete!");
  }
}

  /**
   * The main logic for this program.  The run method is
   * interrupted when the 'Service Stop' event is received.
   */
  public void run()
  {
    // The hook is registered when this thread starts; at JVM exit it interrupts this thread, then
    // sleeps 15 seconds before returning.
    Runtime.getRuntime().addShutdownHook(new DemoShutdownHook(this));
    Date current = null;
    while (!this.isInterrupted())
    {
      current = new Date();
      System.out.println(current.toString());
      try {
        this.yield();
        sleep(5000);
      } catch (InterruptedException ie) {
        // Catching the exception clears the interrupt flag, so it is set again for the while test
        // to end the loop.
        this.interrupt();
      }
    }
    System.out.println("Run method interrupted!");
    System.out.println("Our custom shutdown hook should now be called.");
  }

  /**
   * The main method
   */
  public static void main(String args[])
  {
    new Test().start();
  }
}
