package app.lib.common.executor;

public class TaskExecutor {
}
