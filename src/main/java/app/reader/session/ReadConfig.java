package app.reader.session;

public class ReadConfig {
}
