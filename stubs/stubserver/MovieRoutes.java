/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the short-video
 * rank list the com.zenvorio rank screen (RankPresenter) pages through, from a small set of
 * made-up titles.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ApiError;
import static stubserver.Json.obj;

/** /goway/theater/app/rank/list?rankId&page&size (see /work/coord/rank-endpoint.md). */
final class MovieRoutes {
    private MovieRoutes() {
    }

    private static final String[] FIRST = {"重返", "逆风", "云端", "长街", "夏夜", "北城", "星火", "雪落", "江湖", "故园", "晨光", "海风", "山河"};
    private static final String[] SECOND = {"少年", "来信"};

    static final class Movie {
        final int id;
        final String name;
        final int episodes;
        final int plays;
        final double score;

        Movie(int id, String name, int episodes, int plays, double score) {
            this.id = id;
            this.name = name;
            this.episodes = episodes;
            this.plays = plays;
            this.score = score;
        }
    }

    static final List<Movie> MOVIES = new ArrayList<>();

    static {
        int id = 101;
        for (String s : SECOND) {
            for (String f : FIRST) {
                int n = id - 100;
                MOVIES.add(new Movie(id++, f + s, 30 + n * 7 % 50, 20000 + n * 37_919 % 960_000, 7.0 + n * 13 % 29 / 10.0));
            }
        }
    }

    static void register(Backend b) {
        b.on("/goway/theater/app/rank/list", r -> rank(b, r));
    }

    private static Object rank(Backend b, Req r) {
        int rankId = r.num(-1, "rankId");
        int page = r.num(-1, "page");
        int size = r.num(-1, "size");
        if (rankId < 0 || page < 1 || size < 1 || r.str("rankId") == null) throw new ApiError(Backend.BAD_REQUEST, "bad request");
        String name = rankId == 1 ? "Hot" : rankId == 2 ? "New" : rankId == 3 ? "Top rated" : "";
        List<Movie> order = new ArrayList<>();
        if (!name.isEmpty()) order.addAll(MOVIES);
        if (rankId == 1) order.sort(Comparator.comparingInt((Movie m) -> m.plays).reversed());
        if (rankId == 2) order.sort(Comparator.comparingInt((Movie m) -> m.id).reversed());
        if (rankId == 3) order.sort(Comparator.comparingDouble((Movie m) -> m.score).reversed());
        int from = (int) Math.min(order.size(), (long) (page - 1) * size);
        int to = Math.min(order.size(), from + size);
        List<Object> items = new ArrayList<>();
        for (Movie m : order.subList(from, to)) {
            items.add(obj("id", m.id, "name", m.name, "cover", b.baseUrl() + "/cover/" + (900000 + m.id) + ".png",
                    "episodes", m.episodes,
                    "hot", rankId == 3 ? String.format("%.1f分", m.score) : String.format("%.1fw", m.plays / 10000.0)));
        }
        return obj("rankId", rankId, "name", name, "page", page, "hasMore", to < order.size(), "list", items);
    }
}
