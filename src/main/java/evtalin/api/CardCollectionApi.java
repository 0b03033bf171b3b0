/*
 * Sends the card-collection requests to one server. Each method takes a RequestBuilder the caller
 * has already prepared. It sets the endpoint URL and the Gson type the reply is parsed into, turns
 * off error display and caching, and sends the request. The two fetch methods send with
 * executeAsync, and the rest use execute. The single instance is built when the class initializes.
 * Its constructor sets the base URL on the shared HttpClient, so that URL is in place once
 * getInstance is first reached.
 */
package evtalin.api;

import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ResponseDataDto;
import cn.brirelin.fortunecat.data.model.UserDto;

import evtalin.data.CollectionsDto;

import com.veldera.HttpClient;
import com.veldera.HttpRequests;

import java.lang.reflect.Type;

import lib.util.rapid.UrlUtils;

public class CardCollectionApi {

    /**
     * Eager static instance: the constructor runs once, when the class initializes.
     */
    private static final CardCollectionApi instance = new CardCollectionApi();

    public static CardCollectionApi getInstance(){
        return instance;
    }

    private CardCollectionApi(){
        // This changes the base URL on the HttpClient singleton, which affects every request that
        // client makes, not just this class's.
        HttpClient.getInstance().setBaseUrl(UrlUtils.toBaseUrl("https://www.card-service.example"));
    }

    //获取卡牌收集整合活动数据
    public void fetchCardCollectionInfo(HttpRequests.RequestBuilder builder) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson parses
        // into AppResponseDto<CollectionsDto>; a plain class literal would drop CollectionsDto.
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<CollectionsDto>>() {
        }.getType();

        // The full URL is given even though a base URL was set. Each method returns nothing, so
        // results reach the caller only through the builder.
        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/getCardCollectionInfo")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();


    }

    //参加或创建卡牌收集整合活动
    public void joinCardCollection(HttpRequests.RequestBuilder builder) {
        // The join, close, charge, mining, card, task and share calls all parse into
        // AppResponseDto<ResponseDataDto>.
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/joinCardCollection")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //获取参加卡牌收集合成活动详情
    public void fetchJoinCardCollectionDetail(HttpRequests.RequestBuilder builder) {
        // Uses the same response type as fetchCardCollectionInfo and is also sent with
        // executeAsync.
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<CollectionsDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/getJoinCardCollectionDetail")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();

    }

    //关闭卡牌收集合成活动
    public void closeJoinCardCollection(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/closeJoinCardCollection")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集整合活动充值抽卡
    public void charge(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/charge")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集整合活动挖矿抽卡
    public void mining(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/mining")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集整合活动使用万能卡
    public void useUniversalCard(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/useUniversalCard")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集整合活动完成看视频任务项
    public void completeVideoTask(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        // The URL path is spelled exactly as written here, and any change to it changes the
        // endpoint requested.
        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/compeleteVedioTaskItem")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集整合活动完成分享任务项
    public void completeShareTask(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/compeleteShareTaskItem")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集活动任务完成领取奖励
    public void completeTaskGetReward(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/compeleteTaskGetReward")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //卡牌收集兑换商品
    public void exchange(HttpRequests.RequestBuilder builder) {
        // This is the only call that parses its reply into a UserDto.
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<UserDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/exchange")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    //向其他用户分享万能卡
    public void shareUserUniversalCard(HttpRequests.RequestBuilder builder) {
        Type responseType = new com.google.gson.reflect.TypeToken<AppResponseDto<ResponseDataDto>>() {
        }.getType();

        builder.setUrl("https://www.card-service.example/api/v2/cardCollection/shareUserUniversalCard")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

}
