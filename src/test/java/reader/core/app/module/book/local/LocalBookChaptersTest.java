/*
 * Checks LocalBookChapters.split and read. For split it checks where heading lines start chapters,
 * what happens to text before the first heading, and what happens to a text with no heading. For
 * read it checks that a UTF-8 file with a byte order mark and a GBK file without one both decode
 * to the same string.
 */
package reader.core.app.module.book.local;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** How an imported text is cut into chapters and decoded. */
public class LocalBookChaptersTest {

    @Test
    public void headingsStartChaptersAndTheTextBeforeThemIsOneToo() {
        // Expected trace: "序" before the first heading becomes chapter 0, titled with the book
        // name "书"; the indented "第十二回 归来" becomes a trimmed title; the next line, which does not
        // start with a heading, stays in chapter 1's content with its blank line; "Chapter 3 End"
        // starts chapter 2. Content "序" without "\r" shows CRLF line ends are stripped.
        List<LocalBookChapters.Chapter> chapters = LocalBookChapters.split(
                "序\r\n  第十二回 归来\r\n他回来了。\n\n正文第一章不是标题\nChapter 3 End\nbye", "书");
        assertEquals(3, chapters.size());
        assertEquals("书", chapters.get(0).title);
        assertEquals("序", chapters.get(0).content);
        assertEquals("第十二回 归来", chapters.get(1).title);
        assertEquals("他回来了。\n\n正文第一章不是标题", chapters.get(1).content);
        assertEquals("Chapter 3 End", chapters.get(2).title);
    }

    @Test
    public void aTextWithoutHeadingsIsOneChapterNamedAfterTheBook() {
        // With no heading, the whole text is one chapter titled with the book name "随笔".
        List<LocalBookChapters.Chapter> chapters = LocalBookChapters.split("只有一段话。", "随笔");
        assertEquals(1, chapters.size());
        assertEquals("随笔", chapters.get(0).title);
    }

    @Test
    public void utf8IsReadAsSuchAndOtherBytesAsGbk() throws Exception {
        File utf8 = File.createTempFile("utf8", ".txt");
        File gbk = File.createTempFile("gbk", ".txt");
        Files.write(utf8.toPath(), "\uFEFF第一章 雨".getBytes(StandardCharsets.UTF_8));
        Files.write(gbk.toPath(), "第一章 雨".getBytes(Charset.forName("GBK")));
        assertEquals("第一章 雨", LocalBookChapters.read(utf8));
        assertEquals("第一章 雨", LocalBookChapters.read(gbk));
    }
}
