package app.core.main.widget;

public class ToastUtil {
}
