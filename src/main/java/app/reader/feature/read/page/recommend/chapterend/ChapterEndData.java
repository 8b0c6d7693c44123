package app.reader.feature.read.page.recommend.chapterend;

import com.evveza.adreader.bean.read.BookRedPacketCfg;
import com.evveza.adreader.bean.read.ChapterEndTaskCfg;

import java.util.List;

/**
 * What a chapter-end module decides by: the book and chapter whose end is shown, the room left
 * under its text, the page state, the module's own config and the task rotation (taskType is the
 * task type whose turn it is, taskTypes the types still in the rotation, shared by the modules).
 * Chapter ids are the book id plus the chapter's number; chapterIndex is that number.
 */
public class ChapterEndData {
    public int bookId;
    public int chapterId;
    public int chapterIndex;
    public String trace = "";
    public String bookSource = "";
    /** Pixels left under the chapter's last line. */
    public int remainingHeight;
    /** The page flip mode (4: scrolling). */
    public int pageMode;
    /** 4: the book is off the shelves. */
    public int status;
    public boolean isEnded;
    public boolean isPaused;
    public boolean isVip;
    public boolean isPaid;
    public boolean noAdConfig;
    public boolean otherTaskShowing;

    public int taskType = -1;
    public List<Integer> taskTypes;
    /** The chapter-end task config of the module this data belongs to. */
    public ChapterEndTaskCfg.DataBean config;
    public BookRedPacketCfg redPacket;
    /** Seconds read today. */
    public int dailyReadAge;

    /** Text link: the earliest time (epoch ms) of the next show and the chapter range it covers. */
    public long nextShowTime;
    public int startChapter;
    public int endChapter;
    public RewardSettings rewardSettings = new RewardSettings();

    /** The text link's reward video rule: the fewest chapters its range must span. */
    public static class RewardSettings {
        public int minChapterCount;

        public int getMinChapterCount() {
            return minChapterCount;
        }
    }
}
