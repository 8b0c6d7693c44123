package app.common.base.task;

/**
 * A task that runs later; cancel() keeps it from running if it has not started yet.
 */
public interface ScheduledTask {

    void cancel();
}
