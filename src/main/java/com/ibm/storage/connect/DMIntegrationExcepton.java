/*
 * Checked exception for failures while creating or registering the hardware-layer remote object.
 */
package com.ibm.storage.connect;

public class DMIntegrationExcepton extends Exception
{
  public DMIntegrationExcepton()
  {
  }

  public DMIntegrationExcepton(String msg)
  {
    super(msg);
  }
}
