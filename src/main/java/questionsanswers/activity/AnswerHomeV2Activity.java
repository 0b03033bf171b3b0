/*
 * Runs the second version of the answer home screen. It loads the config through AnswerApi and
 * shows coins, remaining answer times, the rule text and a category list. Tapping a category with
 * energy left joins a task and opens AnswerV2Activity. With no energy, a dialog asks the user to
 * share an image instead of offering an ad or points. A successful share, or a pending share flag
 * found in onResume, calls addEnergyByAD, whose returned point and energy are merged into the
 * config and shown again through initDatiConfig.
 */
package questionsanswers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.data.model.questionanswer.DatiTaskDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.ScreenUtil;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.veldera.HttpRequests;
import com.custom.dialog.ProgressHelper;
import com.custom.config.AppConfig;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.ToastUtils;
import lib.util.statusbar.StatusBarUtil;

import questionsanswers.adapter.AnswerBtnAdapter;
import questionsanswers.api.AnswerApi;
import questionsanswers.dialog.ErrorHelper;

/**
 * @Description 答题首页
 */
public class AnswerHomeV2Activity extends BaseActivity implements UserEventDispatcher.CoinListener {

    /**
     * Built on the first config; later configs refresh its list through notifyByDatas.
     */
    AnswerBtnAdapter adapter;
    /**
     * Last config shown. The category click listener reads energy from it, and the share refill
     * updates it.
     */
    AnswerConfigDto answerConfigDto;
    ImageView iv_head;
    TextView tv_coins;
    /**
     * Shows the remaining answer count, formatted from energy.
     */
    TextView tv_left_time;
    TextView tv_content;
    RecyclerView recycler_view;
    /**
     * Share button; wired to onClick in initView.
     */
    View tv_share;
    /**
     * Entry source from the intent; sent as "source" with each task request when non-null.
     */
    FromEnum fromEnum;

    /**
     * Puts the source under the "fromEnum" extra key that parseIntent reads.
     */
    public static void start(Context context, FromEnum fromEnum) {
        Intent intent = new Intent(context, AnswerHomeV2Activity.class);
        intent.putExtra("fromEnum", fromEnum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home_v2);
        // fromEnum must be set before any task request, and the views must exist before initDatas
        // fills tv_coins.
        parseIntent();
        initView();
        initDatas();
        registerListener(true);
    }

    private void parseIntent(){
        fromEnum = (FromEnum) getIntent().getSerializableExtra("fromEnum");
    }

    private void initView() {
        StatusBarUtil.setTransparent(mActivity);
        // Picks light or dark status bar icons according to ScreenUtil.
        if (ScreenUtil.useLightStatusBar()) {
            StatusBarUtil.setLightStatusBar(true, mActivity);
        } else {
            StatusBarUtil.setLightStatusBar(false, mActivity);
        }
        iv_head = findViewById(R.id.iv_head);
        tv_coins = findViewById(R.id.tv_coins);
        tv_content = findViewById(R.id.tv_content);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_left_time = findViewById(R.id.tv_left_time);
    }

    @Override
    public void onCoinChanged() {

    }

