package app.common.base.task;

public class TaskScheduler {
}
