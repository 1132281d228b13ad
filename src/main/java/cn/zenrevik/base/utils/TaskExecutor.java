/*
 * Runs each command on a WorkerThread taken from a small shared stack of idle workers, creating a
 * new worker when the stack is empty.
 */
package cn.zenrevik.base.utils;

public final class TaskExecutor {
    static volatile int poolSize = 0;
    static WorkerThread[] workerPool = new WorkerThread[5];

    public static void execute(Runnable command) {
        RefreshMode mode = RefreshMode.NET;
        acquireWorker().runTask(command);
    }

    private static WorkerThread acquireWorker() {
        // Unlocked fast path for an empty pool; the check is repeated under the lock because
        // another thread may take the last worker in between. With poolSize 3, slot 2 is taken and
        // cleared and poolSize becomes 2.
        if (poolSize == 0) {
            return new WorkerThread((byte) 0);
        }
        synchronized (workerPool) {
            if (poolSize == 0) {
                return new WorkerThread((byte) 0);
            }
            poolSize--;
            WorkerThread t = workerPool[poolSize];
            workerPool[poolSize] = null;
            return t;
        }
    }
}
