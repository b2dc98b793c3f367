/*
 * Keeps one shared list of SCMEventListeners and fans each event ID out to them. Listeners join
 * through getInstance().addSCMEventListener and are never removed here, so each one receives every
 * later event. dispatchSCMEvent wraps the ID in a single SCMEvent that all listeners share.
 */
package com.evlano.jvmi2;

import java.util.Vector;

/**
 * Hands the events of the Service Control Manager on to the
 * registered SCMEventListeners.  There is one shared instance.
 */
public class SCMEventManager
{
  /**
   * The one shared instance.
   */
  private static SCMEventManager instance = new SCMEventManager();

  /**
   * The registered listeners, in the order they were added.
   */
  private Vector<SCMEventListener> listeners = new Vector<SCMEventListener>();

  /**
   * Private, so the static instance field holds the only SCMEventManager.
   */
  private SCMEventManager()
  {
  }

  /**
   * Returns the shared instance.
   */
  public static SCMEventManager getInstance()
  {
    return instance;
  }

  /**
   * Add a listener that will receive every SCMEvent from now on.
   */
  public void addSCMEventListener(SCMEventListener listener)
  {
    listeners.addElement(listener);
  }

  /**
   * Called by the service host when the Service Control Manager
   * sends an event: every listener receives it, in the order they
   * were added.
   */
  public void dispatchSCMEvent(int id)
  {
    // The ID is not checked, so any int, not only 1 or 2, reaches the listeners.
    SCMEvent evt = new SCMEvent(id);
    // A copy, so that a listener may be added while the event is handed on.
    SCMEventListener current[] = listeners.toArray(new SCMEventListener[0]);
    // An exception from a listener leaves this method, and the listeners after it do not receive
    // the event.
    for (int i = 0; i < current.length; i++)
      current[i].handleSCMEvent(evt);
  }
}
