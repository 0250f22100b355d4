/*
 * Replacement server, ballot part (stands in for the comic API's ballot and comment endpoints):
 * the ballots seeded under "ballots" with the countdown to the next round, one counted vote per user
 * and ballot, the ballots a user took part in, and comments per ballot with likes per user.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BallotApi {

    static final int MINE_PAGE = 6;
    static final int COMMENT_PAGE = 10;

    private final StubServer server;
    private final JsonObject round;
    private final long roundStart = System.currentTimeMillis() / 1000;
    private final Map<String, Ballot> ballots = new LinkedHashMap<>();
    /** comment id -> ballot id */
    private final Map<String, String> commentBallots = new HashMap<>();
    private long commentSequence;

    static class Ballot {
        JsonObject seed;
        int leftVotes;
        int votes;
        /** user -> "left" or "right" */
        final Map<String, String> voters = new HashMap<>();
        /** Newest first. */
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String id;
        String user;
        long userId;
        String nickname;
        String text;
        long time;
        int seedLikes;
        final Set<String> likers = new HashSet<>();
    }

    public BallotApi(StubServer server) {
        this.server = server;
        JsonObject seed = server.data.getAsJsonObject("ballots");
        round = seed.getAsJsonObject("round");
        for (JsonElement e : seed.getAsJsonArray("list")) {
            Ballot ballot = new Ballot();
            ballot.seed = e.getAsJsonObject();
            ballot.leftVotes = ballot.seed.get("leftVoteNum").getAsInt();
            ballot.votes = ballot.seed.get("votesNum").getAsInt();
            for (JsonElement c : ballot.seed.getAsJsonArray("comments")) {
                JsonObject s = c.getAsJsonObject();
                Comment comment = new Comment();
                comment.id = s.get("id").getAsString();
                comment.userId = s.get("userId").getAsLong();
                comment.user = String.valueOf(comment.userId);
                comment.nickname = s.get("nickname").getAsString();
                comment.text = s.get("comment").getAsString();
                comment.time = s.get("time").getAsLong();
                comment.seedLikes = s.get("likes").getAsInt();
                ballot.comments.add(comment);
                commentBallots.put(comment.id, ballot.seed.get("id").getAsString());
            }
            ballots.put(ballot.seed.get("id").getAsString(), ballot);
        }
        server.route("/api/ballot/list", this::list);
        server.route("/api/ballot/vote", this::vote);
        server.route("/api/ballot/mine", this::mine);
        server.route("/api/comment/list", this::comments);
        server.route("/api/comment/add", this::addComment);
        server.route("/api/comment/like", request -> like(request, true));
        server.route("/api/comment/unlike", request -> like(request, false));
        server.route("/api/comment/delete", this::deleteComment);
    }

    // ---------------------------------------------------------------- ballots

    /** Every ballot of the round plus down{utime (s to the next round), text, color, cover}. Token optional. */
    private synchronized Object list(StubServer.Request request) {
        String user = server.user(request);
        List<Object> list = new ArrayList<>();
        for (Ballot ballot : ballots.values()) {
            list.add(card(ballot, user));
        }
        long seconds = round.get("seconds").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> down = new LinkedHashMap<>();
        down.put("utime", seconds - (now - roundStart) % seconds);
        down.put("text", round.get("text").getAsString());
        down.put("color", round.get("color").getAsString());
        down.put("cover", server.url() + round.get("cover").getAsString());
        Map<String, Object> data = ShelfApi.page(server, request, list, list.size() == 0 ? 1 : list.size());
        data.put("down", down);
        return StubServer.ok(data);
    }

    /** Params ballotId, position (left or right). 400 when this user has voted on it already. */
    private synchronized Object vote(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        Ballot ballot = ballots.get(request.param("ballotId"));
        if (ballot == null) return StubServer.error(404, "no such ballot");
        String position = request.param("position");
        if (!"left".equals(position) && !"right".equals(position)) return StubServer.error(422, "position must be left or right");
        if (ballot.voters.containsKey(user)) return StubServer.error(400, "already voted");
        ballot.voters.put(user, position);
        ballot.votes++;
        if ("left".equals(position)) ballot.leftVotes++;
        return StubServer.ok(true);
    }

    /** The ballots this user voted on or commented on, paged. */
    private synchronized Object mine(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        List<Object> list = new ArrayList<>();
        for (Ballot ballot : ballots.values()) {
            if (ballot.voters.containsKey(user) || commented(ballot, user)) {
                list.add(card(ballot, user));
            }
        }
        return StubServer.ok(ShelfApi.page(server, request, list, MINE_PAGE));
    }

    private Map<String, Object> card(Ballot ballot, String user) {
        JsonObject seed = ballot.seed;
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", seed.get("id").getAsString());
        card.put("title", seed.get("title").getAsString());
        card.put("leftImageUrl", image(seed, "leftImageUrl"));
        card.put("rightImageUrl", image(seed, "rightImageUrl"));
        card.put("ltitle", text(seed, "ltitle"));
        card.put("rtitle", text(seed, "rtitle"));
        card.put("btitle", text(seed, "btitle"));
        card.put("leftVoteNum", ballot.leftVotes);
        card.put("votesNum", ballot.votes);
        card.put("commentsNum", ballot.comments.size());
        String position = user == null ? null : ballot.voters.get(user);
        card.put("liked", position != null);
        card.put("position", position == null ? "" : position);
        return card;
    }

    private String image(JsonObject seed, String key) {
        String path = text(seed, key);
        return path.isEmpty() ? "" : server.url() + path;
    }

    private static String text(JsonObject seed, String key) {
        return seed.has(key) ? seed.get(key).getAsString() : "";
    }

    private static boolean commented(Ballot ballot, String user) {
        for (Comment comment : ballot.comments) {
            if (comment.user.equals(user)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- comments

    /**
     * Params ballotId, sort ("hot" puts the most liked first; otherwise newest first). meta.userId is the
     * current user's id, so the app can offer deleting their own comments.
     */
    private synchronized Object comments(StubServer.Request request) {
        String user = server.user(request);
        Ballot ballot = ballots.get(request.param("ballotId"));
        if (ballot == null) return StubServer.error(404, "no such ballot");
        List<Comment> sorted = new ArrayList<>(ballot.comments);
        if ("hot".equals(request.param("sort"))) {
            sorted.sort((a, b) -> Integer.compare(likes(b), likes(a)));
        }
        List<Object> list = new ArrayList<>();
        for (Comment comment : sorted) {
            list.add(comment(comment, ballot, user));
        }
        Map<String, Object> data = ShelfApi.page(server, request, list, COMMENT_PAGE);
        @SuppressWarnings("unchecked")
        Map<String, Object> meta = (Map<String, Object>) data.get("meta");
        meta.put("userId", user == null ? -1 : userId(user));
        return StubServer.ok(data);
    }

    /** Params ballotId, comment. */
    private synchronized Object addComment(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        Ballot ballot = ballots.get(request.param("ballotId"));
        if (ballot == null) return StubServer.error(404, "no such ballot");
        String text = request.param("comment");
        if (text == null || text.trim().isEmpty()) return StubServer.error(400, "empty comment");
        Comment comment = new Comment();
        comment.id = "u" + (++commentSequence);
        comment.user = user;
        comment.userId = userId(user);
        comment.nickname = "用户" + user;
        comment.text = text.trim();
        comment.time = System.currentTimeMillis() / 1000;
        ballot.comments.add(0, comment);
        commentBallots.put(comment.id, ballot.seed.get("id").getAsString());
        return StubServer.ok(true);
    }

    /** Param commentId. Liking twice answers 400, as does unliking a comment not liked. */
    private synchronized Object like(StubServer.Request request, boolean like) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        Comment comment = find(request.param("commentId"));
        if (comment == null) return StubServer.error(404, "no such comment");
        boolean changed = like ? comment.likers.add(user) : comment.likers.remove(user);
        if (!changed) return StubServer.error(400, like ? "already liked" : "not liked");
        return StubServer.ok(true);
    }

    /** Param commentId. Only its author may delete it. */
    private synchronized Object deleteComment(StubServer.Request request) {
        String user = server.user(request);
        if (user == null) return StubServer.error(403, "not logged in");
        Comment comment = find(request.param("commentId"));
        if (comment == null) return StubServer.error(404, "no such comment");
        if (!comment.user.equals(user)) return StubServer.error(401, "not your comment");
        ballots.get(commentBallots.remove(comment.id)).comments.remove(comment);
        return StubServer.ok(true);
    }

    private Map<String, Object> comment(Comment comment, Ballot ballot, String user) {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("nickname", comment.nickname);
        author.put("avatar", server.url() + "/img/cover.png?color=90A4AE");
        author.put("userId", comment.userId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("topicId", ballot.seed.get("id").getAsString());
        map.put("author", author);
        map.put("comment", comment.text);
        map.put("createdTime", comment.time);
        map.put("updatedTime", comment.time);
        map.put("likeCount", likes(comment));
        map.put("replyCount", 0);
        map.put("liked", user != null && comment.likers.contains(user));
        map.put("status", 0);
        return map;
    }

    private Comment find(String id) {
        String ballotId = id == null ? null : commentBallots.get(id);
        if (ballotId == null) return null;
        for (Comment comment : ballots.get(ballotId).comments) {
            if (comment.id.equals(id)) return comment;
        }
        return null;
    }

    private static int likes(Comment comment) {
        return comment.seedLikes + comment.likers.size();
    }

    /** The app reads user ids as numbers; a token's user id that is not one is given a stable number. */
    static long userId(String user) {
        try {
            return Long.parseLong(user);
        } catch (NumberFormatException e) {
            return user.hashCode() & 0x7fffffffL;
        }
    }
}
