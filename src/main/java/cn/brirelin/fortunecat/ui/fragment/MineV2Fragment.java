/*
 * Builds the account tab. It shows the user's avatar, name, coin and activity counts, a widget
 * card, up to three configured entrance images, a banner, a tools row and an embedded task panel.
 * onActivityCreated wires the views, fills them from AppDataManager and AppPrefs, and subscribes
 * to UserEventDispatcher. Coin-change and reload events both rerun initUserDatas, so the screen
 * follows the shared user and config data until onDestroy unsubscribes. Taps on tools, the header
 * and the settings icon open activities, check login through RewardHelper first, or show
 * copy-to-clipboard dialogs. Many of them also record a value through setTodatTabClick.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.dialog.RewardAdDialog;
import cn.brirelin.fortunecat.ui.activity.ExchangeRecordsActivity;
import cn.brirelin.fortunecat.ui.activity.FeedbackV2Activity;
import cn.brirelin.fortunecat.ui.activity.InviteFriendsActivity;
import cn.brirelin.fortunecat.ui.activity.PersonalDataActivity;
import cn.brirelin.fortunecat.ui.activity.SettingActivity;
import cn.brirelin.fortunecat.ui.adapter.BannerExampleAdapter;
import cn.brirelin.fortunecat.ui.adapter.OwnerEntranceImageAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.BaseFragment;
import cn.brirelin.fortunecat.ui.widget.ToolsView;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.GlideImageLoader;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.UrlOpener;

import com.veldera.HttpRequests;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import lib.util.clipboard.ClipboardUtil;
import lib.util.rapid.AppUtils;

/**
 * Both dispatcher callbacks redraw the same views through initUserDatas. Any new value shown on
 * this screen should be set there if it must stay current after coin changes or reloads.
 */
public class MineV2Fragment extends BaseFragment implements UserEventDispatcher.CoinListener, UserEventDispatcher.ReloadListener {

	public static final int REQUEST_CODE_QR = 0x101;

	TextView tv_coins_number; //金币数 
	TextView tv_active; //活跃度
	View tv_active_text;
	View cv_widget;
	TextView tv_account; //账号
	ImageView iv_widget_icon;//组件图标
	TextView tv_widget_coins; //组件对应的金额
	TextView tv_widget_name; //组件名称
	Banner banner;//轮播
	RecyclerView recycler_menu;
	View view_banner;
	OwnerEntranceImageAdapter entranceAdapter;
	View frameLayout; //每日任务页面
	ToolsView toolsView;

