/*
 * Runs a quiz screen that shows one question at a time from a list passed in the launching Intent,
 * sends the chosen option to the server, and reacts to the verdict. onCreate reads both extras,
 * binds the views, fills in the current question and loads a banner. A tap on an option, gated by
 * isCanClick, calls postAnswerV3. On success the option is marked right or wrong, and 300 ms later
 * a treasure box, coin or error dialog opens. Dismissing the coin dialog moves to the next entry
 * of questionList, or finishes after the last one. The error dialog offers a rewarded video that
 * clears the marks and sets revive to 1 for the next submission.
 */
package questionsanswers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdManager;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.AnswerV3Event;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.KeyValueData;
import cn.brirelin.fortunecat.data.model.QuestionDto;
import cn.brirelin.fortunecat.data.model.QuestionV3RespDto;
import cn.brirelin.fortunecat.data.model.ResultDataDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import org.greenrobot.eventbus.EventBus;
import questionsanswers.adapter.QuestionBtnAdapter;
import questionsanswers.dialog.AnswerErrorDialog;

/**
 * Registers itself as a coin listener with UserEventDispatcher in onCreate and removes itself in
 * onDestroy.
 */
public class AnswerV3Activity extends BaseActivity implements UserEventDispatcher.CoinListener {
    AnswerErrorDialog answerErrorDialog;
    TextView tv_question, tv_count_time;
    RecyclerView recyclerAnswer;
    QuestionBtnAdapter adapter;
    /**
     * Guards against double submission: set when a question is shown, cleared right after a tap
     * sends an answer, and set again when that request succeeds or fails.
     */
    boolean isCanClick;
    /**
     * Set by any successful answer request, even one with an empty body, and read in onDestroy.
     */
    boolean isAnswered;
    BannerAdManager huiduBanner;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;

    /**
     * The question on screen; showNextQuestion replaces it. If the extra is missing it stays null
     * and no question is drawn.
     */
    QuestionDto questionDto ;
    QuestionV3RespDto questionV3RespDto ;


    int currentIndex = 0;

