// Stand-in for the app's backend servers (see BackendServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Model.*;

/**
 * The endpoints of the backend stand-in (see BackendServer), keyed by path. Every answer is worked
 * out from the request and the in-memory state; the envelope is {"code":200,"msg":"","data":...}
 * on success (a Said answer adds a message for the user) and {"code":N,"msg":"..."} on refusal (2 = daily limit).
 * Douyin videos are watched in an outside app that can't run here, so the Douyin task counts as watched: it starts
 * with its reward waiting (see taskStatus).
 */
final class Api {

    static final String V2 = "/api/v2/";

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final String path;
        final Map<String, String> params;
        final String remote;

        Req(String path, Map<String, String> params, String remote) {
            this.path = path;
            this.params = params;
            this.remote = remote;
        }

        /** The app sends String.valueOf(null) for missing values, so "null" counts as empty. */
        String p(String name) {
            String v = params.get(name);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A body sent as it is, without the envelope. */
    static final class Raw {
        final String type;
        final String text;

        Raw(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /** A success that also carries a message for the user. */
    static final class Said {
        final String msg;
        final Object data;

        Said(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Handler> routes = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> googleIds = new HashMap<>(), facebookIds = new HashMap<>();
    final Map<Integer, QuizTask> quizTasks = new HashMap<>();
    final Map<String, Draw> draws = new HashMap<>();
    final List<Map<String, Object>> logs = new ArrayList<>();
    final List<String[]> activityExchanges = new ArrayList<>(), cardExchanges = new ArrayList<>();
    int nextUser = 100001, nextTask = 1, nextJoin = 1, nextOrder = 1;

    Api() {
        route("user/register", this::register);
        route("user/getUserInfo", r -> userJson(user(r)));
        route("user/bindGoogleAccount", r -> bind(r, googleIds, r.p("id_token"), "google_bind"));
        route("user/bindFacebookAccount", r -> bind(r, facebookIds, r.p("user_id").isEmpty() ? r.p("user_token") : r.p("user_id"), "facebook_bind"));
        route("user/delAccount", this::delAccount);
        route("user/updateNickname", this::updateNickname);
        route("user/getQqGroup", r -> userJson(user(r), "qq_group", "FortuneCat players 800100"));
        route("user/exchangeLog", r -> o("exchange_log_list", page(user(r).exchangeLog, r)));
        route("user/feedback", this::feedback);
        route("user/bindInvite", this::bindInvite);
        route("user/getInviteUserList", this::inviteList);
        route("config", r -> config());
        route("AdBanner/getHomeEntranceConfig", this::homeEntrance);
        route("task/getTaskList", this::taskList);
        route("task/signIn", this::signIn);
        route("task/vedioAdReward", this::videoAdReward);
        route("vedio/vedioViewReward", this::videoViewReward);
        route("task/downloadAppReward", this::downloadAppReward);
        route("task/shareAppReward", this::shareAppReward);
        route("task/douyinVedioReward", this::douyinReward);
        route("task/newUserReward", this::newUserReward);
        route("task/pushAuthReward", r -> claim(r, "push_auth"));
        route("task/signNoticeReward", r -> claim(r, "sign_notice"));
        route("task/exchangeReward", r -> claim(r, "exchange_good"));
        route("task/cardCollectionReward", r -> claim(r, "contact_card_collection"));
        route("task/contactDatiReward", r -> claim(r, "dati", "contact_dati", "dati_v3"));
        route("task/openTreasureBox", this::openTreasureBox);
        route("ActivityTask/getActivityTaskList", this::activityList);
        route("ActivityTask/exchangeActivityToPoint", this::exchangeActivity);
        route("ActivityTask/collectionActivityNum", this::collectActivity);
        route("article/getArticleList", this::articleList);
        route("article/getArticleDetail", this::articleDetail);
        route("article/articleViewReward", this::articleReward);
        route("vedio/getVedioList", this::videoList);
        route("vedio/vedioViewLog", r -> log("vedioViewLog", r));
        route("good/getGoodList", r -> o("point_exchange_list", page(goods(r.i("category_id", 0), null), r)));
        route("good/search", r -> o("point_exchange_list", r.p("keyword").isEmpty() ? new ArrayList<>() : goods(0, r.p("keyword"))));
        route("good/goodClickLog", r -> log("goodClickLog", r));
        route("good/preExamine", this::preExamine);
        route("good/pointExchange", this::pointExchange);
        route("LotteryDraw/getGoOnList", this::drawsOngoing);
        route("LotteryDraw/getOpenLotteryDraw", this::drawsRecent);
        route("LotteryDraw/getJoinLotteryDrawList", this::drawsJoined);
        route("LotteryDraw/joinLotteryDraw", this::joinDraw);
        route("LotteryDraw/getLotteryDrawDetail", r -> drawDetail(user(r), draw(r.p("id")), 0));
        route("dati/getDatiConfig", r -> quizConfig(user(r), user(r).energyV1, V1_ENERGY_PRICE, QUIZ_RULE.replace("\n", "\\n")));
        route("dati/addEnergyByAD", this::energyByAd);
        route("dati/addEnergyByConsumePoint", this::energyByPoint);
        route("dati/getDatiTask", r -> newQuiz(r, 1));
        route("dati/postAnswer", r -> answerV1(r, false));
        route("dati/getAnswer", r -> answerV1(r, true));
        route("dati/getDatiTaskResult", this::quizResult);
        route("dati/getDatiTaskReward", this::quizReward);
        route("dati/datiTaskRewardDouble", this::quizRewardDouble);
        route("answer/getDatiConfig", r -> quizConfig(user(r), energyV2(user(r)), 0, QUIZ_RULE));
        route("answer/addEnergyByAD", this::attemptByShare);
        route("answer/joinAnswerTask", r -> newQuiz(r, 2));
        route("answer/postAnswer", this::answerV2);
        route("answer/cloaeJoinTask", this::closeQuiz);
        route("answer/openTreasureBoxes", this::quizBox);
        route("answer/getRightReward", this::clearReward);
        route("passDati/getQuestionList", this::levels);
        route("passDati/postAnswer", this::answerLevel);
        route("passDati/getReward", this::levelBox);
        route("cardCollection/getCardCollectionInfo", this::cardInfo);
        route("cardCollection/joinCardCollection", this::cardJoin);
        route("cardCollection/getJoinCardCollectionDetail", r -> o("data_type", 2, "join_card_collection_detail", cardDetail(user(r), join(r))));
        route("cardCollection/closeJoinCardCollection", this::cardClose);
        route("cardCollection/charge", this::cardCharge);
        route("cardCollection/mining", this::cardMining);
        route("cardCollection/useUniversalCard", this::cardUseUniversal);
        route("cardCollection/compeleteVedioTaskItem", r -> cardProgress(r, "card_video", CARD_VIDEO_NUM, "vedio_task_reward_status"));
        route("cardCollection/compeleteShareTaskItem", r -> cardProgress(r, "card_share", CARD_SHARE_NUM, "share_task_reward_status"));
        route("cardCollection/compeleteTaskGetReward", this::cardTaskReward);
        route("cardCollection/shareUserUniversalCard", this::cardInviteReward);
        route("cardCollection/exchange", this::cardExchange);
        route("actionLog", r -> log("actionLog", r));
        route("adShowLog", r -> log("adShowLog", r));
        route("adBanner/adClick", r -> log("adClick", r));
        routes.put("/json", this::ipInfo);
    }

    private void route(String path, Handler h) {
        routes.put(V2 + path, h);
    }

    /** Runs the endpoint of the path; null when there is none. */
    Object dispatch(Req r) {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        Handler h = routes.get(path);
        if (h == null) {
            return null;
        }
        synchronized (this) {
            try {
                Object data = h.handle(r);
                if (data instanceof Said) {
                    return o("code", 200, "msg", ((Said) data).msg, "data", ((Said) data).data);
                }
                return data instanceof Raw ? data : o("code", 200, "msg", "", "data", data);
            } catch (ApiError e) {
                return o("code", e.code, "msg", e.getMessage());
            }
        }
    }

    // ---- users ----

    User user(Req r) {
        String id = r.p("ss_id").isEmpty() ? r.p("ssid") : r.p("ss_id");
        if (id.isEmpty()) {
            throw new ApiError(10, "Please log in first");
        }
        User u = users.get(id);
        // An id this server has not issued (e.g. kept from an earlier run) gets a fresh account.
        return u != null ? u : newUser(id);
    }

    private User newUser(String id) {
        User u = new User();
        u.ss_id = id;
        u.nickname = "Player" + id;
        u.avatar_url = img("avatar" + users.size() % 4);
        u.share_url = HOST + "/h5/invite#register|" + id + "#";
        u.syncSign();
        users.put(id, u);
        return u;
    }

    JsonObject userJson(User u, Object... extra) {
        u.syncSign();
        JsonObject j = gson.toJsonTree(u).getAsJsonObject();
        for (int i = 0; i + 1 < extra.length; i += 2) {
            j.add((String) extra[i], gson.toJsonTree(extra[i + 1]));
        }
        return j;
    }

    int grant(User u, int n) {
        u.point += n;
        u.earned += n;
        return n;
    }

    JsonObject reward(User u, int n, Object... extra) {
        grant(u, n);
        Object[] all = new Object[extra.length + 2];
        all[0] = "reward_point";
        all[1] = n;
        System.arraycopy(extra, 0, all, 2, extra.length);
        return userJson(u, all);
    }

    private Object register(Req r) {
        User u = newUser(String.valueOf(nextUser++));
        return o("ss_id", u.ss_id);
    }

    /** Binds an outside account; one already bound to another user restores that user. */
    private Object bind(Req r, Map<String, String> accounts, String account, String taskKey) {
        User u = user(r);
        if (account.isEmpty()) {
            throw new ApiError(1, "Sign-in failed, please try again");
        }
        String owner = accounts.get(account);
        if (owner != null && !owner.equals(u.ss_id) && users.containsKey(owner)) {
            u = users.get(owner);
            u.is_delete = 0;
            setBound(u, taskKey);
            return userJson(u, "reward_point", 0);
        }
        accounts.put(account, u.ss_id);
        u.is_delete = 0;
        setBound(u, taskKey);
        Task t = task(taskKey);
        if (taskStatus(u, t) == 2) {
            return userJson(u, "reward_point", 0);
        }
        advance(u, taskKey, 2);
        return reward(u, t.reward);
    }

    private void setBound(User u, String taskKey) {
        if (taskKey.equals("google_bind")) {
            u.bind_google = 1;
        } else {
            u.bind_facebook = 1;
        }
    }

    /** Drops the account's data and its Google/Facebook links; the id stays, as a fresh deleted account. */
    private Object delAccount(Req r) {
        User u = user(r);
        googleIds.values().removeIf(u.ss_id::equals);
        facebookIds.values().removeIf(u.ss_id::equals);
        users.remove(u.ss_id);
        u = newUser(u.ss_id);
        u.is_delete = 1;
        return userJson(u);
    }

    private Object updateNickname(Req r) {
        User u = user(r);
        String name = r.p("nickname");
        for (String key : new String[]{"nick_name", "name", "content"}) {
            if (name.isEmpty()) {
                name = r.p(key);
            }
        }
        if (name.isEmpty()) {
            throw new ApiError(1, "The nickname can't be empty");
        }
        u.nickname = name;
        if (taskStatus(u, task("rep_username")) == 2) {
            return userJson(u, "reward_point", 0);
        }
        advance(u, "rep_username", 2);
        return reward(u, task("rep_username").reward);
    }

    private Object feedback(Req r) {
        User u = user(r);
        if (r.p("content").isEmpty()) {
            throw new ApiError(1, "Please describe your problem");
        }
        log("feedback", r);
        return new Said("Thank you! We have received your feedback.", o("id", logs.size(), "ss_id", u.ss_id));
    }

    private Object bindInvite(Req r) {
        User u = user(r);
        String info = r.p("invite_info");
        int at = info.indexOf("#register|");
        int end = at < 0 ? -1 : info.indexOf('#', at + 10);
        User inviter = end < 0 ? null : users.get(info.substring(at + 10, end));
        if (inviter == null || inviter == u) {
            throw new ApiError(1, "This invite link is not valid");
        }
        if (u.inviter != null) {
            throw new ApiError(3, "You have already accepted an invite");
        }
        u.inviter = inviter.ss_id;
        u.invitedAt = now();
        inviter.invitees.add(u.ss_id);
        return userJson(u);
    }

    private Object inviteList(Req r) {
        User u = user(r);
        List<Object> active = new ArrayList<>(), inactive = new ArrayList<>();
        for (String id : u.invitees) {
            User f = users.get(id);
            Map<String, Object> row = o("avatar_url", f.avatar_url, "nickname", f.nickname, "ss_id", f.ss_id, "create_time", f.invitedAt);
            (f.earned > 0 ? active : inactive).add(row);
        }
        return o("user_num", u.invitees.size(), "un_active_num", inactive.size(), "active_user_list", active, "un_active_user_list", inactive);
    }

    /** Configuration, so any caller gets it; a caller with no known ss_id counts as a first visit. */
    private Object homeEntrance(Req r) {
        User u = users.get(r.p("ss_id"));
        boolean first = u == null || !u.entranceSeen;
        if (u != null) {
            u.entranceSeen = true;
        }
        return o("home_entrance_config", HOME_ENTRANCES, "first_time", first ? 1 : 0);
    }

    /** ip-api.com's answer for the caller: this server listens on loopback only, a reserved range that has no location. */
    private Object ipInfo(Req r) {
        return new Raw("application/json", gson.toJson(o("status", "fail", "message", "reserved range", "query", r.remote)));
    }

    Object log(String kind, Req r) {
        Map<String, Object> entry = o("kind", kind, "time", now());
        entry.putAll(r.params);
        logs.add(entry);
        return o();
    }

    // ---- tasks, sign-in and rewards ----

    int taskStatus(User u, Task t) {
        if (t.counter != null) {
            return u.daily(t.counter) >= t.need ? 2 : 0;
        }
        if (t.task_group == 2) {
            return u.done.contains("download|" + t.c_key) ? 2 : 0;
        }
        Integer s = u.tasks.get(taskKey(t));
        if (s == null && t.c_key.equals("douyin_vedio")) {
            return 1;
        }
        return s == null ? 0 : s;
    }

    private String taskKey(Task t) {
        return t.daily ? today() + "|" + t.c_key : t.c_key;
    }

    /** Moves a task forward (0 to do, 1 reward waiting, 2 done), never back. */
    void advance(User u, String key, int status) {
        Task t = task(key);
        if (taskStatus(u, t) < status) {
            u.tasks.put(taskKey(t), status);
        }
    }

    private Object taskList(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (Task t : TASKS) {
            int status = taskStatus(u, t);
            boolean download = t.task_group == 2;
            String desc = t.counter == null ? t.desc : t.desc + " (" + Math.min(u.daily(t.counter), t.need) + "/" + t.need + ")";
            list.add(o("c_key", t.c_key, "task_module", t.task_module, "task_group", t.task_group,
                    "has_done", download && status == 2 ? 1 : 0, "icon_url", img("task_" + t.c_key), "title", t.title,
                    "point_desc", "+" + t.reward, "desc", desc, "task_status", status, "time_ladder", "",
                    "app_package_name", download ? DOWNLOAD_PACKAGE : "",
                    "app_download_url", download ? HOST + "/apk/fortunegames.apk" : ""));
        }
        return o("taskList", list);
    }

    private Object signIn(Req r) {
        User u = user(r);
        String[] amounts = SIGN_IN_DAY.split(",");
        if (r.i("double", 0) == 1) {
            if (!u.signedToday()) {
                throw new ApiError(3, "Sign in first, then double your reward");
            }
            if (today().equals(u.doubleDate)) {
                throw new ApiError(3, "Today's reward has already been doubled");
            }
            u.doubleDate = today();
            return reward(u, Integer.parseInt(amounts[u.lastSignDay - 1]), "crit_point", 0);
        }
        if (u.signedToday()) {
            throw new ApiError(3, "You have already signed in today");
        }
        u.syncSign();
        u.lastSignDay = u.sign_in_day;
        u.lastSignDate = today();
        return reward(u, Integer.parseInt(amounts[u.lastSignDay - 1]), "crit_point", 0);
    }

    private Object videoAdReward(Req r) {
        if (!r.p("vedio_id").isEmpty()) {
            return videoViewReward(r);
        }
        User u = user(r);
        String limit = "You have watched all " + VIDEO_AD_LIMIT + " reward videos for today. Come back tomorrow!";
        int count = u.daily("vedio_ad");
        if (count >= VIDEO_AD_LIMIT) {
            throw new ApiError(2, limit);
        }
        u.incDaily("vedio_ad");
        boolean last = count + 1 >= VIDEO_AD_LIMIT;
        return reward(u, VIDEO_AD_REWARD, "next_time_limit", last ? 1 : 0, "limit_info", last ? limit : "");
    }

    private Object videoViewReward(Req r) {
        User u = user(r);
        String id = r.p("vedio_id");
        if (id.isEmpty() || !u.once(today() + "|video|" + id)) {
            throw new ApiError(3, "This video has already been rewarded today");
        }
        u.incDaily("vedio_view");
        return reward(u, VIDEO_VIEW_REWARD);
    }

    private Object downloadAppReward(Req r) {
        User u = user(r);
        Task t = task(r.p("c_key"));
        if (t == null || t.task_group != 2) {
            throw new ApiError(1, "Unknown task");
        }
        if (!u.once("download|" + t.c_key)) {
            throw new ApiError(3, "This reward has already been received");
        }
        return reward(u, t.reward);
    }

    private Object shareAppReward(Req r) {
        User u = user(r);
        if (u.daily("share_app") >= SHARE_LIMIT) {
            throw new ApiError(2, "You have received all " + SHARE_LIMIT + " share rewards for today");
        }
        u.incDaily("share_app");
        return reward(u, SHARE_REWARD);
    }

    private Object douyinReward(Req r) {
        User u = user(r);
        Task t = task("douyin_vedio");
        if (taskStatus(u, t) != 1) {
            return userJson(u, "reward_point", 0);
        }
        advance(u, t.c_key, 2);
        return reward(u, t.reward);
    }

    private Object newUserReward(Req r) {
        User u = user(r);
        if (u.new_reward != 0) {
            throw new ApiError(3, "The new-user gift has already been received");
        }
        u.new_reward = 1;
        return reward(u, u.new_user_reward_point);
    }

    /** Claims the first of the tasks whose reward is waiting (sign-in notice and push: any time until done). */
    private Object claim(Req r, String... keys) {
        User u = user(r);
        for (String key : keys) {
            Task t = task(key);
            int status = taskStatus(u, t);
            boolean open = key.equals("push_auth") || key.equals("sign_notice") ? status != 2 : status == 1;
            if (open) {
                advance(u, key, 2);
                return reward(u, t.reward);
            }
        }
        throw new ApiError(3, "This task has no reward to claim");
    }

    private Object openTreasureBox(Req r) {
        User u = user(r);
        String limit = "You have opened all " + BOX_LIMIT + " treasure boxes today";
        int count = u.daily("box");
        if (count >= BOX_LIMIT) {
            throw new ApiError(2, limit);
        }
        u.incDaily("box");
        boolean last = count + 1 >= BOX_LIMIT;
        grant(u, BOX_REWARDS[count]);
        return o("reward_point", BOX_REWARDS[count], "point", u.point, "next_time_limit", last ? 1 : 0,
                "limit_info", last ? limit : "", "countdown_second", BOX_COUNTDOWN);
    }

    // ---- activity bubbles ----

    private int bubbleStatus(User u, Object[] b) {
        if (u.done.contains(today() + "|bubble|" + b[0])) {
            return 3;
        }
        boolean met;
        switch ((String) b[2]) {
            case "watch_vedio":
                met = u.daily("vedio_ad") + u.daily("vedio_view") >= (int) b[3];
                break;
            case "sign":
                met = u.signedToday();
                break;
            case "share":
                met = u.daily("share_app") > 0;
                break;
            case "dati":
                met = u.daily("dati_done") > 0;
                break;
            case "card_collection":
                met = u.daily("card_got") > 0;
                break;
            default:
                met = taskStatus(u, task("douyin_vedio")) == 2;
        }
        return met ? 2 : 0;
    }

    private Object activityList(Req r) {
        User u = user(r);
        List<Object> bubbles = new ArrayList<>();
        for (Object[] b : BUBBLES) {
            bubbles.add(o("index", b[0], "title", b[1], "type", b[2], "collection_num", Math.max(1, (int) b[3]),
                    "vedio_num", b[3], "reward_num", b[4], "task_status", bubbleStatus(u, b), "go_to_type", 0,
                    "applets_url", "", "go_to_param", "", "extend_info", "", "show", 1));
        }
        List<Object> banners = new ArrayList<>();
        for (int i = activityExchanges.size() - 1; i >= 0 && banners.size() < 5; i--) {
            String[] e = activityExchanges.get(i);
            banners.add(o("type", 1, "content", "Player " + mask(e[0]) + " exchanged activity for %s coins", "point", e[1]));
        }
        if (banners.isEmpty()) {
            banners.add(o("type", 1, "content", "Exchange " + ACTIVITY_LIMIT + " activity points for %s coins",
                    "point", String.valueOf(ACTIVITY_LIMIT * ACTIVITY_RATE)));
        }
        return o("qa", ACTIVITY_QA, "point", u.point, "activity_num", u.activity_num, "bannerInfoList", banners,
                "taskList", bubbles, "activity_exchange_limit", ACTIVITY_LIMIT, "point_exchange_rate", ACTIVITY_RATE);
    }

    private Object collectActivity(Req r) {
        User u = user(r);
        String type = r.p("type");
        int videos = r.i("vedio_num", 0);
        for (Object[] b : BUBBLES) {
            if (b[2].equals(type) && (videos == 0 || (int) b[3] == videos) && bubbleStatus(u, b) == 2) {
                u.once(today() + "|bubble|" + b[0]);
                u.activity_num += (int) b[4];
                return o("activity_num", u.activity_num, "point", u.point);
            }
        }
        throw new ApiError(3, "Nothing to collect here yet");
    }

    private Object exchangeActivity(Req r) {
        User u = user(r);
        if (u.activity_num < ACTIVITY_LIMIT) {
            throw new ApiError(3, "At least " + ACTIVITY_LIMIT + " activity points are needed");
        }
        int n = ACTIVITY_LIMIT * (u.activity_num / ACTIVITY_LIMIT);
        u.activity_num -= n;
        grant(u, n * ACTIVITY_RATE);
        activityExchanges.add(new String[]{u.ss_id, String.valueOf(n * ACTIVITY_RATE)});
        return o("activity_num", u.activity_num, "point", u.point);
    }

    static String mask(String id) {
        return id.length() <= 4 ? id + "**" : id.substring(0, 2) + "**" + id.substring(id.length() - 2);
    }

    // ---- articles, videos, goods ----

    static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("page_size", 10));
        int from = (Math.max(1, r.i("page_num", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Object articleList(Req r) {
        int category = r.i("category_id", 0);
        List<Article> list = new ArrayList<>();
        for (Article a : ARTICLES) {
            if (category == 0 || a.category == category) {
                list.add(a);
            }
        }
        return o("article_list", page(list, r));
    }

    private Object articleDetail(Req r) {
        String id = r.p("id").isEmpty() ? r.p("article_id") : r.p("id");
        for (Article a : ARTICLES) {
            if (a.id.equals(id)) {
                a.view_num++;
                return new Raw("text/html", "<div><h3>" + a.title + "</h3><p>" + a.body + "</p><p>" + a.view_num + " reads</p></div>");
            }
        }
        return new Raw("text/html", "<div><p>This article is no longer available.</p></div>");
    }

    private Object articleReward(Req r) {
        User u = user(r);
        String id = r.p("article_id");
        if (id.isEmpty() || !u.once(today() + "|article|" + id)) {
            throw new ApiError(3, "This article has already been rewarded today");
        }
        u.incDaily("article_view");
        return reward(u, ARTICLE_REWARD);
    }

    private Object videoList(Req r) {
        int category = r.i("category_id", 0);
        List<Video> list = new ArrayList<>();
        for (Video v : VIDEOS) {
            if (category == 0 || v.category == category) {
                list.add(v);
            }
        }
        return o("vedio_list", page(list, r));
    }

    private List<Good> goods(int category, String keyword) {
        List<Good> list = new ArrayList<>();
        for (Good g : GOODS) {
            if ((category == 0 || g.category == category)
                    && (keyword == null || g.title.toLowerCase().contains(keyword.toLowerCase()))) {
                list.add(g);
            }
        }
        return list;
    }

    private Good good(Req r) {
        int id = r.i("good_id", -1);
        for (Good g : GOODS) {
            if (g.id == id) {
                return g;
            }
        }
        throw new ApiError(1, "This item is no longer available");
    }

    private Object preExamine(Req r) {
        User u = user(r);
        Good g = good(r);
        if (u.activity_num < g.need_activity_num) {
            throw new ApiError(1001, "This item needs " + g.need_activity_num + " activity points; you have " + u.activity_num + ".");
        }
        if (u.point < g.point) {
            throw new ApiError(1002, "This item costs " + g.point + " coins; you have " + u.point + ".");
        }
        return userJson(u);
    }

    private Object pointExchange(Req r) {
        User u = user(r);
        Good g = good(r);
        if (u.point < g.point) {
            throw new ApiError(4, "Not enough coins: this item costs " + g.point);
        }
        if (u.activity_num < g.need_activity_num) {
            throw new ApiError(5, "Not enough activity points: this item needs " + g.need_activity_num);
        }
        u.point -= g.point;
        g.has_exchange_num++;
        u.exchangeLog.add(0, o("good_name", g.title, "create_time", now(), "exchange_type", 1, "img_url", g.img_url, "email", r.p("email")));
        advance(u, "exchange_good", 1);
        return reward(u, g.reward_point, "qq", "FC" + (100000 + nextOrder++), "qq_group", "support@fortunecat.example");
    }

    // ---- lucky draw: one draw every hour and one every day ----

    private static final DateTimeFormatter HOUR_ID = DateTimeFormatter.ofPattern("yyyyMMddHH"), DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Draw draw(String id) {
        Draw d = draws.get(id);
        if (d != null) {
            return d;
        }
        boolean hourly = id.startsWith("h");
        if (!id.matches(hourly ? "h\\d{10}" : "d\\d{8}")) {
            throw new ApiError(1, "No such draw");
        }
        d = new Draw();
        d.id = id;
        d.start = LocalDateTime.of(Integer.parseInt(id.substring(1, 5)), Integer.parseInt(id.substring(5, 7)),
                Integer.parseInt(id.substring(7, 9)), hourly ? Integer.parseInt(id.substring(9, 11)) : 0, 0);
        d.end = hourly ? d.start.plusHours(1) : d.start.plusDays(1);
        d.index = hourly ? d.start.getHour() + 1 : d.start.getDayOfYear();
        d.title = hourly ? "Hourly draw: 100 coins" : "Daily grand draw: 1000 coins";
        d.icon_url = img(hourly ? "draw_hourly" : "draw_daily");
        d.virtual_reward_num = hourly ? 1 : 3;
        d.reward_point = hourly ? 100 : 1000;
        d.start_time = d.start.format(TIME);
        d.end_time = d.end.format(TIME);
        draws.put(id, d);
        return d;
    }

    /** 0 not started, 1 ongoing, 2 drawn, 3 over without tickets. */
    private int drawStatus(Draw d) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(d.start)) {
            return 0;
        }
        if (now.isBefore(d.end)) {
            return 1;
        }
        if (!d.resolved) {
            d.resolved = true;
            List<String[]> pool = new ArrayList<>(d.tickets);
            Collections.shuffle(pool, new Random(d.id.hashCode()));
            for (int i = 0; i < Math.min(d.virtual_reward_num, pool.size()); i++) {
                User w = users.get(pool.get(i)[0]);
                if (w != null && d.winners.add(w.ss_id)) {
                    grant(w, d.reward_point);
                }
            }
        }
        return d.tickets.isEmpty() ? 3 : 2;
    }

    private List<String> ticketsOf(User u, Draw d) {
        List<String> codes = new ArrayList<>();
        for (String[] t : d.tickets) {
            if (t[0].equals(u.ss_id)) {
                codes.add(t[1]);
            }
        }
        return codes;
    }

    /** 0 not joined, 1 joined (more tickets possible), 2 joined (full), 3 won, 4 lost. */
    private int joinStatus(User u, Draw d) {
        int n = ticketsOf(u, d).size();
        if (n == 0) {
            return 0;
        }
        if (drawStatus(d) >= 2) {
            return d.winners.contains(u.ss_id) ? 3 : 4;
        }
        return n < DRAW_TICKET_CAP ? 1 : 2;
    }

    private JsonObject drawJson(User u, Draw d) {
        JsonObject j = gson.toJsonTree(d).getAsJsonObject();
        j.addProperty("status", drawStatus(d));
        j.addProperty("join_status", joinStatus(u, d));
        return j;
    }

    private Object drawsOngoing(Req r) {
        User u = user(r);
        LocalDateTime now = LocalDateTime.now();
        List<Object> list = new ArrayList<>();
        for (String id : new String[]{"h" + now.format(HOUR_ID), "h" + now.plusHours(1).format(HOUR_ID),
                "d" + now.format(DAY_ID), "d" + now.plusDays(1).format(DAY_ID)}) {
            list.add(drawJson(u, draw(id)));
        }
        return o("dayLotteryDrawList", list);
    }

    private Object drawsRecent(Req r) {
        User u = user(r);
        LocalDateTime now = LocalDateTime.now();
        List<Object> list = new ArrayList<>();
        for (String id : new String[]{"h" + now.minusHours(1).format(HOUR_ID), "h" + now.minusHours(2).format(HOUR_ID),
                "h" + now.minusHours(3).format(HOUR_ID), "d" + now.minusDays(1).format(DAY_ID), "d" + now.minusDays(2).format(DAY_ID)}) {
            list.add(drawJson(u, draw(id)));
        }
        return o("dayLotteryDrawList", list);
    }

    private Object drawsJoined(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (String id : u.draws) {
            list.add(0, drawJson(u, draw(id)));
        }
        return o("joinLotteryDrawList", page(list, r));
    }

    private Object joinDraw(Req r) {
        User u = user(r);
        Draw d = draw(r.p("id"));
        if (drawStatus(d) != 1) {
            throw new ApiError(3, "This draw is not open for tickets");
        }
        if (ticketsOf(u, d).size() >= DRAW_TICKET_CAP) {
            throw new ApiError(3, "You already hold the most tickets allowed (" + DRAW_TICKET_CAP + ")");
        }
        d.tickets.add(new String[]{u.ss_id, (d.id.startsWith("h") ? "H" : "D") + (10001 + d.tickets.size())});
        u.draws.add(d.id);
        return drawDetail(u, d, 1);
    }

    private Object drawDetail(User u, Draw d, int got) {
        Map<String, Integer> perUser = new LinkedHashMap<>();
        for (String[] t : d.tickets) {
            perUser.merge(t[0], 1, Integer::sum);
        }
        List<Object> avatars = new ArrayList<>();
        for (Map.Entry<String, Integer> e : perUser.entrySet()) {
            User p = users.get(e.getKey());
            avatars.add(o("avatar_url", p == null ? img("avatar0") : p.avatar_url, "num", e.getValue()));
        }
        return o("tickets", String.valueOf(got), "tickets_list", ticketsOf(u, d), "user_num", perUser.size(),
                "ticket_num", d.tickets.size(), "avatar_url_list", avatars, "join_status", joinStatus(u, d));
    }

    // ---- quiz v1 (dati) and v2 (answer) ----

    /** Quiz V1's app code turns a literal "\n" of the rule into a line break; V2's shows the text as sent. */
    private static final String QUIZ_RULE = "Each quiz costs 1 energy.\nAnswer every question within 10 seconds.\nThe more right answers, the more coins.";

    private Object quizConfig(User u, int energy, int price, String rule) {
        return o("point", u.point, "energy", energy, "need_point", price, "categoryList", QUIZ_CATEGORIES, "dati_rule", rule);
    }

    private int energyV2(User u) {
        return V2_ATTEMPTS + u.daily("v2_add") - u.daily("v2_join");
    }

    private Object energyByAd(Req r) {
        User u = user(r);
        if (u.energyV1 >= V1_ENERGY_MAX) {
            throw new ApiError(3, "Your energy is already full");
        }
        u.energyV1++;
        return userJson(u, "energy", u.energyV1);
    }

    private Object energyByPoint(Req r) {
        User u = user(r);
        if (u.energyV1 >= V1_ENERGY_MAX) {
            throw new ApiError(3, "Your energy is already full");
        }
        if (u.point < V1_ENERGY_PRICE) {
            throw new ApiError(4, "Not enough coins: a refill costs " + V1_ENERGY_PRICE);
        }
        u.point -= V1_ENERGY_PRICE;
        u.energyV1 = V1_ENERGY_MAX;
        return userJson(u, "energy", u.energyV1);
    }

    private Object attemptByShare(Req r) {
        User u = user(r);
        u.incDaily("v2_add");
        return userJson(u, "energy", energyV2(u));
    }

    private Object newQuiz(Req r, int version) {
        User u = user(r);
        List<Question> questions = questions(r.i("category_id", 1));
        if (questions.isEmpty()) {
            throw new ApiError(1, "No questions in this category");
        }
        if (version == 1) {
            if (u.energyV1 <= 0) {
                throw new ApiError(3, "No energy left. Watch a video or use coins to refill.");
            }
            u.energyV1--;
        } else {
            if (energyV2(u) <= 0) {
                throw new ApiError(3, "No attempts left today. Share with friends to get more.");
            }
            u.incDaily("v2_join");
        }
        QuizTask t = new QuizTask(nextTask++, version, u.ss_id, questions);
        quizTasks.put(t.id, t);
        if (version == 1) {
            u.curV1 = t;
        } else {
            u.curV2 = t;
        }
        return o("dati_task_id", t.id, "question_list", questions);
    }

    private QuizTask quizTask(Req r, User u, int version) {
        QuizTask t = quizTasks.get(r.i("dati_task_id", -1));
        if (t == null || !t.owner.equals(u.ss_id) || t.version != version) {
            throw new ApiError(1, "Quiz not found");
        }
        return t;
    }

    private Question inQuiz(QuizTask t, Req r) {
        Question q = t == null ? null : t.find(r.p("q_id"));
        if (q == null) {
            throw new ApiError(1, "This question is not part of your quiz");
        }
        return q;
    }

    /** A finished quiz counts once for the day's quiz bubble and its task. */
    private void finish(User u, QuizTask t, String taskKey) {
        t.ended = true;
        if (!t.counted) {
            t.counted = true;
            u.incDaily("dati_done");
            advance(u, taskKey, 1);
        }
    }

    private Object answerV1(Req r, boolean timedOut) {
        User u = user(r);
        Question q = inQuiz(u.curV1, r);
        if (timedOut) {
            u.curV1.results.putIfAbsent(q.q_id, 0);
            return userJson(u, "answer", q.answer);
        }
        int right = q.answer.equalsIgnoreCase(r.p("answer")) ? 1 : 0;
        u.curV1.results.putIfAbsent(q.q_id, right);
        return userJson(u, "result", right, "answer", q.answer);
    }

    private Object quizResult(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 1);
        finish(u, t, "dati");
        return userJson(u, "right_num", t.rightNum(), "reward_point", t.rightNum() * V1_RIGHT_REWARD);
    }

    private Object quizReward(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 1);
        if (t.claimed) {
            throw new ApiError(3, "This reward has already been received");
        }
        t.claimed = true;
        finish(u, t, "dati");
        return reward(u, t.rightNum() * V1_RIGHT_REWARD, "right_num", t.rightNum());
    }

    private Object quizRewardDouble(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 1);
        if (!t.claimed || t.doubled) {
            throw new ApiError(3, t.doubled ? "The bonus has already been received" : "Claim the reward first");
        }
        t.doubled = true;
        int base = t.rightNum() * V1_RIGHT_REWARD;
        return reward(u, t.rightNum() < 2 ? base : 2 * base, "right_num", t.rightNum());
    }

    /** status: 0 go on, 1 wrong (one retry after a share), 2 all right, 3 over. */
    private Object answerV2(Req r) {
        User u = user(r);
        QuizTask t = u.curV2;
        Question q = inQuiz(t, r);
        if (t.ended) {
            throw new ApiError(3, "This challenge is over");
        }
        boolean retry = r.i("has_view_ad", 0) == 1;
        boolean right = q.answer.equalsIgnoreCase(r.p("answer"));
        // A revive asks the last question in the missed one's place, so it counts on its own.
        t.results.put(retry ? q.q_id + "#revive" : q.q_id, right ? 1 : 0);
        int status;
        if (right) {
            t.cleared = t.rightNum() == t.questions.size();
            status = t.cleared ? 2 : 0;
        } else {
            status = retry || t.retried ? 3 : 1;
        }
        t.retried |= retry;
        if (status >= 2) {
            finish(u, t, "contact_dati");
        }
        return userJson(u, "result", right ? 1 : 0, "answer", q.answer, "status", status, "dati_task_id", t.id,
                "remaind_treasure_boxes", t.boxes(), "reward_point", t.cleared ? V2_CLEAR_REWARD : 0);
    }

    private Object closeQuiz(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 2);
        finish(u, t, "contact_dati");
        return userJson(u, "remaind_treasure_boxes", t.boxes());
    }

    private Object quizBox(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 2);
        if (t.boxes() <= 0) {
            throw new ApiError(3, "No treasure boxes left");
        }
        t.boxesOpened++;
        return reward(u, V2_BOX_REWARD, "remaind_treasure_boxes", t.boxes());
    }