    /**
     * Pass true to add this activity to the shared coin listeners, false to remove it; onCreate
     * and onDestroy pair the calls.
     */
    private void registerListener(boolean isRegister){
        if (isRegister){
            UserEventDispatcher.getInstance().addCoinListener(this);
        }else{
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    /**
     * Shows cached coins before the network reply, then asks for the config.
     */
    private void initDatas(){
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (userDto != null){
            tv_coins.setText(String.valueOf(userDto.getPoint()));
            tv_coins.setTag(userDto.getPoint());
        }
        getConfig(mContext);
    }

    /**
     * Sends ss_id as a query suffix through AnswerApi. On failure only the progress dialog is
     * dismissed, so the cached coins stay and no categories appear.
     */
    private void getConfig(Context context){
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setSuffix("?ss_id="+AppPrefs.getPhoneNum(context))
                .setRequestTag(context.toString())
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean errorResponse) {
                        ProgressHelper.dismissDelayed();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto<AnswerConfigDto> appResponseDto = (AppResponseDto<AnswerConfigDto>) response;
                        // The config is applied only when the wrapper and its data are both
                        // present.
                        if (appResponseDto != null && appResponseDto.data != null){
                            initDatiConfig(appResponseDto.data);
                        }
                    }
                });
        AnswerApi.getInstance().getDatiConfig(requestBuilder);
    }

    /**
     * This is reached after a successful share or from onResume when AppHelper.photoSharePending is
     * set. The returned point and energy are merged into the current config.
     */
    private void addEnergyByAD(Context mContext) {
        Map<String, Object> param = new HashMap<>();
        param.put("ss_id", AppPrefs.getPhoneNum(mContext));

        ProgressHelper.showLoading(mContext,false);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mContext.toString())
                .setParams(param)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean errorResponse) {
                        ProgressHelper.dismissDelayed();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto<UserDto> appResponseDto = (AppResponseDto<UserDto>) response;
                        if(appResponseDto != null && appResponseDto.data != null) {
                            // With no config yet, a blank one is made, so it holds only the
                            // returned point and energy.
                            if (answerConfigDto == null){
                                answerConfigDto = new AnswerConfigDto();
                            }
                            answerConfigDto.setPoint(appResponseDto.data.getPoint());
                            answerConfigDto.setEnergy(appResponseDto.data.energy);
                            initDatiConfig(answerConfigDto);
                            ToastUtils.showSuccessToast(getString(R.string.congratulations_add_a_change));
                        }
                    }
                });
        AnswerApi.getInstance().addEnergyByAd(requestBuilder);
    }

    /**
     * Sends ss_id, the category id and, if set, the source to the join-task endpoint. Success
     * opens AnswerV2Activity with the task and closes this screen; failure shows the server's
     * error text.
     */
    private void getDatiTask(Context context, String categoryId){
        Map<String, Object> param = new HashMap<>();
        param.put("ss_id", AppPrefs.getPhoneNum(context));
        param.put("category_id", categoryId);
        if (fromEnum != null) {
            param.put("source", fromEnum.getCode());
        }

        ProgressHelper.showLoading(mContext, false);
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(context.toString())
                .setParams(param)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean errorResponse) {
                        ProgressHelper.dismissDelayed();
                        ErrorHelper.showError(mContext, errorResponse.getErrorDesc());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ProgressHelper.dismissDelayed();
                        AppResponseDto<DatiTaskDto> appResponseDto = (AppResponseDto<DatiTaskDto>) response;
                        AnswerV2Activity.start(mContext, appResponseDto.data);
                        finish();
                    }
                });
        AnswerApi.getInstance().joinAnswerTask(requestBuilder);
    }

    /**
     * Shared path for the server config and share refills. For example, energy 2 fills
     * remaining_times with 2, and point 80 shows "80" with tag 80.
     */
    private void initDatiConfig(AnswerConfigDto configDto){
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (userDto != null){
            // Copies points onto the cached user and notifies coin listeners so other screens can
            // refresh.
            userDto.setPoint(configDto.getPoint());
            UserEventDispatcher.getInstance().notifyCoinChanged();
        }
        // Stored before the listener is wired, so a tap checks current energy.
        this.answerConfigDto = configDto;
        tv_coins.setText(String.valueOf(configDto.getPoint()));
        tv_coins.setTag(configDto.getPoint());
        tv_left_time.setText(getString(R.string.remaining_times, configDto.getEnergy()));
        tv_content.setText(configDto.dati_rule);
        if (adapter == null){
            adapter = new AnswerBtnAdapter(configDto.getCategoryList());
            recycler_view.setAdapter(adapter);
            adapter.setDelegate(new AnswerBtnAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    // Energy is read at tap time. At 0 the share prompt opens instead of a task
                    // request.
                    if (answerConfigDto.getEnergy() > 0){
                        AnswerConfigDto.CategoryListBean catBean = (AnswerConfigDto.CategoryListBean) obj;
                        // 跳转答题页面
                        getDatiTask(mContext, catBean.getId());
                    }else{
                        showNotEnoughDialog();
                    }
                }
            });
        }else{
            adapter.notifyByDatas(configDto.getCategoryList());
        }
    }

    /**
     * Only confirm does anything, opening the share flow; cancel and close just dismiss.
     */
    private void showNotEnoughDialog() {
        RewardAdDialog rewardAdDialog = new RewardAdDialog(mContext, "ANSWER_BOTTOM");
        rewardAdDialog.setRewardImage(R.mipmap.top_pc_fenxian);
        rewardAdDialog.setTitleText(getString(R.string.number_of_answers_has_been_used_up));
        rewardAdDialog.setContent(getString(R.string.ask_friends_to_increase_times));
        rewardAdDialog.setConfirmText(getString(R.string.ask_help_from_friends));
        rewardAdDialog.setCancelText(AppConfig.getString(R.string.cancel));
        rewardAdDialog.hidePlayIcon();
        rewardAdDialog.setListener(new RewardAdDialog.RewardListener() {
            @Override
            public void onConfirm() {
                shareDialog();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }
        });
        rewardAdDialog.showDialog();
    }

    /**
     * Quietly does nothing when no share image is stored. A share reported as successful leads
     * straight to the refill request.
     */
    private void shareDialog() {
        String shareImg = AppDataManager.getInstance().getDatiShareImg();
        if(TextUtils.isEmpty(shareImg)){
            return;
        }
        RewardHelper.shareImageWithCallback(mActivity, shareImg, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean errorResponse) {

            }

            @Override
            public void onSuccess(Object response) {
                addEnergyByAD(mContext);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the flag before clearing it, so a pending share is credited once. The flag is
        // reset on every resume, even when it was not set.
        if (AppHelper.photoSharePending) {
            addEnergyByAD(mContext);
        }
        AppHelper.photoSharePending = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the coin listeners; unlike the first version, no interstitial ad is scheduled
        // here.
        registerListener(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // The share button is the only view handled here.
        if (vId == R.id.tv_share){
            shareDialog();
        }
    }

}
