package app.base.task.run;

public class TaskHandle {
}
