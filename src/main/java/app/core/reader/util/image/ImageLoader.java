package app.core.reader.util.image;

public class ImageLoader {
}
