/*
 * Loads chapters one at a time on a background thread (it downloads the chapter, then reads the
 * stored chapter JSON) and hands each one to the main thread. There the text is spoken in chunks,
 * and when the last chunk finishes, the next chapter loads or the page closes. chapterId is the
 * shared current chapter: any load or utterance that belongs to another chapter is dropped by
 * comparing against it. The speech engine starts asynchronously, so speech begins on whichever
 * comes second, the engine's ready callback or the chapter's arrival.
 */
package com.evveza.adreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.ReadDialogViews;
import com.evveza.common.YYHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import shared.app.reader.common.event.PlayStateEvent;

/**
 * The listen page: reads the book aloud from a chapter with the device's text-to-speech, chapter
 * after chapter (each fetched like the reading page does). Play/pause and stop; the app-wide play
 * state (EvveZaApplication.playState) follows, and stopping or leaving posts "iflyStop" so the
 * reading page brings its listen entry back. Whether the book is on the shelf and the listen
 * config do not change the page.
 */
public class SpeechActivity2 extends AppCompatActivity {
    static final String KEY_BOOK_ID = "bookId";
    static final String KEY_CHAPTER = "chapterId";
    static final String KEY_BOOK_NAME = "bookName";
    static final String KEY_FROM = "from";
    static final String PLAYING = "iflyPlaying";
    static final String PAUSED = "iflyPause";
    static final String STOPPED = "iflyStop";

    /**
     * A single thread runs chapter loads one after another; onDestroy shuts it down.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private TextToSpeech tts;
    private boolean ttsReady;
    private TextView chapterView;
    private TextView playButton;
    private int bookId;
    private int chapterId;
    private int nextChapterId;
    private String chapterText = "";

    /**
     * inShelf and config are accepted but not passed on to the page.
     */
    public static void start(Context context, int bookId, int chapterId, String bookName, String from, boolean inShelf,
                             TtsConfigBean config) {
        Intent intent = new Intent(context, SpeechActivity2.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_CHAPTER, chapterId);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        intent.putExtra(KEY_FROM, from);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getIntExtra(KEY_BOOK_ID, 0);
        chapterId = getIntent().getIntExtra(KEY_CHAPTER, 0);
        LinearLayout root = ReadDialogViews.column(this);
        String name = getIntent().getStringExtra(KEY_BOOK_NAME);
        ReadDialogViews.add(root, "《" + (name == null ? "" : name) + "》", 18, 0xFF333333, null);
        chapterView = ReadDialogViews.add(root, "", 15, 0xFF666666, null);
        playButton = ReadDialogViews.add(root, "暂停", 16, 0xFFFF6A3D, v -> togglePlay());
        playButton.setId(android.R.id.button1);
        ReadDialogViews.add(root, "停止", 15, 0xFF999999, v -> finish()).setId(android.R.id.button2);
        setContentView(root);
        // Runs once the engine is up; if the chapter has already arrived, speaking starts here,
        // otherwise onChapter starts it.
        tts = new TextToSpeech(this, status -> {
            ttsReady = status == TextToSpeech.SUCCESS;
            if (ttsReady && !chapterText.isEmpty()) speak();
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                YYHandler.getInstance().runOnUi(() -> {
                    // Only the last chunk's id, which has no offset, moves playback on;
                    // intermediate chunks and utterances of a chapter already left are ignored.
                    // Example: chapter 12 with 9000 characters and a 4000 limit speaks
                    // chapter_12_0, chapter_12_4000, then chapter_12.
                    if (!("chapter_" + chapterId).equals(utteranceId)) return;
                    // A next id of zero or less ends the book by closing the page.
                    if (nextChapterId > 0) loadChapter(nextChapterId);
                    else finish();
                });
            }

            @Override
            public void onError(String utteranceId) {
                // An error only pauses playback; tapping play speaks the chapter again from its
                // start.
                YYHandler.getInstance().runOnUi(() -> setPlayState(PAUSED));
            }
        });
        loadChapter(chapterId);
    }

    private void loadChapter(int id) {
        // Set before the load starts, so onChapter can discard any earlier load still in flight.
        chapterId = id;
        chapterView.setText("加载中…");
        Context app = getApplicationContext();
        String from = getIntent().getStringExtra(KEY_FROM);
        loader.execute(() -> {
            boolean stored = ChapterApi.instance().downloadChapter(app, bookId, from, id, false, false);
            JsonObject chapter = stored ? read(ChapterApi.chapterFile(app, bookId, id)) : null;
            YYHandler.getInstance().runOnUi(() -> onChapter(id, chapter));
        });
    }

    /**
     * Any read or parse failure, such as a missing file or JSON that is not an object, returns
     * null and shows as a load failure.
     */
    private static JsonObject read(File file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private void onChapter(int id, JsonObject chapter) {
        // Drops results for a closed page or for a chapter that is no longer current.
        if (isFinishing() || id != chapterId) return;
        if (chapter == null) {
            chapterView.setText("章节加载失败");
            setPlayState(PAUSED);
            return;
        }
        chapterView.setText(chapter.has("chapterName") ? chapter.get("chapterName").getAsString() : "");
        chapterText = chapter.has("content") ? chapter.get("content").getAsString() : "";
        // Without nextChapterId the value is 0, so speech ends after this chapter.
        nextChapterId = chapter.has("nextChapterId") ? chapter.get("nextChapterId").getAsInt() : 0;
        if (ttsReady) speak();
    }

    private void speak() {
        int max = TextToSpeech.getMaxSpeechInputLength();
        int result = TextToSpeech.SUCCESS;
        for (int i = 0; i < chapterText.length() && result == TextToSpeech.SUCCESS; ) {
            int end = Math.min(chapterText.length(), i + max);
            // A chunk must not split a surrogate pair: if its last char is a high surrogate, the
            // end moves back one so the whole pair goes into the next chunk.
            if (end < chapterText.length() && Character.isHighSurrogate(chapterText.charAt(end - 1))) end--;
            String id = end == chapterText.length() ? "chapter_" + chapterId : "chapter_" + chapterId + "_" + i;
            // The first chunk flushes whatever was queued, such as the previous chapter; later
            // chunks are appended. The loop stops at the first failed call.
            result = tts.speak(chapterText.substring(i, end), i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
            i = end;
        }
        setPlayState(result == TextToSpeech.SUCCESS ? PLAYING : PAUSED);
    }

    private void togglePlay() {
        if (PLAYING.equals(EvveZaApplication.playState)) {
            // stop discards the whole queue, so playing again restarts the chapter from its
            // beginning.
            tts.stop();
            setPlayState(PAUSED);
        } else if (ttsReady && !chapterText.isEmpty()) {
            speak();
        }
    }

    private void setPlayState(String state) {
        EvveZaApplication.playState = state;
        playButton.setText(PLAYING.equals(state) ? "暂停" : "播放");
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops any queued chapter load and interrupts a running one.
        loader.shutdownNow();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        EvveZaApplication.playState = STOPPED;
        EventBus.getDefault().post(new PlayStateEvent(STOPPED));
        super.onDestroy();
    }
}
