package app.core.ui.kit.refresh.listener;

public class RefreshListener {
}
