/*
 * Keeps Task2 objects in a map under the string given to addTask, reports whether any of them is
 * running, and looks tasks or their names up by that string, returning null when nothing matches.
 */
package com.ironsource.adqualitysdk.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TaskManager {
    Map<String, Task2> tasks;

    public TaskManager() {
        this.tasks = new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public interface TaskCallback extends Observer {
    }

    final void addTask(String s) {
        // A duplicate key replaces the task stored earlier under it.
        tasks.put(s, new Task2(s));
    }

    public final synchronized boolean isIdle() {
        // The scan walks a copy of the values, not the live map.
        Iterator<Task2> iterator = new ArrayList<>(this.tasks.values()).iterator();

        while (iterator.hasNext()) {
            Task2 task = iterator.next();
            if (task.isRunning()) {
                return false;
            }
        }

        // Also true when no tasks are stored.
        return true;
    }

    // Looks up a task of the given manager by id; null when the map is not set.
    static Task2 getTask(TaskManager manager, String id) {
        Map<String, Task2> tasks = manager.tasks;
        if (tasks != null) {
            return tasks.get(id);
        }
        return null;
    }

    final String getTaskName(String id) {
        Task2 task = tasks != null ? tasks.get(id) : null;
        // Null here cannot tell an unknown id from a task whose name is null.
        return task != null ? task.getName() : null;
    }
}
