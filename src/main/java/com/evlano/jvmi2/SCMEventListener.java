package com.evlano.jvmi2;

/**
 * A program that wants to respond to SCM Events implements this
 * interface and adds itself to the SCMEventManager.
 */
public interface SCMEventListener
{
  /**
   * Called for every SCMEvent that the SCMEventManager dispatches.
   */
  public void handleSCMEvent(SCMEvent evt);
}
