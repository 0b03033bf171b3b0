/*
 * Runs a timed quiz screen: it reads a task holding a question list from its launch intent, shows
 * one question at a time with progress, and posts each chosen answer to the server. Two timers
 * drive the flow: a 10-second one that ends the quiz through a timeout dialog if no answer is
 * given, and a 3-second one after a correct answer that moves to the next question. On the first
 * wrong answer the user can share an image, which swaps the current question for the last one and
 * restarts it; otherwise the task is closed on the server and the over screen opens. A correct
 * answer with server status 2 opens the success screen instead. The fields currentIndex,
 * isCanClick and has_view_ad are shared by click handlers, timers and network callbacks.
 */
package questionsanswers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.BannerAdManager;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.KeyValueData;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.questionanswer.DatiTaskDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.rapid.RewardFeedback;
import lib.util.statusbar.StatusBarUtil;

import questionsanswers.adapter.QuestionBtnAdapter;
import questionsanswers.api.AnswerApi;
import questionsanswers.dialog.AnswerErrorDialog;

/**
 * 回答问题界面
 */
public class AnswerV2Activity extends BaseActivity implements UserEventDispatcher.CoinListener {

    /**
     * Views bound in initView; they must be bound before initDatas runs, because initDatas writes
     * to them.
     */
    ImageView iv_head;
    TextView tv_coins;
    ProgressBar processBar;
    TextView tv_question_order;
    TextView tv_question;
    TextView tv_count_time;
    RecyclerView recyclerAnswer;

    //是否可以点击，防止多点击
    boolean isCanClick;
    QuestionBtnAdapter adapter;
    TextView tv_title_desc;
    //是否看视频后的答案
    int has_view_ad;
    DatiTaskDto taskDto;
    //题目列表
    List<DatiTaskDto.QuestionListBean> questionList;
    /**
     * 当前题目下标，默认从0开始
     */
    int currentIndex = 0;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;
    //定时
    CountDownTimer autoCountDownTimer;
    /**
     * Runs the 3-second delay after a correct answer. It is replaced each time a correct answer
     * comes in, and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;
    BannerAdManager huiduBanner;

    /**
     * The task goes in as a Serializable extra under "taskDto". parseIntent reads the same key, so
     * the two strings must stay equal.
     */
    public static void start(Context context, DatiTaskDto infoBean) {
        Intent intent = new Intent(context, AnswerV2Activity.class);
        intent.putExtra("taskDto", infoBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_v2);
        // The order matters: questionList must be set before initDatas reads it, and the views
        // must be bound before initDatas fills them.
        parseIntent();
        initView();
        initDatas();
        // Paired with registerListener(false) in onDestroy, so the dispatcher does not keep a
        // reference to a finished screen.
        registerListener(true);
    }

