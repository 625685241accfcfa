package com.solvefen.core.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Delivers update events by id to the listeners registered for that id, on the posting thread,
 * higher priority first.
 */
public class EventBus {
    /** The update's progress, handled by UpdateController; param1 is the step. */
    public static final int EVENT_UPDATE_CONTROL = 1;
    /** The server's versions arrived; param1 is their data. */
    public static final int EVENT_TRIGGER_MONITOR = 2;
    /** An update task changed its status; param1 is its id, param2 the task. */
    public static final int EVENT_TASK_REGISTER = 3;

    public interface EventListener {
        int onEvent(int eventId, Object param1, Object param2);
    }

    private static final EventBus instance = new EventBus();

    /** Per event id, listeners keyed by priority, the highest last. */
    private final Map<Integer, TreeMap<Integer, List<EventListener>>> listeners =
            new TreeMap<Integer, TreeMap<Integer, List<EventListener>>>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(int eventId, EventListener listener, int priority) {
        TreeMap<Integer, List<EventListener>> byPriority = listeners.get(eventId);
        if (byPriority == null) {
            byPriority = new TreeMap<Integer, List<EventListener>>();
            listeners.put(eventId, byPriority);
        }
        List<EventListener> list = byPriority.get(priority);
        if (list == null) {
            list = new ArrayList<EventListener>();
            byPriority.put(priority, list);
        }
        list.add(listener);
    }

    public void post(int eventId, Object param1, Object param2) {
        List<EventListener> targets = new ArrayList<EventListener>();
        synchronized (this) {
            TreeMap<Integer, List<EventListener>> byPriority = listeners.get(eventId);
            if (byPriority != null) {
                for (List<EventListener> list : byPriority.descendingMap().values()) {
                    targets.addAll(list);
                }
            }
        }
        for (EventListener listener : targets) {
            listener.onEvent(eventId, param1, param2);
        }
    }
}
