/*
 * Runs a timed quiz over the question list carried in the launching Intent, one question at a
 * time. Each question gets a 10-second timer. Tapping an option posts the answer, marks the tapped
 * and the correct option, and swaps that timer for a 3-second one that moves on. If the 10 seconds
 * end with no tap pending, the correct answer is fetched, shown for 1.5 seconds, and the quiz
 * advances. After the last question the task result is fetched and handed to AnswerResultActivity,
 * which replaces this screen. The isCanClick flag, currentIndex and the two timers are the shared
 * state that gates taps and drives each step.
 */
package questionsanswers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brivirix.view.FlyAnimator;

import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.RewardFeedback;

import questionsanswers.adapter.QuestionBtnAdapter;

/**
 * 答题activity.
 */
public class AnswerActivity extends BaseActivity implements UserEventDispatcher.CoinListener {
    /**
     * Questions of the task, read once from the Intent; the list size bounds currentIndex and sets
     * the progress scale.
     */
    List<DatiTaskDto.QuestionListBean> questionList;
    // 问题序号
    int currentIndex = 0;
    /**
     * Kept after parsing because getAnswerResult needs its task id once every question is done.
     */
    DatiTaskDto taskDto;
    ImageView iv_head;
    TextView tv_coins;
    ProgressBar processBar;
    TextView tv_question_order;
    TextView tv_question;
    TextView tv_count_time;
    RecyclerView recyclerAnswer;
    FrameLayout express_container;
    ViewGroup banner_feed_ad_contain;
    /**
     * Per-question timer of 10 seconds; started for each question shown, and its finish fetches
     * the answer when no tap is pending.
     */
    CountDownTimer autoCountDownTimer;
    /**
     * Timer of 3 seconds, started only after a submitted answer has been marked; its finish
     * advances to the next question.
     */
    CountDownTimer countDownTimer;
    BannerAdManager huiduBanner;
    QuestionBtnAdapter adapter;
    // 避免快速点击重复答题
    boolean isCanClick = false;

    /**
     * @param dto 答题任务详情信息
     */
    public static void start(Context context, DatiTaskDto dto) {
        // The extra key must match the one parseIntent reads.
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("taskDto", dto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the questions must be parsed and the views bound before initDatas shows
        // the first question and starts its timer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        parseIntent();
        initView();
        initDatas();
        registerListener(true);
    }

    /**
     * 解析数据
     */
    private void parseIntent() {
        taskDto = (DatiTaskDto) getIntent().getSerializableExtra("taskDto");
        questionList = taskDto.getQuestion_list();
    }

    /**
     * 初始化视图
     */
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (huiduBanner != null) {
            huiduBanner.destroy();
        }
        // Cancelling both timers stops a pending onFinish from calling nextQuestion or fetching an
        // answer after the screen is gone.
        if (autoCountDownTimer != null) {
            autoCountDownTimer.cancel();
            autoCountDownTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Pairs with the registration made in onCreate.
        registerListener(false);
    }

    /**
     * Adds or removes this screen as a coin listener on the shared dispatcher; onCreate calls it
     * with true and onDestroy with false.
     */
    private void registerListener(boolean register) {
        if (register) {
            UserEventDispatcher.getInstance().addCoinListener(this);
        } else {
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The coin count is set only when a user is cached; otherwise the view keeps its layout
        // text.
        UserDto user = AppDataManager.getInstance().getUser();
        if (user != null) {
            tv_coins.setText(String.valueOf(user.getPoint()));
        }
        setProcessView();
        setQuestionDatas();
        autoNextQuestionCountDownTimer();
        loadFelinkBannerAd();
    }

    /**
     * 更新进度
     */
    private void setProcessView() {
        // Shows the 1-based position as a percent of the list: with 5 questions, index 0 gives
        // (0+1)*100.0/5 = 20 and index 4 gives 100.
        processBar.setProgress((int) ((currentIndex + 1) * 100.0 / questionList.size()));
        tv_question_order.setText(getString(R.string.question_index, (currentIndex + 1)));
    }

    /**
     * 设置问题数据
     */
    private void setQuestionDatas() {
        DatiTaskDto.QuestionListBean currentItem = getCurrentItem();
        tv_question.setText(currentItem.getQuestion());
        // The adapter and its click delegate are made once, for the first question; later
        // questions only swap their option list in.
        if (adapter == null) {
            adapter = new QuestionBtnAdapter(currentItem.select_list);
            recyclerAnswer.setAdapter(adapter);
            adapter.setDelegate(new QuestionBtnAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object model, View targetView) {
                    // The delegate reads the current question at tap time, so the one reused
                    // listener always submits for the question on screen. Taps count only while
                    // isCanClick is true, which blocks a second submit for the same question.
                    if (isCanClick) {
                        KeyValueData data = (KeyValueData) model;
                        DatiTaskDto.QuestionListBean bean = getCurrentItem();
                        submitAnswer(bean, data, targetView);
                        // Cleared after submitAnswer has queued the request; a failure or a
                        // response without data sets it back so the user can tap again.
                        isCanClick = false;
                    }
                }
            });
        } else {
            adapter.notifyByDatas(currentItem.select_list);
        }
        // Each newly shown question opens for taps.
        isCanClick = true;
    }

