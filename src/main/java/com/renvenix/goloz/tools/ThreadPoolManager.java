/*
 * Keeps one five-thread pool per name in a static map; startTaskThread submits work and keeps its
 * Future so the pool's tasks can be cancelled together, and release shuts every pool down.
 */
package com.renvenix.goloz.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A small thread pool per name; the tasks started on it can be cancelled by that name.
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 5;
    private static final Map<String, ThreadPoolManager> managers = new HashMap<String, ThreadPoolManager>();

    /**
     * A fixed pool, so a sixth task waits until one of the five threads is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
    private final List<Future<?>> tasks = new ArrayList<Future<?>>();

    private ThreadPoolManager() {
    }

    /**
     * The same name always gives the same manager until release clears the map.
     */
    public static synchronized ThreadPoolManager getInstance(String name) {
        ThreadPoolManager manager = managers.get(name);
        if (manager == null) {
            manager = new ThreadPoolManager();
            managers.put(name, manager);
        }
        return manager;
    }

    public synchronized void startTaskThread(Runnable task) {
        // Finished Futures are pruned on each submit, so the list holds only tasks that may still
        // need cancelling.
        Iterator<Future<?>> it = tasks.iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        tasks.add(executor.submit(task));
    }

    /** Cancels the tasks started under name; running ones are interrupted only if asked. */
    public void cancelTaskThreads(String name, boolean mayInterruptIfRunning) {
        ThreadPoolManager manager;
        // Same lock as the static synchronized methods, so the lookup does not race getInstance or
        // release.
        synchronized (ThreadPoolManager.class) {
            manager = managers.get(name);
        }
        if (manager != null) {
            manager.cancelAll(mayInterruptIfRunning);
        }
    }

    private synchronized void cancelAll(boolean mayInterruptIfRunning) {
        // Tasks that are already done are not affected; tasks still waiting never start.
        for (Future<?> task : tasks) {
            task.cancel(mayInterruptIfRunning);
        }
        // Cleared so a later cancel does not touch these Futures again.
        tasks.clear();
    }

    /** Stops every pool; getInstance makes new ones afterwards. */
    public static synchronized void release() {
        for (ThreadPoolManager manager : managers.values()) {
            // shutdownNow interrupts running tasks and drops waiting ones.
            manager.executor.shutdownNow();
        }
        managers.clear();
    }
}