	private ImageView iv_head;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. initData and initUserDatas read the views that initView looks up, so
		// initView must run first. Registering last means no dispatcher callback can reach
		// initUserDatas before those views exist.
		initView();
		initData();
		register(true);
	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutView is kept on the fragment because initView reads the RecyclerView, banner and
		// tools view straight from it.
		layoutView = inflater.inflate(R.layout.fragment_mine_v2, null);
		return layoutView;
	}

	private void initView() {
		tv_active_text = findById(R.id.tv_active_text);
		cv_widget = findById(R.id.cv_widget);
		frameLayout = findById(R.id.frameLayout);

		iv_head = findById(R.id.iv_head);
		tv_account = findById(R.id.tv_account);
		tv_active = findById(R.id.tv_active);
		tv_coins_number = findById(R.id.tv_coins_number);
		iv_widget_icon = findById(R.id.iv_widget_icon);
		tv_widget_coins = findById(R.id.tv_widget_coins);
		tv_widget_name = findById(R.id.tv_widget_name);

		findById(R.id.iv_setting).setOnClickListener(this);
		findById(R.id.iv_scanf).setOnClickListener(this);
		findById(R.id.cv_widget).setOnClickListener(this);
		recycler_menu = layoutView.findViewById(R.id.recycler_menu);
		// Three columns match the three-item cap that initUserDatas applies to the entrance list,
		// so the shown entries fill a single row.
		recycler_menu.setLayoutManager(new GridLayoutManager(mContext, 3));
		banner = layoutView.findViewById(R.id.banner);
		view_banner = layoutView.findViewById(R.id.view_banner);
		toolsView = layoutView.findViewById(R.id.toolsView);
		// Every tool action records through setTodatTabClick. Sign-in records only after the login
		// check passes. The exchange log records before its login check, so the value is stored
		// even when the user is sent to log in.
		toolsView.setDelegate(new ToolsView.ToolsListener() {
			@Override
			public void onInvite() {
				InviteFriendsActivity.start(mContext);
				setTodatTabClick();
				// The flag persists, so after one tap the unread dot also stays hidden on later
				// visits, through the check just after this delegate.
				AppPrefs.setInvitedClicked(mContext, true);
				toolsView.setUnreadInviteVisibility(View.GONE);
			}

			@Override
			public void onSignIn() {
				if (RewardHelper.requireLogin(getActivity())) {
					return;
				}
				RewardHelper.showSignDialog(mContext);
				setTodatTabClick();
			}

			@Override
			public void onExchangeLog() {
				setTodatTabClick();
				if (RewardHelper.requireLogin(getActivity())) {
					return;
				}
				ExchangeRecordsActivity.start(mContext);
			}

			@Override
			public void onCustomService() {
				showEmailDialog(mContext, AppDataManager.getInstance().getCustomerServiceEmail());
				setTodatTabClick();
			}

			@Override
			public void onFeedback() {
				FeedbackV2Activity.start(mContext);
				setTodatTabClick();
			}
		});
		if (AppPrefs.isInvitedClicked(mContext)) {
			toolsView.setUnreadInviteVisibility(View.GONE);
		} else {
			toolsView.setUnreadInviteVisibility(View.VISIBLE);
		}

		tv_account.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps these views' space in the layout, so the rest of the
		// screen does not shift when isGoogleExamine is true.
		if (AppDataManager.getInstance().isGoogleExamine()) {
			tv_active.setVisibility(View.INVISIBLE);
			tv_active_text.setVisibility(View.INVISIBLE);
			cv_widget.setVisibility(View.INVISIBLE);
			frameLayout.setVisibility(View.INVISIBLE);
		} else {
			tv_active.setVisibility(View.VISIBLE);
			tv_active_text.setVisibility(View.VISIBLE);
			cv_widget.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// As above, INVISIBLE keeps the header's space when ads are disabled.
		if (!AdJumpHelper.isAdEnabled()) {
			iv_head.setVisibility(View.INVISIBLE);
			tv_account.setVisibility(View.INVISIBLE);
		} else {
			iv_head.setVisibility(View.VISIBLE);
			tv_account.setVisibility(View.VISIBLE);
		}
		initUserDatas();
		initFragment();
	}


	/**
	 * Calls must be paired: true from onActivityCreated and false from onDestroy. Otherwise the
	 * singleton dispatcher keeps a reference to this fragment and keeps calling it.
	 */
	private void register(boolean register) {
		if (register) {
			UserEventDispatcher.getInstance().addReloadListener(this);
			UserEventDispatcher.getInstance().addCoinListener(this);
		} else {
			UserEventDispatcher.getInstance().removeReloadListener(this);
			UserEventDispatcher.getInstance().removeCoinListener(this);
		}
	}


	/**
	 * Adds a new TaskV2Fragment with an empty bundle into the task panel, unless the panel already
	 * holds one (restored after a configuration change or kept while on the back stack). It is
	 * called once per onActivityCreated.
	 */
	private void initFragment() {
		if (null != getChildFragmentManager().findFragmentById(R.id.frameLayout)) {
			return;
		}
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		TaskV2Fragment taskV2Fragment = new TaskV2Fragment();
		taskV2Fragment.setArguments(bundle);
		transaction.add(R.id.frameLayout, taskV2Fragment);
		transaction.commit();
	}

	/**
	 * Runs on first display and again on each dispatcher event, so every step overwrites view
	 * state rather than adding to it. When the user or config is null, that section keeps whatever
	 * it last showed.
	 */
	private void initUserDatas() {

		// The phone number is the default label. It is replaced below whenever a user object
		// exists.
		tv_account.setText(AppPrefs.getPhoneNum(mContext));
		UserDto userDto = AppDataManager.getInstance().getUser();
		if (userDto != null) {
			if (TextUtils.isEmpty(userDto.avatar_url)) {
				iv_head.setImageResource(R.mipmap.touxiang);
			} else {
				GlideImageLoader.loadImageNoPlaceholder(mContext, userDto.avatar_url, iv_head);
			}
			// A deleted account shows the login prompt, taking precedence over both nickname and
			// phone number.
			if (AppDataManager.getInstance().isDeleted()) {
				tv_account.setText(getString(R.string.go_login));
			} else if (!TextUtils.isEmpty(userDto.nickname)) {
				tv_account.setText(userDto.nickname);
			} else {
				tv_account.setText(AppPrefs.getPhoneNum(mContext));
			}
			tv_coins_number.setText(String.valueOf(userDto.getPoint()));
			// Values under 1000 are padded with two spaces each side. For example, 250 becomes "
			// 250  " while 1000 stays "1000".
			if (userDto.getPoint() < 1000) {
				//数值难看 简单处理下 加点空格
				tv_widget_coins.setText(String.format("  %s  ", userDto.getPoint()));
			} else {
				tv_widget_coins.setText(String.format("%s", userDto.getPoint()));
			}
			tv_active.setText(String.valueOf(userDto.activity_num));
			if (userDto.getToday_can_sign() == 1) {
				toolsView.setUnreadSigninVisibility(View.VISIBLE);
			} else {
				toolsView.setUnreadSigninVisibility(View.GONE);
			}
		}

		ConfigDto config = AppDataManager.getInstance().getConfig();
		if (config != null) {
			if (config.owner_entrance_config == null || config.owner_entrance_config.isEmpty()) {
				recycler_menu.setVisibility(View.GONE);
			} else {
				List<AdDto> datas = null;
				// Caps the list at three items to fill the 3-column grid, so five entries keep
				// indexes 0 to 2. subList returns a view backed by the config list, not a copy.
				if (config.owner_entrance_config.size() > 3) {
					datas = config.owner_entrance_config.subList(0, 3);
				} else {
					datas = config.owner_entrance_config;
				}
				recycler_menu.setVisibility(View.VISIBLE);
				// The adapter and its click delegate are built only once. Later refreshes pass the
				// new list through notifyByDatas instead of replacing the adapter.
				if (entranceAdapter == null) {
					entranceAdapter = new OwnerEntranceImageAdapter(datas);
					entranceAdapter.setDelegate(new OwnerEntranceImageAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(int position, Object data) {
							AdJumpHelper.handleAdClick(mContext, (AdDto) data, FromEnum.MINE);
						}
					});
					recycler_menu.setAdapter(entranceAdapter);
				} else {
					entranceAdapter.notifyByDatas(datas);
				}
			}

			if (config.owner_banner_config == null || config.owner_banner_config.isEmpty()) {
				view_banner.setVisibility(View.GONE);
			} else {
				// Each refresh gives the banner a new adapter and indicator, so it mirrors the
				// current owner_banner_config.
				banner
					.addBannerLifecycleObserver(this)//添加生命周期观察者
					.setAdapter(new BannerExampleAdapter(config.owner_banner_config))
					.setIndicator(new CircleIndicator(mContext))//设置轮播指示器
					.start();
				view_banner.setVisibility(View.VISIBLE);
			}

			// The listener is set whenever config exists, even while the banner is hidden. Clicked
			// items are cast to AdDto, so banner data must hold AdDto objects.
			banner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(Object data, int position) {
					AdJumpHelper.handleAdClick(mContext, (AdDto) data, FromEnum.MINE);
				}
			});
		}

		// Indexes 0 and 1 select specific widgets. Any other value, including negative ones, falls
		// to the last branch.
		int widgetIndex = AppDataManager.getInstance().getWidgetIndex(mContext);
		if (widgetIndex == 0) {
			iv_widget_icon.setImageResource(R.mipmap.bujian_jinbi);
			tv_widget_name.setText(getString(R.string.widget_coins));
		} else if (widgetIndex == 1) {
			iv_widget_icon.setImageResource(R.mipmap.bujian_pifu);
			tv_widget_name.setText(getString(R.string.widget_skin));
		} else {
			iv_widget_icon.setImageResource(R.mipmap.bujian_youxi);
			tv_widget_name.setText(getString(R.string.widget_game));
		}
	}

	@Override
	public void onCoinChanged() {
		initUserDatas();
	}

	/**
	 * Writes 5 through AppPrefs.setTodayNeedShowDialog. It is called from most navigation actions
	 * in this fragment.
	 */
	private void setTodatTabClick() {
		AppPrefs.setTodayNeedShowDialog(mContext, 5);
	}

	private void getQQGroup() {
		// The stored phone number is sent as the ss_id query parameter of the request.
		String suffix = String.format("?ss_id=%s", AppPrefs.getPhoneNum(mContext));
		HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder
			.newInstance()
			.setRequestTag(mTag)
			.setSuffix(suffix)
			.setCallback(new ResponseCallback() {
				@Override
				public void onSuccess(Object result) {
					// The cast assumes the callback delivers an AppResponseDto whose data is a
					// UserDto. A null response or null data shows nothing, and failures are
					// ignored.
					AppResponseDto responseDto = (AppResponseDto) result;
					if (responseDto == null || responseDto.data == null) {
						return;
					} else {
						showQQDialog(mContext, ((UserDto) responseDto.data).qq_group);
					}
				}

				@Override
				public void onFailure(ResponseBean response) {

				}
			});

		AppApi.getInstance().getQqGroup(builder);
	}


	private void showEmailDialog(Context context, final String email) {
		setTodatTabClick();
		// The dialog is built with mContext, while the clipboard copy uses the context parameter.
		// Only confirm acts, by copying the email; cancel and close do nothing here.
		RewardAdDialog dialog = new RewardAdDialog(mContext, "KEFU_BOTTOM");
		dialog.setTextsHideContent(String.format(getString(R.string.email_contact), email), getString(R.string.copy), getString(R.string.cancel));
		dialog.hidePlayIcon();
		dialog.setListener(new RewardAdDialog.RewardListener() {
			@Override
			public void onConfirm() {
				ClipboardUtil.copyText(context, email, true);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}
		});
		dialog.showDialog();
	}

	private void showQQDialog(Context context, final String qqGroup) {
		setTodatTabClick();
		RewardAdDialog dialog = new RewardAdDialog(mContext, "KEFU_BOTTOM");
		// The first text is left empty, and the group number is appended to its label. Confirm
		// copies the number and then opens QQ through AppUtils.launchQq.
		dialog.setFiveTexts("", getString(R.string.exchanged_qq_group) + qqGroup, getString(R.string.exchanged_qq_group_content), getString(R.string.copy), getString(R.string.cancel));
		dialog.hidePlayIcon();
		dialog.setListener(new RewardAdDialog.RewardListener() {
			@Override
			public void onConfirm() {
				ClipboardUtil.copyText(context, qqGroup, true);
				AppUtils.launchQq(context);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}
		});
		dialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first so BaseFragment can handle shared clicks. Ids without a case
		// here reach the default branch and do nothing.
		switch (v.getId()) {
			case R.id.cv_widget:
				// If no config is loaded yet, tapping the widget card does nothing.
				ConfigDto config = AppDataManager.getInstance().getConfig();
				if (config != null) {
					UrlOpener.openWebUrl(mContext, config.component_url);
				}
				break;
			case R.id.iv_head:
			case R.id.tv_account:
				// Returning here skips the profile screen when login is required, and
				// setTodatTabClick is not called on this path.
				if (RewardHelper.requireLogin(getActivity())) {
					return;
				}
				PersonalDataActivity.start(mContext);
				break;
			case R.id.iv_setting:
				SettingActivity.start(mContext);
				setTodatTabClick();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onActivityCreated so the dispatcher drops this
		// fragment.
		register(false);
	}

	@Override
	public void onReloadUserDatas() {
		// A reload takes the same path as a coin change and redraws the header, the config
		// sections and the widget card.
		initUserDatas();
	}
}