    private void parseIntent() {
        taskDto = (DatiTaskDto) getIntent().getSerializableExtra("taskDto");
        questionList = taskDto.getQuestion_list();
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);
        iv_head = findViewById(R.id.iv_head);
        tv_coins = findViewById(R.id.tv_coins);
        processBar = findViewById(cn.lanlelin.quicklibrary.R.id.processBar);
        tv_question_order = findViewById(R.id.tv_question_order);
        tv_question = findViewById(R.id.tv_question);
        tv_count_time = findViewById(R.id.tv_count_time);
        recyclerAnswer = findViewById(R.id.recyclerAnswer);
        express_container = findViewById(R.id.express_container);
        banner_feed_ad_contain = findViewById(R.id.banner_feed_ad_contain);
        recyclerAnswer.setLayoutManager(new LinearLayoutManager(mContext));
        tv_title_desc = findViewById(R.id.tv_title_desc);
        tv_process = findViewById(R.id.tv_process);
        // Builds a three-part line: the reward text in white, "10000" in yellow, then the coin
        // word in white.
        tv_title_desc.setText(Html.fromHtml(String.format("<font color='#FFFFFF'>%s</font>" +
                "<font color='#FFD52B'>%s</font>" +
                "<font color='#FFFFFF'>%s</font>", getString(R.string.clear_reward), "10000", getString(R.string.gold_coin))));
    }

    private void registerListener(boolean register) {
        if (register) {
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    /**
     * Shows the coin count only when a user is cached. It then renders question 0 and starts the
     * 10-second timeout before the banner loads.
     */
    private void initDatas() {
        UserDto userVo = AppDataManager.getInstance().getUser();
        if (userVo != null) {
            tv_coins.setText(String.valueOf(userVo.getPoint()));
        }
        setProcessView();
        setQuestionDatas();
        autoNextQuestionCountDownTimer();
        loadFelinkBannerAd();
    }

    /**
     * Bound in initView next to the other views, even though it is declared down here.
     */
    TextView tv_process;

    /**
     * 设置进度
     */
    private void setProcessView() {
        //最多显示12题
        int size = Math.min(questionList.size(), 12);
        // The percentage uses the full list size, while the text label below caps its total at 12.
        // For example, with 5 questions and currentIndex 1, the bar gets (2*100.0)/5 = 40 and the
        // label reads "2/5".
        processBar.setProgress((int) (((currentIndex + 1) * 100.0) / questionList.size()));
        tv_process.setText(String.format("%s/%s", currentIndex + 1, size));
        tv_question_order.setText(String.format(AppConfig.getString(R.string.question_index),
                currentIndex + 1));
    }


    /**
     * 设置题目数据
     */
    private void setQuestionDatas() {
        // The adapter is built once. On later calls the same adapter only gets the new option list
        // through notifyByDatas.
        DatiTaskDto.QuestionListBean question = getCurrentItem();
        tv_question.setText(question.getQuestion());
        if (adapter == null) {
            adapter = new QuestionBtnAdapter(question.select_list);
            recyclerAnswer.setAdapter(adapter);
            adapter.setDelegate(new QuestionBtnAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item, View itemView) {
                    // The handler calls getCurrentItem() at click time rather than reusing the
                    // captured question, so it still submits against the right question after
                    // currentIndex moves on. isCanClick stays false until a later setQuestionDatas
                    // or a submit error sets it back to true.
                    if (isCanClick) {
                        KeyValueData answer = (KeyValueData) item;
                        //当前题目
                        DatiTaskDto.QuestionListBean question = getCurrentItem();
                        submitAnswer(question, answer, itemView);
                        isCanClick = false;
                    }

                }
            });
        } else {
            adapter.notifyByDatas(question.select_list);
        }
        // Clicks are enabled only once the new question's options are in place.
        isCanClick = true;
    }

    private DatiTaskDto.QuestionListBean getCurrentItem() {
        // Clamps an index past the end to the last element. With 5 questions and currentIndex 5,
        // it returns the element at index 4. An empty list still throws.
        return questionList.get(currentIndex >= questionList.size() ? questionList.size() - 1 : currentIndex);
    }

    /**
     * 提交答案
     */
    private void submitAnswer(DatiTaskDto.QuestionListBean question, KeyValueData answer, View itemView) {
        Context mContext = this.mContext;
        Map<String, Object> rawParams = new HashMap<>();
        rawParams.put("ss_id", AppPrefs.getPhoneNum(mContext));
        rawParams.put("q_id", question.getQ_id());
        rawParams.put("answer", answer.key);
        // Tells the server whether this answer follows the share step; the value is 1 only right
        // after the yellow option was chosen.
        rawParams.put("has_view_ad", has_view_ad);
        ProgressHelper.showLoading(this.mContext, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(rawParams)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // Reset before anything else, so the flag covers exactly one submission
                        // whatever the result.
                        has_view_ad = 0;
                        ProgressHelper.dismissDelayed();
                        AppResponseDto responseDto = (AppResponseDto) object;
                        // When the response or its data is null, nothing is marked and clicks stay
                        // disabled.
                        if (null != responseDto && null != responseDto.data) {
                            UserDto userDto = (UserDto) responseDto.data;
                            if (userDto.result != 1) {//失败
                                answer.setErrorAnswer();
                                //循环出正确答案
                                for (KeyValueData keyValueData : question.select_list) {
                                    if (keyValueData.key.equals(userDto.answer)) {
                                        keyValueData.setRightAnswer();
                                        break;
                                    }
                                }
                                showAnswerErrorDialog(((UserDto) responseDto.data).remaind_treasure_boxes);
                                //取消定时
                                if (autoCountDownTimer != null) {
                                    // Stopped so the timeout dialog cannot appear over the
                                    // wrong-answer dialog.
                                    autoCountDownTimer.cancel();
                                }
                            } else {//答案正确
                                answer.setRightAnswer();
                                RewardFeedback.play();
                                if (userDto.status == 2) {
                                    //答题结束,进入答题成功界面
                                    //取消定时
                                    if (autoCountDownTimer != null) {
                                        autoCountDownTimer.cancel();
                                    }
                                    AnswerResultSuccessV2Activity.start(mContext, taskDto.getDati_task_id(), userDto);
                                    finish();
                                } else {
                                    //答对三秒后跳转自动下一题方法
                                    clickAnswerAutoNextQuestionCountDownTimer();
                                }
                            }
                            // Refreshes the list after the options have been marked right or wrong
                            // in place, so the colours show before any dialog or timer acts.
                            adapter.notifyByDatas(question.select_list);
                        }
                    }

                    @Override
                    public void onError(ResponseBean responseBean) {
                        has_view_ad = 0;
                        ProgressHelper.dismissDelayed();
                        // The answer did not reach the server, so the same question can be
                        // answered again.
                        isCanClick = true;
                    }
                });
        AnswerApi.getInstance().postAnswer(builder);
    }

    /**
     * 显示答题超时弹框
     */
    private void showAutoAnswerOverDialog() {
        // The timeout path ends the task on the server when the dialog is dismissed.
        AnswerErrorDialog.showTimed(mContext, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //关闭答题
                closeJoinTask();
            }
        });
    }

    /**
     * 关闭答题
     */
    private void closeJoinTask() {
        Context mContext = this.mContext;
        Map<String, Object> rawParams = new HashMap<>();
        rawParams.put("ss_id", AppPrefs.getPhoneNum(mContext));
        rawParams.put("dati_task_id", taskDto.getDati_task_id());
        ProgressHelper.showLoading(this.mContext, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(rawParams)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto responseDto = (AppResponseDto) object;
                        if (null != responseDto && null != responseDto.data) {
                            // The over screen opens only when data came back, but the activity
                            // finishes after any successful response. On error the screen stays
                            // open and only the loading indicator is dismissed.
                            AnswerOverActivity.start(mContext, taskDto.getDati_task_id(), ((UserDto) responseDto.data).remaind_treasure_boxes);
                        }
                        finish();
                    }

                    @Override
                    public void onError(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        AnswerApi.getInstance().closeJoinTask(builder);
    }

    public void loadFelinkBannerAd() {
        huiduBanner = new BannerAdManager();
        // Casts mContext to Activity, so this needs mContext to be this activity. "DATI_BOTTOM" is
        // the slot name passed to BannerAdManager.
        huiduBanner.loadBanner((Activity) mContext, express_container, banner_feed_ad_contain, "DATI_BOTTOM", null);
    }

    /**
     * 分享
     */
    private void shareDialog() {
        String imagePath = AppDataManager.getInstance().getDatiShareImg();
        // With no image path configured, the share step does nothing: there is no reset and no
        // close, and the current state stays as it is.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        RewardHelper.loadShareImage(mActivity, false, imagePath, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // A successful share gives the user a replacement question instead of ending the
                // quiz.
                resetCurrentQuestions();
            }

            @Override
            public void onError(ResponseBean responseBean) {
                //关闭答题
                closeJoinTask();
            }
        });
    }

    private void resetCurrentQuestions() {
        //用最后一题替换当前题目
        questionList.set(currentIndex, questionList.get(questionList.size() - 1));
        //设置题目
        setProcessView();
        setQuestionDatas();
        //启动定时
        autoNextQuestionCountDownTimer();
    }

    /**
     * Counts how often the share option was taken. Because only the first wrong answer (count 0)
     * offers it, later wrong answers end the quiz after a timed dialog.
     */
    int failedCount = 0;

    /**
     * 显示答错了
     */
    private void showAnswerErrorDialog(int remaind_treasure_boxes) {
        if (failedCount < 1) {
            AnswerErrorDialog.show(mContext, new AnswerErrorDialog.AnswerErrorListener() {
                @Override
                public void onYellowClick() {
                    failedCount++;
                    // Set before sharing so that the next answer submitted reports that the share
                    // step was used.
                    has_view_ad = 1;
                    shareDialog();
                }

                @Override
                public void onNextClick() {
                    //退出答题
                    closeJoinTask();
                }
            });
        } else {
            AnswerErrorDialog.showTimed(mContext, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Passes the remaining box count from the failed answer's response, without
                    // another server call.
                    AnswerOverActivity.start(mContext, taskDto.getDati_task_id(), remaind_treasure_boxes);
                    finish();
                }
            });
        }
    }

    /**
     * 点击答题，直接下一题倒计时
     */
    private void clickAnswerAutoNextQuestionCountDownTimer() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The added 1 rounds the shown seconds up. The first tick with about 2999 ms left
                // shows 3, and one with 999 ms left shows 1.
                tv_count_time.setText(String.valueOf(millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // When the 3 seconds end, the quiz moves to the next question.
                nextQuestion();
            }
        }.start();
        //取消自动判定时
        if (null != autoCountDownTimer) {
            autoCountDownTimer.cancel();
        }
    }

    /**
     * 自动下一题倒计时
     */
    private void autoNextQuestionCountDownTimer() {
        // Ten-second answer window. A tick with 9999 ms left shows 10, and onFinish opens the
        // timeout dialog.
        autoCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_count_time.setText(String.valueOf(millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                showAutoAnswerOverDialog();
            }
        };
        autoCountDownTimer.start();
    }

    /**
     * 下一题
     */
    private void nextQuestion() {
        // Past the last index nothing is shown and no timer starts. With 5 questions and
        // currentIndex 4, the index becomes 5 and the method returns.
        currentIndex++;
        if (currentIndex < questionList.size()) {
            //设置题目
            setProcessView();
            setQuestionDatas();
            //启动定时
            autoNextQuestionCountDownTimer();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public void onCoinChanged() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (huiduBanner != null) {
            huiduBanner.onResume();
        }
        // A pending share flag set elsewhere counts as a completed share when the user returns, so
        // the current question is swapped as in the share callback. The flag is then cleared, so
        // the swap happens only once.
        if (AppHelper.photoSharePending) {
            resetCurrentQuestions();
        }
        AppHelper.photoSharePending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (huiduBanner != null) {
            huiduBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (huiduBanner != null) {
            huiduBanner.destroy();
        }
        // Cancelling stops onFinish from opening the timeout dialog or the next question after
        // the screen is gone.
        if (autoCountDownTimer != null) {
            autoCountDownTimer.cancel();
            autoCountDownTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removes the coin listener added in onCreate.
        registerListener(false);
    }
}
