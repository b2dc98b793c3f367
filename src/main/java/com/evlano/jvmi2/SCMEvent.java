/*
 * Wraps the integer ID of one Service Control Manager event; SCMEventManager builds one for each
 * dispatch and passes it to every listener.
 */
package com.evlano.jvmi2;

/**
 * An event sent by the Service Control Manager.  Event ID 1 is
 * 'Service Stop', 2 is system shutdown.
 */
public class SCMEvent
{
  /**
   * The ID of this event.
   */
  private int id;

  /**
   * Construct an SCMEvent with the given ID.
   */
  public SCMEvent(int id)
  {
    this.id = id;
  }

  /**
   * Returns the ID of this event.
   */
  public int getID()
  {
    return id;
  }
}
