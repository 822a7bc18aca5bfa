/*
 * Stand-in for Minecraft's BlockableEventLoop: a thread that runs the tasks handed to it; tell
 * queues a task, runAllTasks runs those queued.
 */
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final Queue<R> pendingRunnables = new ConcurrentLinkedQueue<>();

    protected abstract R wrapRunnable(Runnable runnable);

    public void tell(R task) {
        pendingRunnables.add(task);
    }

    @Override
    public void execute(Runnable task) {
        tell(wrapRunnable(task));
    }

    public void runAllTasks() {
        for (R task; (task = pendingRunnables.poll()) != null; ) task.run();
    }
}
