package core.app.reader.util;

/** Whether the user just came back from the reader (the main screen may then offer the widget). */
public class ReadBackState {
    private static final ReadBackState instance = new ReadBackState();
    private volatile boolean backFromRead;

    public static ReadBackState getInstance() {
        return instance;
    }

    public boolean isBackFromRead() {
        return backFromRead;
    }

    public void setBackFromRead(boolean back) {
        backFromRead = back;
    }
}
