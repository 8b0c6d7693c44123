package app.core.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.core.data.database.model.HistoryBean;

/**
 * movie_history: one row per movie, written again each time it is watched.
 */
@Dao
public interface HistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryBean history);

    @Query("SELECT * FROM movie_history WHERE movie_id = :movieId")
    HistoryBean query(int movieId);

    /** Newest first. */
    @Query("SELECT * FROM movie_history ORDER BY last_time DESC")
    List<HistoryBean> queryAll();
}