    /**
     * Both objects must be Serializable, because parseIntent reads them back with
     * getSerializableExtra under these same two keys.
     */
    public static void start(Context context, QuestionDto questionDto ,QuestionV3RespDto questionV3RespDto) {
        Intent starter = new Intent(context, AnswerV3Activity.class);
        starter.putExtra("questionDto", questionDto);
        starter.putExtra("questionV3RespDto", questionV3RespDto);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_v3);
        // parseIntent and initView must run before initDatas, because setQuestionDatas reads
        // questionDto and writes into the bound views.
        parseIntent();
        initView();
        initDatas();
        registerListener(true);
    }

    private void parseIntent(){
        Intent intent = getIntent();
        questionDto = (QuestionDto) intent.getSerializableExtra("questionDto") ;
        questionV3RespDto = (QuestionV3RespDto) intent.getSerializableExtra("questionV3RespDto");
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);
        tv_question = findViewById(R.id.tv_question);
        tv_count_time = findViewById(R.id.tv_count_time);
        recyclerAnswer = findViewById(R.id.recyclerAnswer);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);
        recyclerAnswer.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * true adds this activity to the dispatcher and false removes it; onCreate and onDestroy call
     * it as a pair.
     */
    private void registerListener(boolean is_add) {
        if (is_add) {
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    private void initDatas() {
        // Without a question the screen stays blank, but the banner still loads.
        if ( questionDto != null){
            setQuestionDatas();
        }
        loadFelinkBannerAd() ;
    }

    private void setQuestionDatas(){
        tv_question.setText(questionDto.question);
        // The adapter is built once and later questions only swap its data. The delegate set here
        // therefore stays in place and reads whatever questionDto is current when an answer is
        // sent.
        if ( null == adapter){
            adapter = new QuestionBtnAdapter(questionDto.select_list);
            recyclerAnswer.setAdapter(adapter);
            adapter.setDelegate(new QuestionBtnAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object answer, View view) {
                    if (isCanClick) {
                        KeyValueData answerDto = (KeyValueData) answer;
                        postAnswerV3(mContext,answerDto,view);
                        isCanClick = false;
                    }
                }
            });
        }else{
            adapter.notifyByDatas(questionDto.select_list);
        }
        // Re-enables taps for every newly shown question, including the first one.
        isCanClick = true;
        tv_count_time.setText(String.valueOf(questionDto.q_no));
        // A question that arrives already marked wrong opens the error dialog at once, so the user
        // can revive before answering.
        if (questionDto.isAnswerError()) {
            showErrorAnswerDialog();
        }
    }
    /**
     * Sent with the next answer. resetCurrentQuestions sets it to 1, and both request callbacks
     * set it back to 0, so only the first submission after a revive carries 1.
     */
    int revive = 0;//答错后 看完激励广告复活状态 为1  其它为0
    /**
     * Posts the phone number as ss_id, the question id, the chosen option key and the revive flag.
     * The answer object is kept so it can be marked once the server replies.
     */
    private void postAnswerV3(Context context,KeyValueData answerDto, View view){
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("q_id",questionDto.q_id); //题id
        params.put("answer",answerDto.key); //答案key
        params.put("revive",revive); //看完广告后的答题状态 其他 为0
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Taps are re-enabled before the body is checked, so an empty reply still
                        // lets the user tap again.
                        isCanClick = true;
                        isAnswered = true;
                        revive = 0;
                        // The number and id are copied now, so the delayed dialog refers to the
                        // question that was just answered.
                        int questionNo = questionDto.q_no;
                        String questionId = questionDto.q_id; //题id
                        AppResponseDto appResponseDto = (AppResponseDto)result;
                        // An empty reply leaves the options unmarked and opens no dialog.
                        if ( appResponseDto == null || appResponseDto.data==null){
                            return ;
                        }
                        final ResultDataDto data = (ResultDataDto)appResponseDto.data;
                        // The mark is stored on the tapped entry of select_list, and the refresh
                        // below redraws it.
                        if (data.isRight()) {
                            answerDto.setRightAnswer();
                        } else {
                            answerDto.setErrorAnswer();
                        }
                        adapter.notifyByDatas(questionDto.select_list);
                        // The dialog opens 300 ms after the marked option is redrawn.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Right with a box reward opens the box dialog. Right with a pass
                                // reward opens the coin dialog. Right with neither leaves the
                                // question on screen. Wrong opens the error dialog.
                                if (data.isRight()) {
                                    if (data.isBoxReward()) {
                                        showBoxDialog(questionNo, questionId);
                                    } else if (data.isPassReward()) {
                                        showCoinsDialog(questionNo,data.point,data.reward_point); //答题奖励
                                    }
                                } else {
                                    showErrorAnswerDialog();
                                }
                            }
                        }, 300);


                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        // A failed request is handled like a wrong answer: revive is cleared and
                        // the error dialog appears.
                        isCanClick = true;
                        revive = 0;
                        showErrorAnswerDialog();
                    }
                });
        AppApi.getInstance().postPassDatiAnswer(requestBuilder);
    }


    /**
     * Has no close button. Cancel or close finishes the activity, while confirm plays a rewarded
     * video and then asks the server for the box reward.
     */
    private void showBoxDialog(final int questionNo, final String questionId) {
        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER_BOTTOM");
        dialog.setRewardImage(R.mipmap.dt_baoxiang);
        dialog.setBackgroundVisible(true);
        dialog.setCloseVisible(false);
        // The level number fills the pass_level format; for example, the third question shows 3.
        dialog.setTitleText(String.format(AppConfig.getString(R.string.pass_level), questionNo));
        dialog.setContent(AppConfig.getString(R.string.treasure_box_desc));
        dialog.setConfirmText(AppConfig.getString(R.string.open_treasure_box));
        dialog.setCancelText(AppConfig.getString(R.string.exit_answer));
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onConfirm() {
                watchBoxRewardAdVideo(questionNo,questionId);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.showDialog();
    }

    /**
     * Stores point through RewardHelper before showing, and reward_point fills the receive_gold
     * text. Confirm and close do nothing themselves, because the dismiss listener below advances
     * to the next question.
     */
    private void showCoinsDialog(final int passLevel, final int point, final int reward_point) {
        RewardHelper.updatePoint(point); //奖励更新 点数
        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER_BOTTOM");
        dialog.setTitleText(String.format(AppConfig.getString(R.string.pass_level), passLevel));
        dialog.setContent(String.format(AppConfig.getString(R.string.receive_gold), reward_point));
        dialog.setConfirmText(AppConfig.getString(R.string.continue_to_answer));
        dialog.setCancelText(AppConfig.getString(R.string.exit_answer));
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showNextQuestion();
            }
        });
        dialog.showDialog();
    }

    /**
     * Finds the current q_id by linear search and shows the entry after it. With ids [a, b, c] and
     * current b, the loop stops at 1, so the next index is 2, which is below 3, and c is shown.
     * With current c the next index is 3 and the activity finishes. An id not in the list ends the
     * loop at size, so the index exceeds it and the activity finishes too.
     */
    private void showNextQuestion(){
        int  nextQuIndex=0;
        for (QuestionDto question : questionV3RespDto.questionList){
            if  ( question.q_id.equals(questionDto.q_id)){
                break;
            }
            nextQuIndex ++;
        }
        nextQuIndex = nextQuIndex + 1 ;
        if ( nextQuIndex < questionV3RespDto.questionList.size()){
            questionDto = questionV3RespDto.questionList.get(nextQuIndex);
            setQuestionDatas();
        }else{
            finish();
        }
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled or dismissed by the user, who
     * must choose continue (rewarded video) or exit. Its banner reloads on every show.
     */
    private void showErrorAnswerDialog() {
        if (answerErrorDialog == null) {
            answerErrorDialog = new AnswerErrorDialog(mContext);
            answerErrorDialog.setCancelable(false);
            answerErrorDialog.setContentText(getString(R.string.pass_soon));
            answerErrorDialog.setYellowText(AppConfig.getString(R.string.continue_to_answer));
            answerErrorDialog.setNextText(AppConfig.getString(R.string.exit_answer));
            answerErrorDialog.setCanDismiss(false);
            answerErrorDialog.setCallback(new AnswerErrorDialog.AnswerErrorListener() {
                @Override
                public void onYellowClick() {
                    watchAnswerRewardAdVideo();
                }
                @Override
                public void onNextClick() {
                    finish();
                }
            });
        }
        answerErrorDialog.loadBanner();
        answerErrorDialog.show();
    }

    /**
     * Only a completed video clears the marks. On failure nothing happens, and the error dialog
     * stays open.
     */
    private void watchAnswerRewardAdVideo() {
        RewardAdDialogs.showAdThenCallback(mContext, "ANSWER3_VEDIO", new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                resetCurrentQuestions();
            }
            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }

    /**
     * Shares the "ANSWER3_VEDIO" slot with the revive video. The box reward is requested only when
     * the video succeeds.
     */
    private void watchBoxRewardAdVideo(final int questionNo,final String questionId) {
        RewardAdDialogs.showAdThenCallback(mContext, "ANSWER3_VEDIO", new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                getBoxReward(questionNo, questionId);
            }
            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }

    /**
     * Sends ss_id and q_id. On success it shows the coin dialog with the returned user totals; on
     * failure it skips straight to the next question. An empty body returns without advancing.
     */
    private void getBoxReward(final int questionNo, final String questionId){
        Context  context = mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(context));
        params.put("q_id", questionId); //题id
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        AppResponseDto appResponseDto = (AppResponseDto)response;
                        if ( appResponseDto == null || appResponseDto.data==null){
                            return ;
                        }
                        final  UserDto userDto = (UserDto)appResponseDto.data;

                        showCoinsDialog(questionNo,userDto.getPoint(),userDto.getReward_point()); //答题奖励
                        // Sticky posts stay in EventBus, so subscribers that register later still
                        // receive them.
                        EventBus.getDefault().postSticky(new ActiveEvent());
                        EventBus.getDefault().postSticky(new TaskEvent());

                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        showNextQuestion();
                    }
                });
        AppApi.getInstance().getPassDatiReward(requestBuilder);
    }

    /**
     * 答错后重置为待答状态 并关闭答题失败弹窗答题
     */
    private void resetCurrentQuestions() {
        // Makes the next postAnswerV3 report that this attempt follows a revive.
        revive = 1;
        // Clears the marks on all options so the same question can be answered again.
        for (KeyValueData answerDto : questionDto.select_list) {
            answerDto.setUnAnsered();
        }
        adapter.notifyByDatas(questionDto.select_list);
        if (answerErrorDialog != null) {
            answerErrorDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * Fills the two ad containers under the "ANSWER3_BOTTOM" slot. The manager is kept in a field
     * for the resume, pause and destroy calls.
     */
    public void loadFelinkBannerAd(){

        huiduBanner = new BannerAdManager();
        huiduBanner.loadBanner((Activity)mContext,express_container,banner_feed_ad_contain,"ANSWER3_BOTTOM",null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from the banner's lifecycle calls are ignored, so the rest of onResume still
        // runs.
        try {
            if (huiduBanner != null) {
                huiduBanner.onResume();
            }
        } catch (Exception e) {
        }
        // When AppHelper.photoSharePending is set, the question is reset as it would be after a
        // rewarded video. The flag is cleared on every resume either way.
        if (AppHelper.photoSharePending) {
            resetCurrentQuestions();
        }
        AppHelper.photoSharePending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (huiduBanner != null) {
                huiduBanner.onPause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts AnswerV3Event only if at least one answer request succeeded during this screen.
        if (isAnswered) {
            EventBus.getDefault().post(new AnswerV3Event());
        }
        try {
             if (huiduBanner != null) {
                huiduBanner.destroy();
            }
        } catch (Exception e) {
        }
        // Removes the coin listener added in onCreate.
        registerListener(false);
    }

    @Override
    public void onCoinChanged() {
    }

}
