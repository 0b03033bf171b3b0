/*
 * Runs the answer home screen. On creation it shows the cached user's coins, then loads the answer
 * config from the server and shows coins, energy out of 5, the rule text and a category list.
 * Tapping a category while energy is above zero requests a task, opens AnswerActivity and closes
 * this screen. With no energy, or from the energy icon, a dialog offers a refill either by
 * watching a reward ad or by spending points. Config and refill results all go through
 * initDatiConfig, which updates the views, keeps answerConfigDto current and writes the point
 * count back to the cached user. The activity joins the coin listeners in onCreate and leaves them
 * in onDestroy.
 */
package questionsanswers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.data.InterstitialAdEnum;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.data.model.questionanswer.DatiTaskDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.veldera.HttpRequests;
import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ToastUtils;

import questionsanswers.adapter.AnswerBtnAdapter;
import questionsanswers.dialog.ErrorHelper;
import questionsanswers.dialog.PhysicalStrengthDialog;

/**
 * @Description 答题首页
 */
public class AnswerHomeActivity extends BaseActivity implements UserEventDispatcher.CoinListener {

    /**
     * Built once, when the first config arrives; later configs refresh its list in place instead
     * of replacing it.
     */
    AnswerBtnAdapter adapter;
    /**
     * Holds the last config shown. Refill responses update its point and energy. The category
     * click listener and the refill dialog read energy from it, so it can be null until a config
     * or refill result has arrived.
     */
    AnswerConfigDto answerConfigDto;
    ImageView iv_head;
    TextView tv_coins;
    TextView tv_physical_strength;
    TextView tv_content;
    RecyclerView recycler_view;
    /**
     * Entry source from the launching intent; sent as "source" with each task request when
     * non-null.
     */
    FromEnum fromEnum;

