/*
 * Sends the quiz requests through a caller-supplied HttpRequests.RequestBuilder; these methods
 * only add the endpoint URL, the Gson response type and two flags, then execute it. Each request
 * turns off error display and caching. The single shared instance is created eagerly, and creating
 * it sets the base URL on the shared HttpClient, so that setup happens when this class is
 * initialised.
 */
package questionsanswers.api;

import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.data.model.questionanswer.DatiTaskDto;

import com.google.gson.reflect.TypeToken;
import com.veldera.HttpClient;
import com.veldera.HttpRequests;

import java.lang.reflect.Type;

import lib.util.rapid.UrlUtils;

public class AnswerApi {


    /**
     * Eager singleton; its construction runs the base-URL setup below once for the class.
     */
    private static final AnswerApi INSTANCE = new AnswerApi();
    public static AnswerApi getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AnswerApi() {
        // 设置网络请求Url前缀
        HttpClient.getInstance().setBaseUrl(UrlUtils.toBaseUrl("https://www.quizapp.example"));
    }

    public void getDatiConfig(HttpRequests.RequestBuilder builder) {
        // The anonymous TypeToken subclass keeps the full generic type
        // AppResponseDto<AnswerConfigDto>, which type erasure would otherwise lose, so the
        // response can be parsed into it.
        Type responseType = new TypeToken<AppResponseDto<AnswerConfigDto>>() {
        }.getType();
        // Unlike the other methods here, this request ends with executeAsync rather than execute.
        builder.setUrl("https://www.quizapp.example/api/v2/answer/getDatiConfig")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .executeAsync();
    }

    /**
     * The energy, answer, reward, close-task and treasure-box requests all declare
     * AppResponseDto<UserDto> as their response type.
     */
    public void addEnergyByAd(HttpRequests.RequestBuilder builder) {
        Type responseType = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/addEnergyByAD")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    public void joinAnswerTask(HttpRequests.RequestBuilder builder) {
        // Joining a task is the only request here whose payload type is DatiTaskDto.
        Type responseType = new TypeToken<AppResponseDto<DatiTaskDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/joinAnswerTask")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    public void postAnswer(HttpRequests.RequestBuilder builder) {
        Type responseType = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/postAnswer")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    public void getRightReward(HttpRequests.RequestBuilder builder) {
        Type responseType = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/getRightReward")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    public void closeJoinTask(HttpRequests.RequestBuilder builder) {
        Type responseType = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/cloaeJoinTask")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

    public void openTreasureBoxes(HttpRequests.RequestBuilder builder) {
        Type responseType = new TypeToken<AppResponseDto<UserDto>>() {
        }.getType();
        builder.setUrl("https://www.quizapp.example/api/v2/answer/openTreasureBoxes")
                .setResponseType(responseType)
                .setShowError(false)
                .setUseCache(false)
                .execute();
    }

}
