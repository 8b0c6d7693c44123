/*
 * Shows a titled grid of reading-time tasks and passes the tapped position on to a
 * ChapterEndListener. The grid is a RecyclerView with a ReadTimeTaskAdapter laid out in spanCount
 * columns. The adapter receives this view as its RecommendItemListener, through which the bookId
 * and trace set here can be read. Callers fill the list with applyTheme or setTasks and register
 * the listener with setReadTimeTaskListener; a tap that arrives before a listener is set is
 * dropped. applyTheme also recolours the background, title and look text, and picks the look icon
 * by skin number.
 */
package com.evveza.adreader.ui.read.readPage.recommend.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.ui.read.readPage.recommend.view.adapter.ReadTimeTaskAdapter;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.List;

import app.recommend.chapterend.listener.ChapterEndListener;
import app.recommend.chapterend.listener.RecommendItemListener;

public class ReadTimeTaskView extends FrameLayout implements RecommendItemListener {
    public ConstraintLayout container;
    public TextView titleText;
    public TextView lookText;
    public ImageView lookImage;
    public RecyclerView lookRecycler;
    public ReadTimeTaskAdapter adapter;
    /**
     * Static, so every instance shares it, and it is read only when a view is constructed;
     * changing it later does not re-lay-out grids that already exist.
     */
    public static int spanCount = 5;
    public ChapterEndListener listener;
    public int skinTheme;
    public int textColor;
    public boolean night;
    public String trace;
    public int bookId;


    public ReadTimeTaskView(Context context) {
        this(context, null);
    }

    public ReadTimeTaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With a null context every child field stays null. The adapter null checks in applyTheme
        // and setTasks then skip the list work, and the try block in applyTheme catches the
        // failure caused by the null views.
        if (context == null) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.read_time_task, this);
        container = findViewById(R.id.read_time_task_contianer);
        titleText = findViewById(R.id.read_time_task_title);
        lookText = findViewById(R.id.read_time_task_look_tv);
        lookImage = findViewById(R.id.read_time_task_look_img);
        lookRecycler = findViewById(R.id.read_time_task_look_recycler);
        lookRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));
        // The adapter is handed this view as its RecommendItemListener, which lets it read
        // getBookId and getTrace.
        adapter = new ReadTimeTaskAdapter(context, this);
        lookRecycler.setAdapter(adapter);

        adapter.setListener(new RecyclerAdapter.AdapterListener<ReadTaskBean.ReadAgeBean.ListBean>() {
            @Override
            public void onItemClick(RecyclerAdapter.ViewHolder holder, ReadTaskBean.ReadAgeBean.ListBean data, int pos) {
                if (listener != null) {
                    // Only the position is passed on; the tapped bean and holder are not.
                    listener.onIndexChanged(pos);
                }
            }

            @Override
            public void onItemLongClick(RecyclerAdapter.ViewHolder holder, ReadTaskBean.ReadAgeBean.ListBean data) {

            }
        });
    }

    public void applyTheme(int skinTheme, int skinBrightness, boolean night, List<ReadTaskBean.ReadAgeBean.ListBean> tasks) {
        this.skinTheme = skinTheme;
        this.textColor = skinBrightness;
        this.night = night;
        // The list is replaced before the theming block, so it updates even if the theming below
        // throws; a null tasks list keeps the current items.
        if (adapter != null && tasks != null) {
            adapter.replace(tasks);
        }
        // A skinTheme outside 1 to 8 leaves both colours at 0, which is fully transparent, and
        // keeps whatever look icon was set before.
        int bgColor = 0;
        int textColor = 0;
        try {
            if (skinTheme == 2 || skinTheme == 7) {
                bgColor = 0xFFECDEBE;
                textColor = 0xFF462E0C;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look);
            } else if (skinTheme == 3) {
                bgColor = 0xFFE5E5E5;
                textColor = 0xFF222222;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look);
            } else if (skinTheme == 1) {
                bgColor = 0xFFCBDABD;
                textColor = 0xFF262C1F;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look);
            } else if (skinTheme == 4 || skinTheme == 8) {
                bgColor = 0xFFFBD9D5;
                textColor = 0xFF4D1A23;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look);
            } else if (skinTheme == 5) {
                bgColor = 0xFF48413D;
                textColor = 0xFFB4A79F;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look_brown);
            } else if (skinTheme == 6) {
                bgColor = 0xFF202020;
                textColor = 0xFF707070;
                lookImage.setImageResource(R.drawable.icon_read_time_task_look_night);
            }
            ((GradientDrawable) container.getBackground()).setColor(bgColor);
            titleText.setTextColor(textColor);
            lookText.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike applyTheme, this hands tasks to the adapter without a null check, so a null list goes
     * straight to replace.
     */
    public void setTasks(List<ReadTaskBean.ReadAgeBean.ListBean> tasks) {
        if (adapter != null) {
            adapter.replace(tasks);
        }
    }

    /**
     * Returns the bookId given to setBookId, or 0 before that call.
     */
    @Override
    public int getBookId() {
        return bookId;
    }

    @Override
    public String getTrace() {
        return trace;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setReadTimeTaskListener(ChapterEndListener listener) {
        this.listener = listener;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
