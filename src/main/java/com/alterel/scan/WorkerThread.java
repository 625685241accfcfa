/*
 * Drains the owner TaskRunner's queue on one thread. Tasks with a non-positive priority run inline
 * against the shared timer. Others run on a TaskRunner2 thread that is joined for a millisecond
 * budget equal to the priority plus time left over from earlier tasks. However the loop ends, the
 * finally block reports unrun tasks as finished, clears hasPendingTask under the owner's lock,
 * reports progress 2, sets state to 2 and tells CacheManager the scan finished.
 */
package com.alterel.scan;

import android.os.SystemClock;

import com.alterel.func.cache.CacheManager;

class WorkerThread
  extends Thread
{
  WorkerThread(TaskRunner owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (this.owner.queue.isEmpty()) {
        return;
      }
      long carry = 0L;
      for (TaskRunner.QueuedTask queued = (TaskRunner.QueuedTask)this.owner.queue.poll(); queued != null; queued = (TaskRunner.QueuedTask)this.owner.queue.poll())
      {
        if (queued.task == null) {
          continue;
        }
        // Once the timer is stopped, the current task is reported finished here and the rest are
        // reported by the finally block.
        if (this.owner.timer.isStopped())
        {
          if (this.owner.listener != null) {
            this.owner.listener.onTaskFinished(queued.task);
          }
          return;
        }
        if (queued.priority <= 0L)
        {
          queued.task.getTag();
          queued.task.start(this.owner.timer);
          continue;
        }
        ScanController controller = new ScanController();
        Thread thread = new TaskRunner2(this, queued.task, controller);
        int callbackId = this.owner.timer.handle(new ProgressCallbackAdapter(this, controller));
        thread.start();
        // Holds the start time until the join returns, then the elapsed time.
        long elapsed = 0L;
        try
        {
          elapsed = SystemClock.uptimeMillis();
          // The budget is always above zero here, so join never waits without limit.
          thread.join(queued.priority + carry);
          elapsed = SystemClock.uptimeMillis() - elapsed;
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        finally
        {
          // Unused time carries over. With budgets 500 and 300, a first task that finishes in 200
          // leaves 300, so the second may run for 600. If it uses all 600, carry reaches 0 and its
          // controller is finished. After an interruption, elapsed still holds the start time, so
          // carry goes negative and the task is finished.
          carry = queued.priority + carry - elapsed;
          if (carry <= 0L)
          {
            controller.finish();
            carry = 0L;
          }
          if (callbackId >= 0) {
            this.owner.timer.unregister(callbackId);
          }
        }
      }
    }
    finally
    {
      if ((!this.owner.queue.isEmpty()) && (this.owner.listener != null)) {
        for (TaskRunner.QueuedTask queued = (TaskRunner.QueuedTask)this.owner.queue.poll(); queued != null; queued = (TaskRunner.QueuedTask)this.owner.queue.poll()) {
          if (queued.task != null) {
            this.owner.listener.onTaskFinished(queued.task);
          }
        }
      }
      synchronized (this.owner)
      {
        this.owner.hasPendingTask = false;
      }
      if (this.owner.listener != null) {
        this.owner.listener.onProgress(this.owner.state, 2);
      }
      this.owner.state = 2;
      CacheManager.getInstance().onScanFinished();
    }
  }
  
  final TaskRunner owner;
}
