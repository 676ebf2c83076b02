/*
 * Background task that sleeps 500 ms and then sets the activity's delayDone flag. The finally
 * block sets the flag even if the sleep is interrupted.
 */
package com.selnevio.xkt.activity.account.entry;

final class SplashDelayRunnable implements Runnable
{
  final EntryActivity activity;
  
  SplashDelayRunnable(EntryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(500L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    finally
    {
      activity.delayDone = true;
    }
  }
}
