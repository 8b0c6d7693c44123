package app.main.ad.util;

import com.google.gson.JsonObject;

/**
 * Builds the extra a reward request carries to the server (and back in its RewardStateEvent): a
 * small JSON object naming what the reward is for. The time keeps two requests for the same thing
 * apart.
 */
public final class RewardParamBuilder {
    private RewardParamBuilder() {
    }

    /** A reward for a book's chapter. */
    public static String build(int bookId, int chapterId) {
        JsonObject json = new JsonObject();
        json.addProperty("bookId", bookId);
        json.addProperty("chapterId", chapterId);
        json.addProperty("ts", System.currentTimeMillis());
        return json.toString();
    }

    /** A reward for a task, started from the place named by from. */
    public static String build(int bookId, int chapterId, int taskId, String from) {
        JsonObject json = new JsonObject();
        json.addProperty("bookId", bookId);
        json.addProperty("chapterId", chapterId);
        json.addProperty("taskId", taskId);
        json.addProperty("from", from == null ? "" : from);
        json.addProperty("ts", System.currentTimeMillis());
        return json.toString();
    }

    /** The claim of a welfare reward: its notice type, id, level, task field and amount. */
    public static String build(int notifyType, int id, int levelId, String taskField, int amount) {
        JsonObject json = new JsonObject();
        json.addProperty("notifyType", notifyType);
        json.addProperty("id", id);
        json.addProperty("levelId", levelId);
        json.addProperty("taskField", taskField == null ? "" : taskField);
        json.addProperty("amount", amount);
        return json.toString();
    }
}