    /***
     * 获得当前问题.
     */
    private DatiTaskDto.QuestionListBean getCurrentItem() {
        // After the last question, nextQuestion leaves currentIndex equal to the size, so this
        // clamps to the last item instead of going out of range; with 5 questions, index 5 returns
        // item 4.
        if (currentIndex >= questionList.size()) {
            return questionList.get(questionList.size() - 1);
        }
        return questionList.get(currentIndex);
    }

    /**
     * 提交问题答案.
     *
     * @param question 当前问题
     * @param answer   用户选择的答案
     * @param itemView 答案点击View
     */
    private void submitAnswer(final DatiTaskDto.QuestionListBean question, final KeyValueData answer,
                              final View itemView) {
        final Context mContext = this.mContext;
        Map<String, Object> params = new HashMap<>();

        // The request carries the phone number as ss_id, the question id and the key of the chosen
        // option.
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        params.put("q_id", question.getQ_id());
        params.put("answer", answer.key);
        ProgressHelper.showLoading(AnswerActivity.this.mContext, false);
        // The tag is the context's string form, tying the request to this screen.
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                        // A failed submit reopens taps while the 10-second timer keeps running.
                        isCanClick = true;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto response = (AppResponseDto) result;
                        // With a null response or null data, no mark is shown and no 3-second
                        // timer starts. Clicks are allowed again, as after a failure, and the
                        // 10-second timer keeps running, so the timeout path still fetches the answer.
                        if (response != null && response.data != null) {
                            UserDto userDto = (UserDto) response.data;
                            // A result of 1 means the pick was right; otherwise the tapped option
                            // is marked wrong and the option whose key equals the returned answer
                            // is marked right.
                            if (userDto.result == 1) {
                                // 答对了
                                answer.setRightAnswer();
                                RewardFeedback.play();
                            } else {
                                // 答错了，标出正确答案
                                answer.setErrorAnswer();
                                for (KeyValueData data : question.select_list) {
                                    if (data.key.equals(userDto.answer)) {
                                        data.setRightAnswer();
                                        break;
                                    }
                                }
                            }
                            // Refresh so the marks show, then the 3-second timer takes over and
                            // cancels the 10-second one.
                            adapter.notifyByDatas(question.select_list);
                            clickAnswerAutoNextQuestionCountDownTimer();
                        } else {
                            isCanClick = true;
                        }
                    }
                });
        AppApi.getInstance().postDatiAnswer(builder);
    }

    private void animaFly(final UserDto user, View view) {
        final View head = iv_head;
        FlyAnimator animator = new FlyAnimator(AnswerActivity.this, view, head,
                R.mipmap.jianlijinbi);
        animator.startAnimation(1500, new Runnable() {
            @Override
            public void run() {
                head.animate().scaleX(1.5f);
                head.animate().scaleY(1.3f);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        head.animate().scaleX(1f);
                        head.animate().scaleY(1f);
                    }
                }, 200);
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_coins.setText(String.valueOf(user.getPoint()));
            }
        }, 1300);
    }

    /**
     * 答题倒计时
     */
    private void clickAnswerAutoNextQuestionCountDownTimer() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds rounded up: with 2500 ms left, 2500 / 1000 + 1 = 3.
                tv_count_time.setText(String.valueOf(millisUntilFinished / 1000 + 1L));
            }

            @Override
            public void onFinish() {
                // 跳转到下一题
                nextQuestion();
            }
        }.start();
        // Cancelling the per-question timer keeps its timeout from fetching the answer to a
        // question already answered.
        if (autoCountDownTimer != null) {
            autoCountDownTimer.cancel();
        }
    }

    /**
     * 答题倒计时
     */
    private void autoNextQuestionCountDownTimer() {
        autoCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_count_time.setText(String.valueOf(millisUntilFinished / 1000 + 1L));
            }

            @Override
            public void onFinish() {
                // 超时未作答，获取答案后跳转到下一题
                // A tap whose submit is still in flight moves on by itself, so no answer is fetched.
                if (isCanClick) {
                    getQuestionAnswer();
                }
            }
        }.start();
    }

    /**
     * 切换至下一题，全部答完后获取答题结果
     */
    private void nextQuestion() {
        // The index is advanced before the check, so finishing the last question leads to the
        // result request rather than to another question.
        currentIndex += 1;
        if (currentIndex >= questionList.size()) {
            getAnswerResult();
        } else {
            setProcessView();
            setQuestionDatas();
            // Each new question gets a fresh 10-second timer.
            autoNextQuestionCountDownTimer();
        }
    }

    /**
     * 自动显示答案并切换至下一题
     */
    private void getQuestionAnswer() {
        // Clicks are blocked before the request, so a late tap cannot submit. On failure nothing
        // is retried and the quiz moves on without showing the answer.
        isCanClick = false;
        final Context mContext = this.mContext;
        // The question is captured here, so the returned answer is marked on this question's
        // options.
        final DatiTaskDto.QuestionListBean question = getCurrentItem();
        // The ids travel in a query suffix rather than in a params map.
        String suffix = String.format("?ss_id=%s&q_id=%s",
                AppPrefs.getPhoneNum(mContext),
                question.getQ_id());
        ProgressHelper.showLoading(AnswerActivity.this.mContext, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setSuffix(suffix)
                .setCallback(new ResponseCallback() {

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                        // On failure the quiz moves on at once, without marking the correct
                        // option.
                        nextQuestion();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto response = (AppResponseDto) result;
                        if (response != null && response.data != null) {
                            UserDto userDto = (UserDto) response.data;
                            // Marks the option whose key equals the returned answer; if none
                            // matches, nothing is marked.
                            for (KeyValueData data : question.select_list) {
                                if (data.key.equals(userDto.answer)) {
                                    data.setRightAnswer();
                                    break;
                                }
                            }
                            adapter.notifyByDatas(question.select_list);
                            // The marked answer stays on screen for 1.5 seconds before the next
                            // question.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    nextQuestion();
                                }
                            }, 1500);
                        }
                    }
                });
        AppApi.getInstance().getAnswer(builder);
    }

    /**
     * 答题结束了，获取答题结果
     */
    private void getAnswerResult() {
        final Context mContext = this.mContext;
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        // The result request names the whole task by its id, not a single question.
        params.put("dati_task_id", taskDto.getDati_task_id());
        ProgressHelper.showLoading(AnswerActivity.this.mContext, false);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(params)
                .setCallback(new ResponseCallback() {

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto response = (AppResponseDto) result;
                        if (response != null && response.data != null) {
                            UserDto userDto = (UserDto) response.data;
                            // Opens the result screen with the task id and the returned user data,
                            // then finishes this quiz so it leaves the back stack.
                            AnswerResultActivity.start(mContext, taskDto.getDati_task_id(), userDto);
                            AnswerActivity.this.finish();
                        }
                    }
                });
        AppApi.getInstance().getDatiTaskResult(builder);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void loadFelinkBannerAd() {
        // The banner is kept in a field so onResume, onPause and onDestroy can forward lifecycle
        // calls to it.
        huiduBanner = new BannerAdManager();
        // Casts the context to Activity, so mContext must be an Activity here.
        huiduBanner.loadBanner((Activity) mContext
                , express_container, banner_feed_ad_contain, "DATI_BOTTOM", null);
    }

    @Override
    public void onCoinChanged() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the banner while one exists; onPause does the same for pause.
        if (huiduBanner != null) {
            huiduBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (huiduBanner != null) {
            huiduBanner.onPause();
        }
    }


}