    private Object clearReward(Req r) {
        User u = user(r);
        QuizTask t = quizTask(r, u, 2);
        if (!t.cleared || t.claimed) {
            throw new ApiError(3, t.claimed ? "This reward has already been received" : "Answer every question right to get this reward");
        }
        t.claimed = true;
        return reward(u, V2_CLEAR_REWARD);
    }

    // ---- quiz v3 (passDati): one level per question, a box every third level ----

    private Object levels(Req r) {
        User u = user(r);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < QUESTIONS.size(); i++) {
            Question q = QUESTIONS.get(i);
            int level = i + 1;
            list.add(o("q_no", level, "q_id", q.q_id, "question", q.question, "select_list", q.select_list,
                    "answer_status", u.v3Status.getOrDefault(level, 0), "has_reward", level % V3_BOX_EVERY == 0 ? 1 : 0,
                    "reward_status", u.v3Opened.contains(level) ? 1 : 0));
        }
        return o("questionList", list, "cur_answer_no", u.v3Cur);
    }

    private int level(Req r) {
        Question q = question(r.p("q_id"));
        if (q == null) {
            throw new ApiError(1, "No such level");
        }
        return QUESTIONS.indexOf(q) + 1;
    }

    private Object answerLevel(Req r) {
        User u = user(r);
        int level = level(r);
        if (level != u.v3Cur) {
            throw new ApiError(3, "Answer level " + u.v3Cur + " first");
        }
        boolean right = QUESTIONS.get(level - 1).answer.equalsIgnoreCase(r.p("answer"));
        u.v3Status.put(level, right ? 1 : 2);
        int type = 0, points = 0;
        if (right) {
            u.v3Cur++;
            u.incDaily("dati_done");
            advance(u, "dati_v3", 1);
            if (level % V3_BOX_EVERY == 0) {
                type = 1;
                points = V3_BOX_REWARD;
            } else {
                type = 2;
                points = grant(u, V3_PASS_REWARD);
            }
        }
        return o("is_right", right ? 1 : 0, "reward_type", type, "reward_point", points, "point", u.point);
    }

    private Object levelBox(Req r) {
        User u = user(r);
        int level = level(r);
        if (level % V3_BOX_EVERY != 0 || u.v3Status.getOrDefault(level, 0) != 1 || !u.v3Opened.add(level)) {
            throw new ApiError(3, "No box to open on this level");
        }
        return reward(u, V3_BOX_REWARD);
    }

    // ---- card collection ----

    private int freeCard(User u) {
        return Math.floorMod(u.ss_id.hashCode(), 9) + 1;
    }

    private CardJoin join(Req r) {
        CardJoin j = user(r).join;
        int id = r.i("join_card_collection_id", 0);
        if (j == null || (id != 0 && id != j.id)) {
            throw new ApiError(1, "Card collection not found");
        }
        return j;
    }

    /** 1 ongoing, 2 every card collected, 3 ended. */
    private int cardStatus(CardJoin j) {
        if (!LocalDateTime.now().isBefore(LocalDateTime.parse(j.endTime, TIME))) {
            return 3;
        }
        for (int id = 1; id <= 9; id++) {
            if (j.cards[id] < (int) cardGood(j.goodsId)[1]) {
                return 1;
            }
        }
        return 2;
    }

    private void gotCard(User u, CardJoin j, int card) {
        j.cards[card]++;
        u.incDaily("card_got");
        advance(u, "contact_card_collection", 1);
    }

    private int scarceCard(CardJoin j) {
        int best = 1;
        for (int id = 2; id <= 9; id++) {
            if (j.cards[id] < j.cards[best]) {
                best = id;
            }
        }
        return best;
    }

    private int cardTaskStatus(User u, String counter, int need) {
        return u.done.contains(today() + "|" + counter) ? 2 : u.daily(counter) >= need ? 1 : 0;
    }

    private int invitesSince(User u, CardJoin j) {
        int n = 0;
        for (String id : u.invitees) {
            if (users.get(id).invitedAt.compareTo(j.joinedAt) >= 0) {
                n++;
            }
        }
        return n;
    }

    private Object cardInfo(Req r) {
        User u = user(r);
        if (u.join != null) {
            return o("data_type", 2, "free_card_num", freeCard(u), "join_card_collection_detail", cardDetail(u, u.join));
        }
        List<Object> list = new ArrayList<>();
        for (Object[] g : CARD_GOODS) {
            list.add(o("card_collection_id", g[0], "card_group_num", g[1], "title", g[2], "good_img_url", img("card_good" + g[0])));
        }
        return o("data_type", 1, "cardCollectionList", list, "free_card_num", freeCard(u));
    }

    private Object cardDetail(User u, CardJoin j) {
        Object[] g = cardGood(j.goodsId);
        List<Object> cards = new ArrayList<>();
        int distinct = 0;
        for (int id = 1; id <= 9; id++) {
            cards.add(o("id", id, "num", j.cards[id]));
            distinct += j.cards[id] > 0 ? 1 : 0;
        }
        List<Object> ticker = new ArrayList<>();
        for (int i = cardExchanges.size() - 1; i >= 0 && ticker.size() < 5; i--) {
            ticker.add(o("user_telephone", mask(cardExchanges.get(i)[0]), "goods_name", cardExchanges.get(i)[1]));
        }
        int invites = invitesSince(u, j);
        int sign = u.done.contains(today() + "|card_sign") ? 2 : u.signedToday() ? 1 : 0;
        Map<String, Object> d = o("join_card_collection_id", j.id, "card_num", distinct, "head_img_url", img("card_head"),
                "card_group_num", g[1], "title", g[2], "end_time", j.endTime, "status", cardStatus(j), "color", "#FF7F31",
                "exchange_list", ticker, "universal_card_rate", String.valueOf(j.rate),
                "universal_card_exchange_status", j.rate >= 100 ? 1 : 0, "rule", CARD_RULE, "has_card_list", cards,
                "good_img_url", img("card_good" + j.goodsId), "share_img_url", img("share_card"),
                "share_user_title", "Help me collect cards", "share_user_detail", "Join FortuneCat and we both get a card.",
                "share_user_url", u.share_url, "share_user_icon", img("app_icon"));
        d.putAll(o("has_share_num", Math.min(u.daily("card_share"), CARD_SHARE_NUM), "share_num", CARD_SHARE_NUM,
                "share_task_reward_detail", "Share " + CARD_SHARE_NUM + " times to get a card",
                "share_task_reward_status", cardTaskStatus(u, "card_share", CARD_SHARE_NUM),
                "has_view_vedio_num", Math.min(u.daily("card_video"), CARD_VIDEO_NUM), "vedio_num", CARD_VIDEO_NUM,
                "vedio_task_reward_detail", "Watch " + CARD_VIDEO_NUM + " videos to get a card",
                "vedio_task_reward_status", cardTaskStatus(u, "card_video", CARD_VIDEO_NUM),
                "sign_status", u.signedToday() ? 1 : 0, "sign_reward_detail", "Sign in today to get " + CARD_SIGN_REWARD + " coins",
                "sign_task_reward_status", sign,
                "has_share_user_num", Math.min(invites, CARD_INVITE_NUM), "share_user_num", CARD_INVITE_NUM,
                "share_user_status", j.inviteClaimed ? 2 : invites >= CARD_INVITE_NUM ? 1 : 0));
        return d;
    }

    private Object cardJoin(Req r) {
        User u = user(r);
        if (u.join != null) {
            throw new ApiError(3, "You are already collecting cards");
        }
        Object[] g = cardGood(r.i("card_collection_id", -1));
        if (g == null) {
            throw new ApiError(1, "No such prize");
        }
        CardJoin j = new CardJoin();
        j.id = nextJoin++;
        j.goodsId = (int) g[0];
        j.endTime = LocalDateTime.now().plusDays(CARD_DAYS).format(TIME);
        u.join = j;
        gotCard(u, j, freeCard(u));
        return o("join_card_collection_id", j.id);
    }

    private Object cardClose(Req r) {
        CardJoin j = join(r);
        user(r).join = null;
        return o("join_card_collection_id", j.id);
    }

    private CardJoin openJoin(Req r) {
        CardJoin j = join(r);
        if (cardStatus(j) == 3) {
            throw new ApiError(3, "This card collection has ended");
        }
        return j;
    }

    private Object cardCharge(Req r) {
        User u = user(r);
        CardJoin j = openJoin(r);
        if (j.rate >= 100) {
            throw new ApiError(3, "The universal card is fully charged");
        }
        String limit = "You have charged the universal card " + CARD_CHARGE_LIMIT + " times today";
        int count = u.daily("card_charge");
        if (count >= CARD_CHARGE_LIMIT) {
            throw new ApiError(2, limit);
        }
        u.incDaily("card_charge");
        j.rate = Math.min(100, j.rate + CARD_CHARGE_STEP);
        boolean last = count + 1 >= CARD_CHARGE_LIMIT;
        return o("join_card_collection_id", j.id, "universal_card_rate", String.valueOf(j.rate),
                "universal_card_exchange_status", j.rate >= 100 ? 1 : 0, "next_time_limit", last ? 1 : 0, "limit_info", last ? limit : "");
    }

    /** Odd digs give coins, even ones the card the user has fewest of. */
    private Object cardMining(Req r) {
        User u = user(r);
        CardJoin j = openJoin(r);
        String limit = "You have opened all " + CARD_MINING_LIMIT + " gift boxes today";
        int count = u.daily("card_mining");
        if (count >= CARD_MINING_LIMIT) {
            throw new ApiError(2, limit);
        }
        u.incDaily("card_mining");
        int coins = 0, card = 0;
        if (count % 2 == 0) {
            coins = grant(u, CARD_MINING_COINS);
        } else {
            card = scarceCard(j);
            gotCard(u, j, card);
        }
        boolean last = count + 1 >= CARD_MINING_LIMIT;
        return o("join_card_collection_id", j.id, "reward_point", coins, "point", u.point, "card_id", card,
                "next_time_limit", last ? 1 : 0, "limit_info", last ? limit : "");
    }

    private int cardId(Req r) {
        int id = r.i("card_id", 0);
        if (id < 1 || id > 9) {
            throw new ApiError(1, "No such card");
        }
        return id;
    }

    private Object cardUseUniversal(Req r) {
        User u = user(r);
        CardJoin j = openJoin(r);
        int id = cardId(r);
        if (j.rate < 100) {
            throw new ApiError(3, "Charge the universal card to 100% first");
        }
        j.rate = 0;
        gotCard(u, j, id);
        return o("join_card_collection_id", j.id, "card_id", id, "universal_card_rate", "0", "universal_card_exchange_status", 0);
    }

    private Object cardProgress(Req r, String counter, int need, String field) {
        User u = user(r);
        CardJoin j = openJoin(r);
        u.incDaily(counter);
        return o("join_card_collection_id", j.id, field, cardTaskStatus(u, counter, need));
    }

    /** type 1 share and 2 video give a card, 3 sign-in gives coins. */
    private Object cardTaskReward(Req r) {
        User u = user(r);
        CardJoin j = openJoin(r);
        int type = r.i("type", 0);
        String key = type == 1 ? "card_share" : type == 2 ? "card_video" : type == 3 ? "card_sign" : null;
        int status = key == null ? 0 : type == 3 ? (u.signedToday() ? 1 : 0) : cardTaskStatus(u, key, type == 1 ? CARD_SHARE_NUM : CARD_VIDEO_NUM);
        if (status != 1 || !u.once(today() + "|" + key)) {
            throw new ApiError(3, "This task has no reward to claim");
        }
        int coins = 0, card = 0;
        if (type == 3) {
            coins = grant(u, CARD_SIGN_REWARD);
        } else {
            card = scarceCard(j);
            gotCard(u, j, card);
        }
        return o("join_card_collection_id", j.id, "reward_point", coins, "point", u.point, "card_id", card);
    }

    private Object cardInviteReward(Req r) {
        User u = user(r);
        CardJoin j = openJoin(r);
        int id = cardId(r);
        if (j.inviteClaimed || invitesSince(u, j) < CARD_INVITE_NUM) {
            throw new ApiError(3, "Invite a friend first");
        }
        j.inviteClaimed = true;
        gotCard(u, j, id);
        return o("join_card_collection_id", j.id, "reward_point", 0, "point", u.point, "card_id", id);
    }

    private Object cardExchange(Req r) {
        User u = user(r);
        CardJoin j = join(r);
        if (cardStatus(j) != 2) {
            throw new ApiError(3, "Collect every card first");
        }
        String title = (String) cardGood(j.goodsId)[2];
        u.exchangeLog.add(0, o("good_name", title, "create_time", now(), "exchange_type", 3, "img_url", img("card_good" + j.goodsId)));
        cardExchanges.add(new String[]{u.ss_id, title});
        u.join = null;
        return userJson(u);
    }
}
