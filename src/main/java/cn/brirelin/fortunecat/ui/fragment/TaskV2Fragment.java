/*
 * Shows the user's task list in a newcomer section and a daily section, and runs each task's
 * action when its row is tapped. getTaskDatas fetches the list, dealTaskDatas filters and splits
 * it, and the result is bound to two TaskDataAdapter instances that share the taskDelegate click
 * handler. For app-install tasks, downloadApp saves the APK on a pool thread and installs it,
 * setting has_done to -1 before the download, 2 once the file is saved, or 0 on failure. Later,
 * checkTasksStatus on resume sees the package installed and downloadAppReward sets has_done to 1.
 * Listeners registered in onActivityCreated are removed in onDestroy.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.TaskTypeEnum;
import cn.brirelin.fortunecat.data.event.TaskEvent;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.TaskDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.FacebookLoginActivity;
import cn.brirelin.fortunecat.ui.activity.GoogleLoginActivity;
import cn.brirelin.fortunecat.ui.activity.MainActivity;
import cn.brirelin.fortunecat.ui.activity.UpdateNameActivity;
import cn.brirelin.fortunecat.ui.adapter.TaskDataAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.BaseFragment;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.dialog.ProgressHelper;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.custom.http.ResultCallback;
import com.veldera.HttpRequests;
import com.veldera.progress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.thread.ThreadPool;
import lib.util.rapid.AppUtils;
import lib.util.rapid.FileUtils;
import lib.util.rapid.IconToast;
import lib.util.rapid.LogUtil;
import lib.util.rapid.PathUtil;
import lib.util.rapid.RewardFeedback;
import lib.util.rapid.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskV2Fragment extends BaseFragment implements UserEventDispatcher.BindPhoneListener, UserEventDispatcher.EventListener {

    /**
     * Request code for the rename screen, passed to startActivityForResult and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE_NAME = 0x0101;

    TextView tv_newer_title;
    RecyclerView recycler_newer_tasks,recycler_daily_tasks;
    /**
     * Both adapters are created on the first successful fetch and reused afterwards;
     * checkTasksStatus returns early while dailyTaskAdapter is still null.
     */
    TaskDataAdapter newerTaskAdapter,dailyTaskAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        registerListeners(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied
        // against the container; the view is kept in layoutView for initView.
        layoutView = inflater.inflate(R.layout.fragment_task_v2, null);
        return layoutView;
    }

    private void initView() {
        tv_newer_title = layoutView.findViewById(R.id.tv_newer_title);

        recycler_newer_tasks = layoutView.findViewById(R.id.recycler_newer_tasks);
        recycler_newer_tasks.setLayoutManager(new LinearLayoutManager(mContext));
        // Both lists use the same vertical layout and the same 1px divider drawable.
        recycler_newer_tasks.addItemDecoration(new ItemDivider(mContext,R.drawable.rv_item_divider1px));

        recycler_daily_tasks = layoutView.findViewById(R.id.recycler_daily_tasks);
        recycler_daily_tasks.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_daily_tasks.addItemDecoration(new ItemDivider(mContext,R.drawable.rv_item_divider1px));

    }

    private void initData() {
        getTaskDatas();
    }

    private void registerListeners(boolean regist) {
        if (regist) {
            UserEventDispatcher.getInstance().addMarkerListener(this);
            EventBus.getDefault().register(this);
            UserEventDispatcher.getInstance().addBindPhoneListener(this);
        } else {
            UserEventDispatcher.getInstance().removeMarkerListener(this);
            UserEventDispatcher.getInstance().removeBindPhoneListener(this);
            EventBus.getDefault().unregister(this);
        }
    }

    private void getTaskDatas() {
        // The stored phone number is sent as ss_id, and client_type is always 1.
        String suffix = String.format("?ss_id=%s&client_type=1",AppPrefs.getPhoneNum(mContext));
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(mTag)
                .setSuffix(suffix).setCallback(new ResponseCallback() {
                    // Failures are ignored, so the lists keep whatever they last showed.
                    @Override
                    public void onFail(ResponseBean bean) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Each level is null-checked before the cast, so a missing data or
                        // taskList leaves the current lists as they are instead of clearing them.
                        AppResponseDto response = (AppResponseDto) result;
                        if (response != null) {
                            if (response.data != null) {
                                if (((TaskDto)response.data).taskList != null) {
                                    dealTaskDatas(((TaskDto)response.data).taskList);
                                }
                            }
                        }
                    }
                });
        AppApi.getInstance().getTaskList(requestBuilder);
    }

    /**
     * 过滤已完成的签到通知任务（当天已签到，刷新列表之后不显示这个）
     */
    private boolean ignoreTask(TaskDto.TaskListBean task) {
        // equalsIgnoreCase is called on the enum value, so a null c_key gives false here instead
        // of throwing.
        if (TaskTypeEnum.SIGN_NOTICE.getValue().equalsIgnoreCase(task.c_key) && task.isCompleteTaskStatus()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds both sections from the full server list on every fetch. Completed sign-notice tasks
     * and codes that map to TaskTypeEnum.NONE are dropped. task_module 1 goes to the newcomer
     * section, 2 goes to daily, and any other value is dropped. Example: modules [1, 2, 3, 2] give
     * one newcomer task and two daily tasks.
     */
    private void dealTaskDatas(List<TaskDto.TaskListBean> taskList) {
        List<TaskDto.TaskListBean> newer_tasks = new ArrayList<>();
        List<TaskDto.TaskListBean> daily_tasks = new ArrayList<>();
        for(TaskDto.TaskListBean task:taskList) {
            if (ignoreTask(task)) {
                continue;
            }
            TaskTypeEnum type = TaskTypeEnum.valueOfCode(task.c_key);
            if (type == TaskTypeEnum.NONE) {
                continue;
            }
            if (task.task_module == 1) {
                newer_tasks.add(task);
            } else if (task.task_module == 2) {
                daily_tasks.add(task);
            }
        }
        // The newcomer header and list are hidden together when that section is empty; the daily
        // list has no such check and is always bound, even to an empty list.
        if (newer_tasks.isEmpty()) {
            tv_newer_title.setVisibility(View.GONE);
            recycler_newer_tasks.setVisibility(View.GONE);
        } else {
            tv_newer_title.setVisibility(View.VISIBLE);
            recycler_newer_tasks.setVisibility(View.VISIBLE);
            // The adapter and its delegate are set only once; later fetches swap the data through
            // notifyByDatas, so the RecyclerView keeps the same adapter instance.
            if (newerTaskAdapter == null) {
                newerTaskAdapter = new TaskDataAdapter(newer_tasks);
                recycler_newer_tasks.setAdapter(newerTaskAdapter);
                newerTaskAdapter.setDelegate(taskDelegate);
            } else {
                newerTaskAdapter.notifyByDatas(newer_tasks);
            }
        }
        if (dailyTaskAdapter == null) {
            dailyTaskAdapter = new TaskDataAdapter(daily_tasks);
            recycler_daily_tasks.setAdapter(dailyTaskAdapter);
            dailyTaskAdapter.setDelegate(taskDelegate);
        } else {
            dailyTaskAdapter.notifyByDatas(daily_tasks);
        }
    }

    /**
     * Click handler shared by both adapters; position is the row index within whichever adapter
     * reported the click. Every path that starts a task also calls setTodatTabClick.
     */
    TaskDataAdapter.TaskClickListener taskDelegate = new TaskDataAdapter.TaskClickListener() {
        @Override
        public void onButtonClick(TextView textView, int position, Object data) {
            TaskDto.TaskListBean task = (TaskDto.TaskListBean) data;
            // has_done is set to -1 before the download begins; downloadApp's callbacks later
            // replace it with 0 on failure or 2 once the file is saved.
            task.setHas_done(-1);
            downloadApp(textView,position,task);
            setTodatTabClick();
        }

        @Override
        public void onItemClick(int position, Object data) {
            TaskDto.TaskListBean task = (TaskDto.TaskListBean) data;
            // A tap on the row installs from the file saved earlier; if that file is gone,
            // installApk resets the task so it can be downloaded again.
            installApk(task);
            setTodatTabClick();
        }

        @Override
        public void onDetailClick(int position, Object data) {
            TaskDto.TaskListBean task = (TaskDto.TaskListBean) data;
            // A completed task only reacts for the quiz and card types listed in
            // checkCanEnter4Complete; for every other type, a completed task ignores the tap.
            if (task.isCompleteTaskStatus()) {
                checkCanEnter4Complete(position,task);
            } else {
                clickItemTask(position,task);
                setTodatTabClick();
            }
        }
    };

    private void setTodatTabClick() {
        // Stores 5 for today through AppPrefs; TextImageDatasFragment stores 2 through the same
        // call.
        AppPrefs.setTodayNeedShowDialog(mContext, 5);
    }

    private void checkCanEnter4Complete(int position,TaskDto.TaskListBean task) {
        TaskTypeEnum type = TaskTypeEnum.valueOfCode(task.c_key);
        switch (type) {
            case DATI:
            case CONTACT_DATI:
            case CONTACT_CARD_COLLECTION:
            case DATI_V3:
                clickItemTask(position,task);
                setTodatTabClick();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the type mapped from c_key. Most cases hand off to RewardHelper or start
     * another activity. BIND_WECHAT and the non-reward DOUYIN_VEDIO case only set flags:
     * isClickWechat is cleared in onLoginSuccess, and isOpenDouyinApp is read in onResume.
     */
    private void clickItemTask(int position, TaskDto.TaskListBean task) {
        TaskTypeEnum type = TaskTypeEnum.valueOfCode(task.c_key);
        switch (type) {
            case SIGN_NOTICE:
                RewardHelper.requestCalendarPermission(mActivity);
                break;
            case DATI:
            case CONTACT_DATI:
            case DATI_V3:
                RewardHelper.handleTaskAction(mContext, task);
                break;
            case CONTACT_CARD_COLLECTION:
                RewardHelper.handleCardTask(mContext, task);
                break;
            case PUSH_AUTH:
                RewardHelper.claimDailyTask(mContext);
                break;
            case BIND_WECHAT:
                isClickWechat = true;
                break;
            case FACEBOOK_BIND:
                FacebookLoginActivity.start(mContext);
                break;
            case GOOGLE_BIND:
                // An account that is already bound gets a toast instead of the login screen.
                if (AppDataManager.getInstance().isBindGoogle()) {
                    ToastUtils.showToast(getString(R.string.task_has_binded));
                } else {
                    GoogleLoginActivity.start(mContext);
                }
                break;
            case VEDIO_AD:
                RewardAdDialogs.showVideoAdReward(mContext,"DAY_TASK_EARN_COIN",0);
                break;
            case EXCHANGE_GOOD:
                RewardHelper.handleTaskClick(mContext, task);
                break;
            case SHARE_APP:
                RewardHelper.shareImage(getActivity(), AppDataManager.getInstance().getTaskShareImg());
                break;
            case ARTICLE_VIEW:
                // ARTICLE_VIEW and VEDIO_VIEW both open MainActivity at position 1.
                MainActivity.startPosition(mContext, 1);
                break;
            case VEDIO_VIEW:
                MainActivity.startPosition(mContext, 1);
                break;
            case REP_USERNAME:
                UserDto user = AppDataManager.getInstance().getUser();
                Intent intent = new Intent(mContext, UpdateNameActivity.class);
                if (user != null) {
                    intent.putExtra("name",user.nickname);
                }
                // The result returns through onActivityResult under REQUEST_CODE_UPDATE_NAME.
                startActivityForResult(intent,REQUEST_CODE_UPDATE_NAME);
                break;
            case DOUYIN_VEDIO:
                // When the task is in its reward state, the reward is claimed right away;
                // otherwise the flag makes onResume refetch the list when the user comes back.
                if (task.isRewardTaskStatus()) {
                    ApiRequests.claimDouyinVideoReward(mContext, new ResponseCallback() {
                        @Override
                        public void onFail(ResponseBean bean) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            AppResponseDto response = (AppResponseDto) result;
                            if (response != null) {
                                if (response.data != null) {
                                    UserDto user = (UserDto) response.data;
                                    // The sound, toast and point update happen only for a positive
                                    // reward; a zero reward still falls through to the refetch
                                    // below.
                                    if (user.getReward_point()>0) {
                                        RewardFeedback.play();
                                        IconToast.show(getString(R.string.task_get_gold, user.getReward_point()),R.mipmap.faguangjinbi);
                                        RewardHelper.updatePoint(user.getPoint());
                                    }
                                }
                            }
                            // Runs after every response that reaches onSuccess, even a null one,
                            // so the task's new state is shown.
                            getTaskDatas();
                        }
                    });
                } else {
                    isOpenDouyinApp = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Called from onResume. Walks the daily list and claims the install reward for each task in
     * group 2 whose app_package_name is now installed and whose has_done is 2, the value
     * downloadApp sets after saving the file. Example: an installed task with has_done 2 triggers
     * downloadAppReward; the same task with has_done 0 or 1 is skipped.
     */
    private void checkTasksStatus() {
        if (dailyTaskAdapter == null) return;
        List<TaskDto.TaskListBean> data = dailyTaskAdapter.getDatas();
        for(TaskDto.TaskListBean task:data) {
            if (task.task_group == 2 && AppUtils.isAppInstalled(mContext,task.app_package_name)) {
                if (task.getHas_done() == 2) {
                    downloadAppReward(mContext,task);
                }
            }
        }
    }

    /**
     * Claims the install reward for task.c_key, and all three callbacks dismiss the loading
     * dialog. On success, has_done becomes 1 so the next resume won't claim it again, the daily
     * list is redrawn, a user-data reload is requested and the reward banner is shown.
     */
    private void downloadAppReward(Context context, TaskDto.TaskListBean task) {
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id",AppPrefs.getPhoneNum(context));
        params.put("c_key",task.c_key);
        ProgressHelper.showLoading(context, false);
        // This request is tagged with the context's string form rather than mTag.
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance().setRequestTag(context.toString()).setParams(params).setCallback(new ResultCallback() {
            @Override
            public void onResult(int requestId, Object error) {
                ProgressHelper.dismissDelayed();
            }

            @Override
            public void onSuccess(Object result) {
                ProgressHelper.dismissDelayed();
                AppResponseDto response = (AppResponseDto) result;
                task.setHas_done(1);
                dailyTaskAdapter.notifyByDatas(dailyTaskAdapter.getDatas());
                UserEventDispatcher.getInstance().notifyReloadUserData();
                UserDto user = (UserDto) response.data;
                RewardHelper.showRewardBanner(mContext,user,"TASK_SUCCESS_BANNER");
            }

            @Override
            public void onFail(ResponseBean bean) {
                ProgressHelper.dismissDelayed();
            }

        });
        AppApi.getInstance().downloadAppReward(requestBuilder);
    }

    /**
     * Installs from the path downloadApp stored on the task. If that file no longer exists, it
     * shows a toast, sets has_done back to 0 so the download button is offered again, and redraws
     * the daily list.
     */
    private void installApk(TaskDto.TaskListBean task) {
        if (FileUtils.exists(task.getLocalPath())) {
            File file = new File(task.getLocalPath());
            AppUtils.installApk(mContext, file);
        } else {
            ToastUtils.showErrorToast(getString(R.string.task_download_again));
            task.setHas_done(0);
            dailyTaskAdapter.notifyByDatas(dailyTaskAdapter.getDatas());
        }
    }

    /**
     * Downloads the APK from app_download_url and installs it. The adapter holding the task is
     * chosen first, so every update redraws the right list: the newcomer adapter if it contains
     * the task, otherwise the daily one. The file copy runs on a ThreadPool thread, so its view
     * updates, like the progress updates, are posted to mHandler.
     */
    private void downloadApp(TextView textView, int position,TaskDto.TaskListBean task) {
        final String address = task.app_download_url;
        final TaskDataAdapter adapter = newerTaskAdapter != null && newerTaskAdapter.getDatas().contains(task) ? newerTaskAdapter : dailyTaskAdapter;
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setUrl(address).setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The product is computed in long before the int cast, so large
                                // files don't overflow, and an unknown length (0 or less) shows 0.
                                // Example: 1,500,000 of 6,000,000 bytes gives 150,000,000 /
                                // 6,000,000 = 25.
                                int percent = contentLength > 0 ? (int) (100 * currentBytes / contentLength) : 0;
                                LogUtil.logTest(String.format("currentBytes: %s,contentLength: %s,percent: %s",currentBytes,contentLength,percent));
                                task.setProcess(percent);
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                }).setCallback(new ResponseCallback() {
                    @Override
                    public void onFail(ResponseBean bean) {
                        // A failed request puts the row back to has_done 0 so the download can be
                        // started again.
                        task.setHas_done(0);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onSuccess(final Object result) {
                        // Copying the response stream to disk happens on a pool thread, off the
                        // callback's thread.
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                InputStream is = null;
                                byte[] buff = new byte[2048];
                                int len;
                                FileOutputStream fos = null;
                                try {
                                    String path = PathUtil.getDirectory(mContext, "Downloads");
                                    // The name comes from the download URL's base name and
                                    // extension, so two URLs ending in the same segment write to
                                    // the same file.
                                    String fileName = FileUtils.getFileNameWithoutExtension(address) + "." + FileUtils.getFileExtension(address);
                                    String filePath = path + File.separator + fileName;
                                    LogUtil.logTest("fileName: " + fileName + ",address: " + filePath);
                                    is = (InputStream) result;
                                    File file = new File(filePath);
                                    fos = new FileOutputStream(file);
                                    // Copies in 2048-byte chunks until read returns -1.
                                    while ((len = is.read(buff)) != -1) {
                                        fos.write(buff, 0, len);
                                    }
                                    fos.flush();
                                    // The path is kept on the task for installApk and also stored
                                    // under the URL as key through AppPrefs.putDbString.
                                    task.setLocalPath(filePath);
                                    AppPrefs.putDbString(mContext, address, filePath);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            task.setHas_done(2);
                                            adapter.notifyItemChanged(position);
                                        }
                                    });
                                    // The install starts on the pool thread right after the
                                    // state-2 update is posted, without waiting for that update to
                                    // run.
                                    AppUtils.installApk(mContext, file);
                                } catch (Exception e) {
                                    // Any exception while writing puts the row back to has_done 0
                                    // on the main thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            task.setHas_done(0);
                                            adapter.notifyItemChanged(position);
                                        }
                                    });
                                } finally {
                                    // Both streams are closed after success or error, and
                                    // exceptions from close are ignored.
                                    try {
                                        if (is != null)
                                            is.close();
                                        if (fos != null)
                                            fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        });
                    }
                });
        // The full URL is set on the builder directly, so this request goes through
        // executeDownload rather than an AppApi endpoint.
        requestBuilder.setRequestTag(mContext.toString()).setShowError(true).executeDownload();
    }

    /**
     * Clears the flag that the BIND_WECHAT case sets.
     */
    public void onLoginSuccess(Object param) {
        if (isClickWechat) {
            isClickWechat = false;
        }
    }

    @Override
    public void onBindPhoneNumberChanged(int rewardPoint) {
        getTaskDatas();
    }

    /**
     * Sticky, so the last TaskEvent sent with postSticky before registration is delivered right
     * after registerListeners(true). Plain posts, such as the one in onActivityResult, reach it
     * only while it is registered; it runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(TaskEvent event) {
        getTaskDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns early, so data is read only after the screen
        // finished successfully.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_UPDATE_NAME:
                String name = data.getStringExtra("content");
                UserEventDispatcher.getInstance().notifyReloadUserData();
                // Posting TaskEvent reaches onMessageEvent, which refetches the task list.
                EventBus.getDefault().post(new TaskEvent());
                UserEventDispatcher.getInstance().notifyReloadUserData();
                // The banner shows only when the returned user has a positive reward_point.
                UserDto user = (UserDto) data.getSerializableExtra("userDto");
                if (user != null) {
                    if (user.getReward_point()>0) {
                        RewardHelper.showRewardBanner(mContext,user,"TASK_SUCCESS_BANNER");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One-shot flags set in clickItemTask and cleared where they are consumed.
     */
    boolean isClickWechat,isOpenDouyinApp;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks installed apps again, so returning from the system installer lets
        // checkTasksStatus claim the install reward.
        checkTasksStatus();
        if (AppHelper.photoSharePending) {
            // A pending photo share is claimed once, and the flag is cleared whether or not one
            // was pending.
            RewardHelper.claimShareReward(getActivity(), AppDataManager.getInstance().getTaskShareImg());
        }
        AppHelper.photoSharePending = false;
        // The flag is cleared before the refetch so a Douyin visit triggers only one refresh.
        if (isOpenDouyinApp) {
            isOpenDouyinApp = false;
            getTaskDatas();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, not onDestroyView, so the listeners stay attached for the
        // fragment's whole life.
        registerListeners(false);
    }
}
