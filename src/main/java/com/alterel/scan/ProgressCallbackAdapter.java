/*
 * Passes each ScanCallback2 event to the matching ScanController method. WorkerThread registers
 * one for each timed task through timer.handle, so timer events reach that task's controller until
 * the id is unregistered after the join.
 */
package com.alterel.scan;

class ProgressCallbackAdapter
  implements ScanCallback2
{
  ProgressCallbackAdapter(WorkerThread parent, ScanController holder)
  {
    this.parent = parent;
    this.holder = holder;
  }
  
  @Override
  public void onBegin()
  {
    this.holder.begin();
  }
  
  @Override
  public void onFinish()
  {
    this.holder.finish();
  }
  
  @Override
  public void onPause()
  {
    this.holder.pause();
  }
  
  @Override
  public void onResume()
  {
    this.holder.resume();
  }
  
  @Override
  public void onTimeout(long timeout)
  {
    this.holder.timeout(timeout);
  }
  
  final ScanController holder;
  final WorkerThread parent;
}
