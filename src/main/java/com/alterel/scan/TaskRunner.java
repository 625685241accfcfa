/*
 * Runs queued scan tasks on a `WorkerThread` built around the runner. `start` resets the shared
 * `ScanController` to idle, creates the thread and reports the move from idle to busy to the
 * listener under the runner's lock. It then starts the thread outside the lock. `pause`, `resume`
 * and `setDelay` only forward to the controller while a thread exists, and `waitForExit` joins
 * that thread.
 */
package com.alterel.scan;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queues scan tasks and runs them on a WorkerThread. Tasks can be added only while no worker
 * thread exists, that is, before start.
 */
public class TaskRunner {
  /**
   * Only `start` changes this field in the code shown; nothing here sets it back to idle.
   */
  protected int state = STATE_IDLE; //if state == STATE_BUSY, then thread != NULL
  public static final int STATE_IDLE = 0;
  public static final int STATE_BUSY = 1;
  protected ScanController timer = new ScanController();
  protected Thread thread = null;
  protected Queue queue = new LinkedList();
public static final int PRIORITY_LOW = 0;
public static final int PRIORITY_NORMAL = 1;
public static final int PRIORITY_HIGH = 2;
  protected TaskListener listener = null;
  protected boolean hasPendingTask = false;
  public interface TaskListener {
    void onProgress(int prevState, int newState);
    void onTaskFinished(ScanTask task);
  }
  protected class QueuedTask {
    public ScanTask task = null;
    /**
     * The priority is only stored. The queue is a `LinkedList`, so `offer` appends in arrival
     * order.
     */
    public int priority = PRIORITY_LOW;
    public QueuedTask(ScanTask task, int priority) {
      this.task = task;
      this.priority = priority;
    }
  }
  /**
   * Returns -1 for a negative timeout, -2 when no thread exists, -3 if interrupted, 1 when the
   * whole timeout elapsed and 0 otherwise. A timeout of 0 joins without limit and skips the
   * elapsed check, so it returns 0.
   */
  public int waitForExit(long timeout) {
    int result = 0;
    if (timeout >= 0) {
      Thread threadx = null;
      synchronized(this) {
        threadx = this.thread;
      }
      if (threadx != null) { // join
        do {
          try {
            long start = SystemClock.uptimeMillis();
            threadx.join(timeout);
            long stop = SystemClock.uptimeMillis();
            if (timeout > 0 && (timeout - (stop - start)) <= 0) {
              result = 1; // timeout
              break;
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
            result = -3;
            break;
          }
        } while (false);
      } else {
        result = -2; // not running
      }
    } else {
      result = -1;
    }
    return result;
  }
  public void setListener(TaskListener listener) {
    this.listener = listener;
  }
  public synchronized boolean isPending() {
    return this.hasPendingTask;
  }
  
  public boolean addTask(ScanTask task) {
    boolean result = false;
     if(task != null) {
      synchronized (this) {
        if (this.thread == null) {
          this.hasPendingTask = true;
          this.queue.offer(new QueuedTask(task, PRIORITY_LOW));
          result = true;
        }
      }
    }
    return result;
  }
  public boolean addTaskWithPriority(ScanTask task, int priority) {
    boolean result = false;
     // Negative priorities are rejected, and so is any task added once a thread exists.
     if(task != null && priority >= PRIORITY_LOW) {
      synchronized (this) {
        if (this.thread == null) {
          this.hasPendingTask = true;
          this.queue.offer(new QueuedTask(task, priority));
          result = true;
        }
      }
    }
    return result;
  }
  public void setDelay(long delay) {
    synchronized (this) {
      if (this.thread != null)
        this.timer.timeout(delay);
    }
  }
  public boolean start() {
    boolean result = true;
    int current = STATE_IDLE;
    Thread thread = null;
    synchronized (this) {
      do {
        if (this.thread != null) {
          result = false; // already running
          break;
        }
        this.timer.setState(ScanController2.STATE_IDLE);
        thread = this.thread = new WorkerThread(this);
        current = STATE_BUSY;
      } while(false);
      if (result) {
        // The listener is called while the lock is held, before the new state is stored, so it
        // receives the previous and new values.
        if (this.listener != null)
          this.listener.onProgress(this.state, current);
        this.state = current;
      }
    }
    if (thread != null) {
      thread.start();
    }
    return result;
  }
  public boolean pause() {
    boolean result = true;
    synchronized (this) {
      do {
        if (this.thread == null) {
          result = false;
          break;
        }
        this.timer.pause();
      } while(false);
    }
    return result;
  }
  public int getState() {
    return this.state;
  }
  public void resume() {
    synchronized (this) {
      do {
        if (this.thread == null) {
          break;
        }
        this.timer.resume();
      } while(false);
    }
  }
  public boolean isRunning() {
    return this.state == STATE_BUSY;
  }
}