    /**
     * Stores the source as a Serializable extra under "fromEnum", the key parseIntent reads back.
     */
    public static void start(Context context, FromEnum fromEnum) {
        Intent intent = new Intent(context, AnswerHomeActivity.class);
        intent.putExtra("fromEnum", fromEnum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_home);
        // parseIntent runs first so fromEnum is set before any task request. initView must run
        // before initDatas, which writes to tv_coins.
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
        StatusBarUtil.setLightStatusBar(false, mActivity);
        iv_head = findViewById(R.id.iv_head);
        tv_coins = findViewById(R.id.tv_coins);
        tv_physical_strength = findViewById(R.id.tv_physical_strength);
        tv_content = findViewById(R.id.tv_content);
        recycler_view = findViewById(R.id.recycler_view);
        findViewById(R.id.iv_physical_strength).setOnClickListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onCoinChanged() {

    }

    /**
     * Pass true to add this activity to the shared coin listeners, false to remove it. onCreate
     * and onDestroy pair these calls.
     */
    private void registerListener(boolean isRegister){
        if (isRegister){
            UserEventDispatcher.getInstance().addCoinListener(this);
        }else{
            UserEventDispatcher.getInstance().removeCoinListener(this);
        }
    }

    /**
     * Shows the cached coin count right away, so the header is filled before the network reply;
     * the tag keeps the raw number. If no user is cached, the header stays empty until the config
     * arrives.
     */
    private void initDatas(){
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (userDto != null){
            tv_coins.setText(String.valueOf(userDto.getPoint()));
            tv_coins.setTag(userDto.getPoint());
        }
        getConfig(mContext);

        FromEnum type = FromEnum.IN_SELF;
    }

    /**
     * Sends ss_id from AppPrefs as a query suffix, tagged with this context's string. On failure
     * only the progress dialog is dismissed, so the screen keeps the cached coins and shows no
     * categories.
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
                        // The config is applied only when both the wrapper and its data are
                        // present.
                        AppResponseDto<AnswerConfigDto> appResponseDto = (AppResponseDto<AnswerConfigDto>) response;
                        if (appResponseDto != null && appResponseDto.data != null){
                            initDatiConfig(appResponseDto.data);
                        }
                    }
                });
        AppApi.getInstance().getDatiConfig(requestBuilder);
    }

    /**
     * 补充体力
     * @param mContext
     */
    private void addEnergyByConsumePoint(Context mContext){
        // Asks the server to refill energy by spending points. On success the returned user's
        // point and energy are copied into answerConfigDto and re-applied, so the coins, the "x/5"
        // energy and the category list all refresh together.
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
                        if(appResponseDto != null && appResponseDto.data != null){
                            // If no config has arrived yet, a blank one is created, so it carries
                            // only the two values returned here.
                            if (answerConfigDto == null){
                                answerConfigDto = new AnswerConfigDto();
                            }
                            answerConfigDto.setPoint(appResponseDto.data.getPoint());
                            answerConfigDto.setEnergy(appResponseDto.data.energy);
                            initDatiConfig(answerConfigDto);
                            ToastUtils.showSuccessToast(getString(R.string.answer_energy_recoveryed));
                        }
                    }
                });
        AppApi.getInstance().addEnergyByConsumePoint(requestBuilder);
    }

    /**
     * Same merge as the points refill, but it calls the ad endpoint and shows a different toast.
     * It is reached only after the reward ad reports success.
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
                            if (answerConfigDto == null){
                                answerConfigDto = new AnswerConfigDto();
                            }
                            answerConfigDto.setPoint(appResponseDto.data.getPoint());
                            answerConfigDto.setEnergy(appResponseDto.data.energy);
                            initDatiConfig(answerConfigDto);
                            ToastUtils.showSuccessToast(getString(R.string.answer_energy_recovery_one));
                        }
                    }
                });
        AppApi.getInstance().addEnergyByAd(requestBuilder);
    }

    /**
     * Sends ss_id, the chosen category id and, when known, the entry source. On failure the
     * server's error description is shown and the user stays here.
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
                        // Opens the answer screen with the returned task, then closes this one so
                        // Back does not return to a stale energy count.
                        AnswerActivity.start(mContext, appResponseDto.data);
                        finish();
                    }
                });
        AppApi.getInstance().getDatiTask(requestBuilder);
    }

    /**
     * Both the server config and the locally merged refill config come through here. For example,
     * a config with point 120 and energy 3 shows "120" and "3/5", and the tags store 120 and 3.
     */
    private void initDatiConfig(AnswerConfigDto configDto){
        UserDto userDto = AppDataManager.getInstance().getUser();
        if (userDto != null){
            // Copies the point count onto the cached user and then notifies coin listeners, so
            // other screens showing coins can refresh.
            userDto.setPoint(configDto.getPoint());
            UserEventDispatcher.getInstance().notifyCoinChanged();
        }
        // Stored before the adapter is wired, so the click listener below always checks the latest
        // energy, not the energy captured on the first call.
        this.answerConfigDto = configDto;
        tv_coins.setText(String.valueOf(configDto.getPoint()));
        tv_coins.setTag(configDto.getPoint());
        tv_physical_strength.setText(configDto.getEnergy()+"/5");
        tv_physical_strength.setTag(configDto.getEnergy());
        // Turns literal backslash-n pairs in the rule text into real line breaks. A config made
        // locally by an energy refill has no rule text.
        if (configDto.dati_rule != null) tv_content.setText(configDto.dati_rule.replace("\\n","\n"));
        if (adapter == null){
            adapter = new AnswerBtnAdapter(configDto.getCategoryList());
            recycler_view.setAdapter(adapter);
            adapter.setDelegate(new AnswerBtnAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    // Energy is checked at tap time. At 0 the refill dialog opens instead of a
                    // task request, so the server is not asked for a task the user cannot start.
                    if (answerConfigDto.getEnergy() > 0){
                        AnswerConfigDto.CategoryListBean catBean = (AnswerConfigDto.CategoryListBean) obj;
                        // 跳转答题页面
                        getDatiTask(mContext, catBean.getId());
                    }else{
                        showPhysicalStrengthDialog();
                    }
                }
            });
        }else{
            adapter.notifyByDatas(configDto.getCategoryList());
        }
    }

    /**
     * Handles the back arrow and the energy icon, both wired in initView; the superclass sees the
     * click first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.iv_back){
            finish();
        }else if (vId == R.id.iv_physical_strength){
            showPhysicalStrengthDialog();
        }
    }

    /**
     * Binds the current config, which may still be null, into the dialog. Its OK action refills by
     * reward ad and its cancel action refills by points. Both do nothing but show a toast when
     * energy is already 5 or more, the cap shown in "x/5".
     */
    private void showPhysicalStrengthDialog(){
        PhysicalStrengthDialog physicalStrengthDialog = new PhysicalStrengthDialog(mContext);
        physicalStrengthDialog.bindEnergy(answerConfigDto);
        physicalStrengthDialog.setErrorListener(new PhysicalStrengthDialog.PhysicalStrengthListener() {

            @Override
            public void onOk() {
                if (answerConfigDto != null && answerConfigDto.getEnergy() >= 5){
                    ToastUtils.showSuccessToast(getString(R.string.answer_energy_no_need_recovery));
                    return;
                }
                // Only a completed ad leads to the refill request; an ad failure is ignored.
                RewardAdDialogs.showEnergyAd(mContext, new ResponseCallback() {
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
            public void onCancel() {
                if (answerConfigDto != null && answerConfigDto.getEnergy() >= 5){
                    ToastUtils.showSuccessToast(getString(R.string.answer_energy_no_need_recovery));
                    return;
                }
                // Spends points on the server side; the new balance arrives through
                // addEnergyByConsumePoint's callback.
                addEnergyByConsumePoint(mContext);
            }
        });
        physicalStrengthDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the coin listeners, then asks for an interstitial ad with the
        // CP010 placement value to be shown after a delay.
        registerListener(false);
        RewardHelper.showInterstitialAdDelayed(InterstitialAdEnum.CP010.getValue());
    }

}
