/*
 * Shows one recommended book at a chapter end: cover, intro, title, up to two tags, and two
 * actions, changing the book and adding it to the shelf. bindBook fills the content and asks
 * BookShelfRepository which add label to show. applyTheme stores a full colour set in fields and
 * paints every part, and setAddedState switches the add label after an add. The add button's text
 * also serves as its state: the click handler and applyTheme both compare it with the in-shelf
 * string that bindBook and setAddedState write. Clicks reach the RecommendBookListener only while
 * one is set.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evveza.adreader.R;

import app.core.main.data.shelf.BookShelfRepository;
import app.recommend.chapterend.model.RecommendBook;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import app.core.reader.util.image.ImageLoader;

public class RecommendBookView extends FrameLayout {
    public ConstraintLayout container;
    public ImageView coverImage;
    public TextView introText;
    public TextView nameText;
    public ImageView coverMask;
    public Group labelGroup;
    public TextView label1;
    public TextView label2;
    public Group classifyGroup;
    public TextView classify1;
    public TextView classify2;
    public View classifyLine;
    public TextView changeText;
    public TextView addText;
    public View line;
    public int skinTheme;
    public int textColor;
    public boolean night;
    /**
     * Receives onChangeBook and onAddBookShelf; it stays null until setBookRecommendListener is
     * called.
     */
    public RecommendBookListener listener;

    /**
     * Colours chosen by the last applyTheme call. They stay at 0 until that call and are kept
     * between calls, so a later skin number outside 1 to 8 repaints with the previous set.
     */
    public int containerColor = 0;
    public int introColor = 0;
    public int nameColor = 0;
    public int labelTextColor = 0;
    public int labelBgColor = 0;
    public int classifyColor = 0;
    public int actionTextColor = 0;
    public int strokeColor = 0;
    public int lineColor = 0;
    public int addedColor = 0;

    public RecommendBookView(Context context) {
        this(context, null);
    }

    public RecommendBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.read_recommend_book, this);
        container = findViewById(R.id.read_recommend_book_contianer);
        coverImage = findViewById(R.id.read_recommend_book_cover);
        coverMask = findViewById(R.id.read_recommend_book_cover_mask);
        introText = findViewById(R.id.read_recommend_book_intro);
        nameText = findViewById(R.id.read_recommend_book_name);
        labelGroup = findViewById(R.id.read_recommend_book_label_root);
        label1 = findViewById(R.id.read_recommend_book_label1);
        label2 = findViewById(R.id.read_recommend_book_label2);
        classifyGroup = findViewById(R.id.read_recommend_book_classify_root);
        classify1 = findViewById(R.id.read_recommend_book_classify1);
        classify2 = findViewById(R.id.read_recommend_book_classify2);
        classifyLine = findViewById(R.id.read_recommend_book_classify_line);
        changeText = findViewById(R.id.read_recommend_book_change);
        addText = findViewById(R.id.read_recommend_book_add);
        line = findViewById(R.id.read_recommend_book_line);
        // Both buttons go through private handlers that look up the listener at click time, so the
        // listener can be set after construction.
        changeText.setOnClickListener(v -> onChangeClick(v));
        addText.setOnClickListener(v -> onAddClick(v));
    }

    private void onChangeClick(View view) {
        if (listener != null) {
            listener.onChangeBook();
        }
    }

    private void onAddClick(View view) {
        // A label already showing the in-shelf text blocks the callback, so taps after adding do
        // not call onAddBookShelf again.
        if ("已加入书架".equals(addText.getText())) {
            return;
        }
        if (listener != null) {
            listener.onAddBookShelf();
        }
    }

    /**
     * Writes the in-shelf text and colours it with nameColor, which is 0 unless applyTheme ran
     * first; a later applyTheme recolours the same label with addedColor instead.
     */
    public void setAddedState() {
        if (addText == null) {
            return;
        }
        addText.setText("已加入书架");
        addText.setTextColor(nameColor);
    }

    public void applyTheme(int skinTheme, int skinBrightness, boolean night) {
        this.skinTheme = skinTheme;
        // skinBrightness is kept in the textColor field, apart from the colour fields chosen
        // below.
        this.textColor = skinBrightness;
        this.night = night;
        try {
            // The cover mask is hidden first and shown again only for skin 6, so leaving skin 6
            // removes it.
            coverMask.setVisibility(GONE);
            if (skinTheme == 2 || skinTheme == 7) {
                containerColor = 0xFFECDEBE;
                labelBgColor = 0xFFD5C6A8;
                strokeColor = 0xFFC9B999;

                introColor = 0xFF462E0C;
                labelTextColor = 0xFF462E0C;
                actionTextColor = 0xFF462E0C;

                nameColor = 0xFF716145;
                classifyColor = 0xFF716145;

                lineColor = 0xFFE1D2B2;
                addedColor = 0xFF9A855F;
            } else if (skinTheme == 3) {
                containerColor = 0xFFE5E5E5;
                labelBgColor = 0xFFDADADA;
                strokeColor = 0xFFCBCBCB;

                introColor = 0xFF222222;
                labelTextColor = 0xFF222222;
                actionTextColor = 0xFF222222;

                nameColor = 0xFF666666;
                classifyColor = 0xFF666666;

                lineColor = 0xFFD9D9D9;
                addedColor = 0xFF838383;
            } else if (skinTheme == 1) {
                containerColor = 0xFFCBDABD;
                labelBgColor = 0xFFB7C7A7;
                strokeColor = 0xFFB7C7A7;

                introColor = 0xFF262C1F;
                labelTextColor = 0xFF262C1F;
                actionTextColor = 0xFF262C1F;

                nameColor = 0xFF4E5744;
                classifyColor = 0xFF4E5744;

                lineColor = 0xFFBFD0AE;
                addedColor = 0xFF77826D;
            } else if (skinTheme == 4 || skinTheme == 8) {
                containerColor = 0xFFFBD9D5;
                labelBgColor = 0xFFF0CBC7;
                strokeColor = 0xFFEEC1BB;

                introColor = 0xFF4D1A23;
                labelTextColor = 0xFF4D1A23;
                actionTextColor = 0xFF4D1A23;

                nameColor = 0xFF9F5F57;
                classifyColor = 0xFF9F5F57;

                lineColor = 0xFFF5CFCA;
                addedColor = 0xFFA7777B;
            } else if (skinTheme == 5) {
                containerColor = 0xFF48413D;
                labelBgColor = 0xFF5C534B;
                strokeColor = 0xFF625C58;

                introColor = 0xFFB4A79F;
                labelTextColor = 0xFFB4A79F;
                actionTextColor = 0xFFB4A79F;

                nameColor = 0xFF988D88;
                classifyColor = 0xFF988D88;

                lineColor = 0xFF534B46;
                addedColor = 0xFF7E736D;
            } else if (skinTheme == 6) {
                containerColor = 0xFF202020;
                labelBgColor = 0xFF2F2F2F;
                strokeColor = 0xFF444444;

                introColor = 0xFF707070;
                labelTextColor = 0xFF707070;
                actionTextColor = 0xFF707070;

                nameColor = 0xFF565656;
                classifyColor = 0xFF565656;

                lineColor = 0xFF303030;
                addedColor = 0xFF474747;

                coverMask.setVisibility(VISIBLE);
            }
            introText.setTextColor(introColor);
            label1.setTextColor(labelTextColor);
            label2.setTextColor(labelTextColor);
            changeText.setTextColor(actionTextColor);
            nameText.setTextColor(nameColor);
            classify1.setTextColor(classifyColor);
            classify2.setTextColor(classifyColor);
            line.setBackgroundColor(lineColor);
            classifyLine.setBackgroundColor(lineColor);
            // The add label's current text picks its colour: the in-shelf text gets addedColor and
            // any other text gets actionTextColor. Text bound after this call keeps the colour
            // chosen here until the next applyTheme or setAddedState.
            if ("已加入书架".equals(addText.getText())) {
                addText.setTextColor(addedColor);
            } else {
                addText.setTextColor(actionTextColor);
            }

            ((GradientDrawable) container.getBackground()).setColor(containerColor);
            ((GradientDrawable) label1.getBackground()).setColor(labelBgColor);
            ((GradientDrawable) label2.getBackground()).setColor(labelBgColor);

            ((GradientDrawable) changeText.getBackground()).setStroke(ReadStatsReporter.dp(0.5f), strokeColor);
            ((GradientDrawable) addText.getBackground()).setStroke(ReadStatsReporter.dp(0.5f), strokeColor);
        } catch (Exception e) {
            // Any failure, such as a background that is not a GradientDrawable, stops painting at
            // that step and is only printed; parts painted before it keep their new colours.
            e.printStackTrace();
        }
    }

    public void bindBook(RecommendBook mBook) {
        // Returns without changes for a null book or a view with no context, so the previous book
        // stays on screen.
        if (mBook == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // init book data
        ImageLoader.loadRoundImage(coverImage, mBook.bookPic, 2);
        introText.setText(mBook.introOrRec);
        // The name goes inside book title marks; a null bookName shows as the text null between
        // them.
        nameText.setText("《" + mBook.bookName + "》");
        labelGroup.setVisibility(VISIBLE);
        // classifyOrTag is a comma list. "a,b" fills both labels, while "a" or "a,b,c" shows only
        // the first and hides label2. "a," also gives one tag, because split drops trailing empty
        // strings. An empty or null value leaves both labels as they were.
        if (!TextUtils.isEmpty(mBook.classifyOrTag)) {
            String[] tags = mBook.classifyOrTag.split(",");
            if (tags.length == 2) {
                label1.setText(tags[0]);
                label2.setText(tags[1]);
            } else {
                label1.setText(tags[0]);
                label2.setVisibility(GONE);
            }
        }
        // The shelf check runs on every bind, so rebinding a book already on the shelf shows the
        // in-shelf label; only the text changes here, and the label's colour comes from applyTheme
        // or setAddedState.
        if (BookShelfRepository.getInstance().isInShelf(mBook.bookId)) {
            addText.setText("已加入书架");
        } else {
            addText.setText("加书架，等会看");
        }
        classifyGroup.setVisibility(VISIBLE);
        classify1.setVisibility(GONE);
        classify2.setVisibility(GONE);
        classifyLine.setVisibility(GONE);
    }

    public void setBookRecommendListener(RecommendBookListener listener) {
        this.listener = listener;
    }
}
