/*
 * Wraps each server endpoint as one method that takes a RequestBuilder the caller has already
 * filled with tag, params or suffix, and callback. Each method adds the URL, the Gson TypeToken
 * type that the reply is parsed into, the setShowError flag and, for most writes,
 * setUseCache(false), then starts the request. Callers cast onSuccess results to the type named
 * here; for example, UpdateNameActivity reads AppResponseDto with UserDto data. Some methods end
 * with execute() and others with executeAsync(), and callers are written against that choice.
 */
package cn.brirelin.fortunecat.util;

import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.ExchangeResponseDto;
import cn.brirelin.fortunecat.data.model.HomeEntranceDto;
import cn.brirelin.fortunecat.data.model.ImgTextDto;
import cn.brirelin.fortunecat.data.model.InviteDto;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.data.model.QuestionV3RespDto;
import cn.brirelin.fortunecat.data.model.RegisterDto;
import cn.brirelin.fortunecat.data.model.ResultDataDto;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.VideoDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDetailDto;
import cn.brirelin.fortunecat.data.model.luckdraw.LuckDrawRespDto;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.data.model.questionanswer.DatiTaskDto;

import com.custom.config.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.veldera.HttpClient;
import com.veldera.HttpRequests;

import java.lang.reflect.Type;
import java.util.Map;

public class AppApi {
    /**
     * Created eagerly when the class loads, so the constructor's base URL setting runs before any
     * request method can be called.
     */
    private static final AppApi instance = new AppApi();

    public static AppApi getInstance() {
        return instance;
    }

    /**
     * Private, so the static instance is the only one. It sets the base URL on the shared
     * HttpClient once, though every method below still passes a full URL to setUrl.
     */
    private AppApi() {
        HttpClient.getInstance().setBaseUrl(lib.util.rapid.UrlUtils.toBaseUrl("https://www.app-server.example"));
    }

    /**
     * The query is built with String.format. The channel code comes from
     * RewardHelper.getChannelCode, using the application context read at call time. The version
     * name and code are literals in this string, not values read from the build.
     */
    public void getConfig(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<ConfigDto>>() {}.getType();
        builder.setUrl(
                        "https://www.app-server.example/api/v2/"
                                + String.format("config?client_type=1&channel_code=%s&app_version_name=%s&app_version_code=%s",
                                RewardHelper.getChannelCode(AppConfig.getContext()), "1.8.0", 14))
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }

    /**
     * List reads such as this one never call setUseCache(false), so they keep the builder's
     * default caching, unlike the reward and log calls.
     */
    public void getGoodList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<PointExchangeDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/good/getGoodList")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }

