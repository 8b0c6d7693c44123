package app.coroutine.core.task;

public class Task {
}
