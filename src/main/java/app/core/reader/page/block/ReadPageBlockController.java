package app.core.reader.page.block;

public class ReadPageBlockController {
}
