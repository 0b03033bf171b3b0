/*
 * Shows the quiz level grid and routes taps on its cells to answering, treasure-box opening or
 * refusal toasts. The question list is fetched from the server, stored in fields and pushed to a
 * three-column RecyclerView adapter, and every later step reads those same fields. Opening a box
 * goes dialog, then rewarded ad, then reward request, then list refetch and a coin dialog that can
 * jump straight into the current question. A sticky AnswerV3Event re-fetches the list, and the
 * EventBus registration made at the end of onCreate is undone in onDestroy.
 */
package questionsanswers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.event.ActiveEvent;
import cn.brirelin.fortunecat.data.event.AnswerV3Event;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.QuestionDto;
import cn.brirelin.fortunecat.data.model.QuestionV3RespDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;

import com.veldera.HttpRequests;
import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import questionsanswers.adapter.QuestionNumberAdapter;

/**
 * 题库首页
 */
public class AnswerHomeV3Activity extends BaseActivity {

    /**
     * Stays null until the first successful or empty list response reaches notifyAdapter, which
     * creates it once and only refreshes it afterwards.
     */
    RecyclerView recycler_view;
    QuestionNumberAdapter adapter;
    /**
     * Replaced wholesale by each fetch; the click handler and startCurrentQuestion read whatever
     * list the latest response left here.
     */
    List<QuestionDto> datas;
    /**
     * Kept so it can be passed along with the chosen question when AnswerV3Activity is started.
     */
    QuestionV3RespDto questionV3RespDto;
    /**
     * Copied into every QuestionDto on each fetch, so each item can decide for itself whether it
     * is answered, current or locked.
     */
    int curAnswerNo; // 从哪个关卡开始

    FromEnum fromEnum;

    /**
     * The FromEnum travels as a Serializable extra under the same "fromEnum" key that parseIntent
     * reads back.
     */
    public static void start(Context context, FromEnum fromEnum) {
        Intent intent = new Intent(context, AnswerHomeV3Activity.class);
        intent.putExtra("fromEnum", fromEnum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home_v3);
        parseIntent();
        initView();
        initDatas();
        // Registration comes after the first fetch is sent, so a sticky AnswerV3Event already
        // posted is delivered at registration and triggers a second fetch.
        registerListeners(true);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // May be null when the launcher passed no extra; getQuestionLis then omits the source
        // parameter.
        fromEnum = (FromEnum) intent.getSerializableExtra("fromEnum");
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        StatusBarUtil.setLightStatusBar(false, mActivity);
        recycler_view = findViewById(R.id.recycler_view);

        findViewById(R.id.iv_back).setOnClickListener(this);

        // Levels are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recycler_view.setLayoutManager(gridLayoutManager);
    }

