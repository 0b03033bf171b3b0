/*
 * Search screen for exchangeable rewards. Typed text, the keyboard's search key, the search button
 * and a hot word tap all lead to onClickSearch, which sends the trimmed keyword to the server.
 * Results fill the main list, while an empty or failed reply shows an empty message and, when the
 * config has them, a list of banner ads. Hot words from the config appear in a wrapping list while
 * the box is empty. The text watcher, lastSearchWord and the keyword check in requestSearch
 * together decide when typing searches by itself and which replies may change the screen.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.HotWordDto;
import cn.brirelin.fortunecat.data.model.PointExchangeDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.adapter.FreeMenuAdapter;
import cn.brirelin.fortunecat.ui.adapter.SearchHotAdapter;
import cn.brirelin.fortunecat.ui.adapter.WalfareDatasAdapter;
import cn.brirelin.fortunecat.ui.widget.ItemDivider;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import cn.brirelin.fortunecat.util.AdJumpHelper;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.ExchangeHelper;
import cn.brirelin.fortunecat.util.RewardAdDialogs;
import cn.brirelin.fortunecat.util.RewardHelper;

import evtalin.activity.EvtaLinActivity;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import lib.util.statusbar.StatusBarUtil;
import lib.util.rapid.ToastUtils;

import questionsanswers.activity.AnswerHomeActivity;
import questionsanswers.activity.AnswerHomeV2Activity;

public class SearchActivity extends BaseActivity {

    private WalfareDatasAdapter mAdapter;
    private EditText et_input;
    private View iv_clear;
    private RecyclerView rv_content;
    private View view_empty;
    private TextView tv_empty;
    /**
     * Holds the banner ads shown under the empty message; its adapter is set lazily in
     * onSearchResultEmpty.
     */
    RecyclerView recycler_view;
    SearchHotAdapter hotAdapter;

    /**
     * Drives the clear icon, the hot word list and search-as-you-type from each edit of et_input.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached while the clear icon is toggled and attached again right
            // after, so no edit made during that step re-enters this callback.
            et_input.removeTextChangedListener(mTextWatcher);
            StatusBarUtil.setVisible(iv_clear, !TextUtils.isEmpty(s));
            et_input.addTextChangedListener(mTextWatcher);
            // Empty text brings the hot word list back, if there are any hot words, and sends no
            // request.
            if (TextUtils.isEmpty(s)) {
                showHotSearchView();
                return;
            }
            // Once a search has succeeded, every edit that makes the text differ from the last
            // searched word searches again. For example, after a search for "cat", typing "cats"
            // searches "cats". Before the first successful search, typing alone sends nothing.
            view_hot_search.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(lastSearchWord) && !s.toString().equals(lastSearchWord)) {
                onClickSearch();
            }

        }
    };
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled and consumed; other actions return
            // false so the default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onClickSearch();
                return true;
            }
            return false;
        }
    };
    private View view_hot_search;
    /**
     * True only when the config has at least one hot word; showHotSearchView checks it so that an
     * empty hot list is never shown.
     */
    boolean isShowHotSearch;

    public static void start(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        intDatas();

        StatusBarUtil.setTransparent(mActivity);
    }

    FreeMenuAdapter adapter;
    RecyclerView rv_hot;

    /**
     * Fills the hot word list from the config; with no config nothing is set up and the hot list
     * is never shown. It must run after initView, which finds rv_hot.
     */
    private void intDatas() {
        ConfigDto configDto = AppDataManager.getInstance().getConfig();
        if (configDto != null) {
            List<HotWordDto> mDatas = new ArrayList<>();

            if (configDto.good_hot_word_list != null) {
                mDatas.addAll(configDto.good_hot_word_list);
            }


            hotAdapter = new SearchHotAdapter(mDatas);
            rv_hot.setAdapter(hotAdapter);

            hotAdapter.setDelegate(new SearchHotAdapter.HotWordClickListener() {
                @Override
                public void onItemClick(Object data, int pos) {
                    HotWordDto item = (HotWordDto) data;
                    // Setting the text passes through the watcher first. The explicit call below
                    // searches even before any search has succeeded, when the watcher alone would
                    // not.
                    et_input.setText(item.title);

                    onClickSearch();
                }
            });

            isShowHotSearch = !mDatas.isEmpty();
            showHotSearchView();
        }
    }

    /**
     * Keyword of the last successful reply that reached the screen. It stays null until then,
     * which keeps typing from searching by itself, and a failed reply does not change it.
     */
    String lastSearchWord;

    private void initView() {
        et_input = findViewById(R.id.et_input);
        iv_clear = findViewById(R.id.iv_clear);
        rv_content = findViewById(R.id.rv_content);
        recycler_view = findViewById(R.id.recycler_view);
        rv_hot = findViewById(R.id.rv_hot);
        view_hot_search = findViewById(R.id.view_hot_search);
        initEmptyView();
        initRecyclerView();
        et_input.setOnEditorActionListener(mOnEditorActionListener);
        et_input.addTextChangedListener(mTextWatcher);
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        if (AppDataManager.getInstance().isGoogleExamine()) {
            et_input.setHint(getString(R.string.home_search_items_hint));
        } else {
            et_input.setHint(getString(R.string.home_search_rewards_hint));
        }
    }

    /**
     * Only ever makes the hot list visible; hiding it is left to the watcher and to search
     * replies.
     */
    private void showHotSearchView() {
        if (isShowHotSearch) {
            view_hot_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three lists are set up here: rv_content for results, recycler_view for the banner ads under
     * the empty message, and rv_hot, whose flexbox manager lays hot words out in rows that wrap
     * onto new lines.
     */
    private void initRecyclerView() {
        rv_content.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.addItemDecoration(new ItemDivider(mContext, R.drawable.rv_item_divider_15));

        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        // row direction, wrapping lines
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        rv_hot.setLayoutManager(manager);

        mAdapter = new WalfareDatasAdapter();
        mAdapter.setOnlyShowEmpty(false);
        mAdapter.setShowLoadMore(false);
        mAdapter.setDelegate(new WalfareDatasAdapter.OnWelfareItemListener() {
            @Override
            public void onItemClick(int position, Object data) {
                ExchangeHelper.startExchange(mContext, position, data, FromEnum.SEARCH);
            }

            @Override
            public void onGetGoldClick(int position, Object data) {
                // A true result from requireLogin ends the tap here, before the reward video
                // dialog is shown.
                if (RewardHelper.requireLogin(mContext)) {
                    return;
                }
                RewardAdDialogs.showVideoAdReward(mContext, "SEARCH_EARN_VEDIO", 0);

            }

            @Override
            public void onExchangeClick(int position, Object data) {
                ExchangeHelper.startExchange(mContext, position, data, FromEnum.SEARCH);
            }

            @Override
            public void onQuizClick() {
                AnswerHomeActivity.start(mContext, FromEnum.SEARCH);
            }
        });
        rv_content.setAdapter(mAdapter);
    }

    private void initEmptyView() {
        view_empty = findViewById(R.id.view_empty);
        tv_empty = findViewById(R.id.tv_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                onClickClear();
                break;
            case R.id.tv_search:
                onClickSearch();
                break;
            default:
                break;
        }
    }

    private void onClickCollectView() {
        EvtaLinActivity.start(mContext, FromEnum.SEARCH);
    }

    private void onClickAnswerView() {
        AnswerHomeV2Activity.start(mContext, FromEnum.SEARCH);
    }

    private void onClickClear() {
        // Emptying the text runs the watcher, which hides the clear icon and brings back the hot
        // word list.
        et_input.setText("");
    }

    private void onClickSearch() {
        // A blank or whitespace-only box shows a toast and sends nothing; otherwise the trimmed
        // text becomes the keyword.
        if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
            ToastUtils.showToast(getResources().getString(R.string.search_input_empty_toast));
            return;
        }

        requestSearch(et_input.getText().toString().trim());
    }

    /**
     * A null reply, or one with no data or an empty list, counts as an empty result just like a
     * failure. Only a non-empty list reaches the adapter, after passing through
     * RewardHelper.computeExchangePercent.
     */
    private void requestSearch(String keyword) {
        ApiRequests.searchGoods(mContext, keyword, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // A reply for a keyword the input no longer holds is late and is dropped.
                if (!keyword.equals(et_input.getText().toString().trim())) {
                    return;
                }
                // Recorded before the result is checked, so an empty result also turns on
                // search-as-you-type.
                lastSearchWord = keyword;
                view_hot_search.setVisibility(View.GONE);

                if (object == null) {
                    onSearchResultEmpty(keyword, true);
                    return;
                }
                AppResponseDto<PointExchangeDto> response = (AppResponseDto<PointExchangeDto>) object;
                if (response.data == null || response.data.getPoint_exchange_list() == null || response.data.getPoint_exchange_list().isEmpty()) {
                    onSearchResultEmpty(keyword, true);
                    return;
                }

                List<PointExchangeDto.PointExchangeListBean> mDatas = response.data.getPoint_exchange_list();

                RewardHelper.computeExchangePercent(mDatas);
                mAdapter.notifyByDatas(mDatas);
                // Hides the empty view now that results are showing.
                onSearchResultEmpty(keyword, false);
            }

            @Override
            public void onFailure(ResponseBean error) {
                // A failure for a keyword the input no longer holds is ignored as well, so it
                // cannot cover newer results with the empty view.
                if (!keyword.equals(et_input.getText().toString().trim())) {
                    return;
                }
                onSearchResultEmpty(keyword, true);
            }
        });
    }


    /**
     * Toggles the empty view and, when the result is empty, fills recycler_view with the config's
     * search banners. With no config or no banners, the banner list is left as it was.
     */
    private void onSearchResultEmpty(String keyword, boolean isEmpty) {
        StatusBarUtil.setVisible(view_empty, isEmpty);
        tv_empty.setText(getResources().getString(R.string.search_result_empty, keyword));
        if (isEmpty) {
            ConfigDto configDto = AppDataManager.getInstance().getConfig();
            if (configDto != null) {
                List<AdDto> mDatas = configDto.search_banner_config;
                if (mDatas == null || mDatas.isEmpty()) {
                    return;
                }

                // The adapter and its click delegate are made on the first empty result only;
                // later empty results just hand it the current banner list.
                if (adapter == null) {
                    adapter = new FreeMenuAdapter(mDatas);
                    recycler_view.setAdapter(adapter);

                    adapter.setDelegate(new FreeMenuAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, Object data) {
                            AdDto adDto = (AdDto) data;
                            // The click is flagged for action logging and its action is swapped
                            // for the search-specific one before the ad jump runs.
                            adDto.isActionLog = true;
                            adDto.action = adDto.getSearchAction();

                            AdJumpHelper.handleAdClick(mContext, adDto, FromEnum.SEARCH);
                        }
                    });


                } else {
                    adapter.notifyByDatas(mDatas);
                }

            }
        }
    }


}
