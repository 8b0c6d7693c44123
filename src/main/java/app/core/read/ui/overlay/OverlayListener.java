package app.core.read.ui.overlay;

public class OverlayListener {
}