    private void registerListeners(boolean isRegist) {
        if (isRegist) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initDatas() {
        getQuestionLis();
    }

    /**
     * The query always carries ss_id from the stored phone number and adds source only when
     * fromEnum is set, e.g. code 2 gives "?ss_id=…&source=2".
     */
    private void getQuestionLis() {
        String suffix;
        if (fromEnum != null) {
            int code = fromEnum.getCode();
            suffix = String.format("?ss_id=%s&source=%s", AppPrefs.getPhoneNum(mContext), code);
        } else {
            suffix = String.format("?ss_id=%s", AppPrefs.getPhoneNum(mContext));
        }
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag)
                .setSuffix(suffix)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        AppResponseDto body = (AppResponseDto) resp;

                        // A null body or null data leaves the previous fields untouched, but
                        // notifyAdapter still runs below.
                        if (body != null && body.data != null) {
                            questionV3RespDto = (QuestionV3RespDto) body.data;
                            datas = ((QuestionV3RespDto) body.data).questionList;
                            curAnswerNo = ((QuestionV3RespDto) body.data).cur_answer_no;

                            if (datas != null) {
                                // Stamping curAnswerNo on each item gives every cell the same
                                // reference point, so all items agree on which level is current.
                                for (QuestionDto questionDto : datas) {
                                    questionDto.setCurAnswerNo(curAnswerNo);
                                }
                            }
                        }
                        // Called on every success, including an empty response, so the grid always
                        // reflects the fields as they now stand.
                        notifyAdapter();
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }
                });
        AppApi.getInstance().getPassDatiQuestionList(builder);
    }

    private void notifyAdapter() {
        if (adapter == null) {
            // The adapter receives the list as it is now; later fetches hand it the new list
            // through notifyByDatas rather than building a new adapter.
            adapter = new QuestionNumberAdapter(datas);
            recycler_view.setAdapter(adapter);
            adapter.setDelegate(new QuestionNumberAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    QuestionDto itemData = (QuestionDto) item;
                    // An answered level can only be used to collect a pending box; otherwise the
                    // tap just shows a toast.
                    if (itemData.isAnswered()) { // 已经答过的题
                        if (itemData.isHasUnOpenReward()) { //有未开宝箱 弹窗开宝箱
                            showBoxDialog(itemData.q_no, itemData.q_id);
                        } else {
                            ToastUtils.showToast(getString(R.string.question_has_been_answered));
                        }
                    } else { // 没答过的题 先看前面的题有没有奖励没开
                        // Any lower-numbered level with an unopened box blocks the tap. For
                        // example, tapping level 3 while level 2 still holds a box shows the
                        // open-box-first toast and returns before level 3 is checked.
                        for (QuestionDto data : datas) {
                            if (data.q_no < itemData.q_no && data.isHasUnOpenReward()) {
                                ToastUtils.showToast(getString(R.string.open_treasure_box_first));
                                return;
                            }
                        }
                        // Only the level marked as the current unanswered one can be started; taps
                        // on later levels are refused with the answer-in-order toast.
                        if (itemData.isCurrentUnAnswer()) { // 当前关卡的题
                            AnswerV3Activity.start(mActivity, itemData, questionV3RespDto);
                        } else {
                            ToastUtils.showToast(getString(R.string.please_answer_the_questions_in_order));
                        }
                    }
                }
            });
        } else {
            adapter.notifyByDatas(datas);
        }
    }

    // 弹出开启宝箱的弹窗
    private void showBoxDialog(int questionNo, String questionId) {
        // Cancelling this dialog closes the whole screen, not just the dialog; confirming starts
        // the ad and reward chain.
        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER3_BOTTOM");
        dialog.setRewardImage(R.mipmap.dt_baoxiang);
        dialog.setBackgroundVisible(true);
        dialog.setCloseVisible(false);
        dialog.setTitleText(getString(R.string.pass_level, questionNo));
        dialog.setContent(getString(R.string.treasure_box_desc));
        dialog.setConfirmText(getString(R.string.open_treasure_box));
        dialog.setCancelText(getString(R.string.exit_answer));
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                watchBoxRewardAdVideo(questionNo, questionId);
            }

            @Override
            public void onClose() {
            }
        });
        dialog.showDialog();
    }

    /**
     * The reward request is sent only from the ad's success callback, so a failed or skipped ad
     * grants nothing.
     */
    private void watchBoxRewardAdVideo(int questionNo, String questionId) {
        RewardAdDialogs.showAdThenCallback(mContext,
                "ANSWER3_VEDIO",
                new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        getBoxReward(questionNo, questionId);
                    }
                });
    }

    private void getBoxReward(int questionNo, String questionId) {
        Context context = mContext;
        Map<String, Object> req = new HashMap<>();
        // The box is identified by the question id (q_id), not by the level number, which is only
        // used for the dialog title.
        req.put("ss_id", AppPrefs.getPhoneNum(context));
        req.put("q_id", questionId);

        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(req)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object resp) {
                        AppResponseDto body = (AppResponseDto) resp;
                        if (null != body && body.data != null) {
                            UserDto userDto = (UserDto) body.data;
                            // 获取最新的答题列表
                            getQuestionLis();
                            showCoinsDialog(questionNo, userDto.getPoint(), userDto.getReward_point());
                            // Sticky posts let ActiveEvent and TaskEvent subscribers that register
                            // later still receive the latest event.
                            EventBus.getDefault().postSticky(new ActiveEvent());
                            EventBus.getDefault().postSticky(new TaskEvent());
                        }
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {

                    }
                });
        AppApi.getInstance().getPassDatiReward(builder);
    }

    private void showCoinsDialog(int questionNo, int point, int rewardPoint) {
        // The new total is stored before the dialog shows; the dialog itself displays only the
        // amount gained (rewardPoint).
        RewardHelper.updatePoint(point);

        RewardAdDialog dialog = new RewardAdDialog(mContext, "ANSWER3_BOTTOM");
        dialog.setTitleText(AppConfig.formatString(R.string.pass_level, questionNo));
        dialog.setContent(getString(R.string.receive_gold, rewardPoint));
        dialog.setConfirmText(getString(R.string.continue_to_answer));
        dialog.setCancelText(AppConfig.getString(R.string.exit_answer));
        dialog.hidePlayIcon();
        dialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                startCurrentQuestion();
            }

            @Override
            public void onClose() {
            }
        });
        dialog.showDialog();
    }

    private void startCurrentQuestion() {
        // Starts the first question flagged as the current unanswered one and stops there; if none
        // is flagged, nothing is launched.
        for (QuestionDto data : datas) {
            if (data.isCurrentUnAnswer()) {
                AnswerV3Activity.start(mContext, data, questionV3RespDto);
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, so the refetch and the adapter update run where views may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(AnswerV3Event event) {
        getQuestionLis();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so this instance stops receiving events once it is
        // destroyed.
        registerListeners(false);
    }
}