    /**
     * Registration runs with execute(), parses a RegisterDto and disables caching. Because
     * showError is false, the caller's onFailure is where problems must be reported.
     */
    public void register(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<RegisterDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/register")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Parsed as UserDto, the same data type that most reward, log and action calls below return.
     */
    public void getUserInfo(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/getUserInfo")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * Replies with ImgTextDto; its ImgTextListBean items are what TextImageDetailActivity.start
     * receives.
     */
    public void getArticleList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<ImgTextDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/article/getArticleList")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }

    /**
     * Parsed as VideoDto and cached by default, like the other list reads.
     */
    public void getVideoList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<VideoDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/vedio/getVedioList")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }
    /**
     * The TaskDto reply is cached by default, while the task reward calls that follow each parse
     * UserDto without caching.
     */
    public void getTaskList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<TaskDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/getTaskList")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }
    /**
     * The only app-server call typed as a plain String instead of AppResponseDto, so the callback
     * gets the raw body that TextImageDetailActivity loads as HTML. Caching is off.
     */
    public void getArticleDetail(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<String>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/article/getArticleDetail")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }

    /**
     * Sign-in and the reward calls after it use execute(), parse UserDto and disable caching, so
     * repeated calls are not served from a cache.
     */
    public void signIn(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/signIn")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Same shape as signIn; only the path differs.
     */
    public void downloadAppReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/downloadAppReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Same reward shape; any identifying params come from the caller's builder.
     */
    public void videoAdReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/vedioAdReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * One of the few calls with setShowError(true), along with deleteAccount and the two account
     * bindings; every other call passes false.
     */
    public void pointExchange(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/good/pointExchange")
                .setResponseType(type)
                .setShowError(true)
                .setUseCache(false)
                .execute();
    }
    /**
     * Video-view reward in the same UserDto, uncached, execute() shape.
     */
    public void videoViewReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/vedio/vedioViewReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * A logging call that still declares a UserDto reply type, as the other log and click calls
     * do.
     */
    public void videoViewLog(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/vedio/vedioViewLog")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Article-view reward with the same shape as videoViewReward.
     */
    public void articleViewReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/article/articleViewReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Click log for goods, sent uncached through execute() with a UserDto reply type.
     */
    public void goodClickLog(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/good/goodClickLog")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Share reward, again in the shared reward shape.
     */
    public void shareAppReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/shareAppReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Parses AnswerConfigDto and runs with executeAsync, unlike the dati writes that follow, which
     * use execute().
     */
    public void getDatiConfig(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<AnswerConfigDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/getDatiConfig")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * The first of two ways to add energy; both this call and addEnergyByConsumePoint return
     * UserDto.
     */
    public void addEnergyByAd(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/addEnergyByAD")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * The second way to add energy, uncached and run through execute().
     */
    public void addEnergyByConsumePoint(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/addEnergyByConsumePoint")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Fetches a DatiTaskDto, a task id and its questions. Unlike the other reads it uses execute()
     * and no cache, so each call asks the server afresh.
     */
    public void getDatiTask(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<DatiTaskDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/getDatiTask")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Posts an answer and parses a UserDto; the question and choice params come from the caller.
     */
    public void postDatiAnswer(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/postAnswer")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Task result, typed as UserDto and uncached.
     */
    public void getDatiTaskResult(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/getDatiTaskResult")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Task reward in the same shape.
     */
    public void getDatiTaskReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/getDatiTaskReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Doubled task reward in the same shape.
     */
    public void datiTaskRewardDouble(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/datiTaskRewardDouble")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Runs through executeAsync and keeps default caching, unlike the other dati calls, which
     * disable it.
     */
    public void getAnswer(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/dati/getAnswer")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }

    /**
     * Ad click log with the UserDto reply type, uncached.
     */
    public void adClick(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/adBanner/adClick")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Runs through executeAsync, uncached, with a UserDto reply type.
     */
    public void getQqGroup(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/getQqGroup")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * The ExchangeResponseDto reply is cached by default, like the other list reads.
     */
    public void getExchangeLog(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<ExchangeResponseDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/exchangeLog")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }

    /**
     * UpdateNameActivity relies on this UserDto type when it casts the result and forwards
     * response.data as the returned user.
     */
    public void updateNickname(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/updateNickname")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * InviteDto reply, cached by default and run through executeAsync.
     */
    public void getInviteUserList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<InviteDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/getInviteUserList")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }

    /**
     * The action log and the ad-show log share the UserDto reply type and disable caching, so each
     * entry goes to the server.
     */
    public void logAction(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/actionLog/")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Ad-show log in the same shape as logAction.
     */
    public void logAdShow(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/adShowLog/")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Invite binding, uncached, through execute().
     */
    public void bindInvite(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/bindInvite")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Parses HomeEntranceDto, asynchronously and without cache.
     */
    public void getHomeEntranceConfig(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<HomeEntranceDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/AdBanner/getHomeEntranceConfig")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * The passDati calls form their own set; this read parses QuestionV3RespDto asynchronously
     * without cache.
     */
    public void getPassDatiQuestionList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<QuestionV3RespDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/passDati/getQuestionList")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * Parses ResultDataDto, the only answer call here that is not typed as UserDto.
     */
    public void postPassDatiAnswer(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<ResultDataDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/passDati/postAnswer")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * passDati reward in the shared UserDto shape.
     */
    public void getPassDatiReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/passDati/getReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * The three lottery-list reads all parse into LuckDrawRespDto and run asynchronously without
     * cache.
     */
    public void getGoOnLotteryList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<LuckDrawRespDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/LotteryDraw/getGoOnList")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * Same LuckDrawRespDto shape as getGoOnLotteryList.
     */
    public void getOpenLotteryDraw(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<LuckDrawRespDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/LotteryDraw/getOpenLotteryDraw")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * Same LuckDrawRespDto shape; LuckDrawRespDto carries its joinLotteryDrawList field.
     */
    public void getJoinLotteryDrawList(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<LuckDrawRespDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/LotteryDraw/getJoinLotteryDrawList")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }
    /**
     * Joining parses LuckDetailDto, the same type as getLotteryDrawDetail, but runs through
     * execute().
     */
    public void joinLotteryDraw(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<LuckDetailDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/LotteryDraw/joinLotteryDraw")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }
    /**
     * Detail read with the LuckDetailDto type, asynchronous and uncached.
     */
    public void getLotteryDrawDetail(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<LuckDetailDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/LotteryDraw/getLotteryDrawDetail")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }

    /**
     * Uses setShowError(true), so failures go through the builder's own error display as well as
     * the caller's callback.
     */
    public void deleteAccount(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/delAccount")
                .setResponseType(type)
                .setShowError(true)
                .setUseCache(false)
                .execute();
    }

    /**
     * Uncached execute() call with a UserDto reply type.
     */
    public void preExamine(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/good/preExamine")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * Same shape as the other task rewards.
     */
    public void douyinVideoReward(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/task/douyinVedioReward")
                .setResponseType(type)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    /**
     * The two third-party account bindings both use setShowError(true) and execute() without
     * cache.
     */
    public void bindGoogleAccount(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/bindGoogleAccount")
                .setResponseType(type)
                .setShowError(true)
                .setUseCache(false)
                .execute();
    }

    /**
     * Same shape as bindGoogleAccount.
     */
    public void bindFacebookAccount(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<AppResponseDto<UserDto>>() {}.getType();
        builder.setUrl("https://www.app-server.example/api/v2/user/bindFacebookAccount")
                .setResponseType(type)
                .setShowError(true)
                .setUseCache(false)
                .execute();
    }

    /**
     * The one call to a host outside the app server. Its reply is parsed into a raw Map instead of
     * AppResponseDto, and it keeps default caching.
     */
    public void getIpInfo(HttpRequests.RequestBuilder builder) {
        Type type = new TypeToken<Map>() {}.getType();
        builder.setUrl("http://ip-api.com/json")
                .setResponseType(type)
                .setShowError(false)
                .executeAsync();
    }
}
