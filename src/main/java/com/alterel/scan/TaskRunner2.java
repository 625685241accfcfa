/*
 * Runs one ScanTask on its own thread against a per-task ScanController, which lets WorkerThread
 * bound the task's run time with join.
 */
package com.alterel.scan;

class TaskRunner2
  extends Thread
{
  TaskRunner2(WorkerThread parent, ScanTask task, ScanController result)
  {
    this.parent = parent;
    this.task = task;
    this.result = result;
  }
  
  @Override
  public void run()
  {
    this.task.getTag();
    this.task.start(this.result);
  }
  
  final WorkerThread parent;
  final ScanController result;
  final ScanTask task;
}
