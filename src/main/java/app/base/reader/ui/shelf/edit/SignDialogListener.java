package app.base.reader.ui.shelf.edit;

public class SignDialogListener {
}
