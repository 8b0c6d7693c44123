package app.core.events.level;

/** The reader's read-time level moved: levelId (1-based) and the level's data (JSON). */
public class LevelEvent {
    public final int levelId;
    public final String levelData;

    public LevelEvent(int levelId, String levelData) {
        this.levelId = levelId;
        this.levelData = levelData;
    }
}
