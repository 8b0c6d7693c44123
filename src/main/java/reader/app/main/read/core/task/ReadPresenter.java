package reader.app.main.read.core.task;

public class ReadPresenter {
}
