/*
 * start() packs the article into the intent as a Serializable extra under "article", and onCreate
 * reads it back and titles the bar with it. onCreate then adds a WebView built in code to the
 * webViewParent frame and requests the body through AppApi.getArticleDetail. That request is typed
 * as a plain String, which onSuccess loads as HTML before passing the article id to
 * RewardHelper.grantArticleReward. onDestroy destroys the WebView before calling the activity's
 * own teardown.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ImgTextDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.brirelin.fortunecat.util.RewardHelper;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

/**
 * Article detail: loads the article body (HTML) and, once shown, grants the read reward.
 */
public class TextImageDetailActivity extends BaseActivity {
    TitleNavigationbar titlebar;
    WebView webView;
    private ImgTextDto.ImgTextListBean articleInfo;

    public static void start(Context context, ImgTextDto.ImgTextListBean articleInfo) {
        Intent intent = new Intent(context, TextImageDetailActivity.class);
        intent.putExtra("article", articleInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Precondition: the activity is launched through start(). If the extra is missing,
        // articleInfo stays null and the getTitle() call below throws.
        articleInfo = (ImgTextDto.ImgTextListBean) getIntent().getSerializableExtra("article");

        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(articleInfo.getTitle());
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // The WebView is created here and not inflated, so this activity owns it and must release
        // it in onDestroy.
        webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.webViewParent)).addView(webView);
        getDatas();
    }

    private void getDatas() {
        // Both values are appended to the request as query parameters. For example, a phone value
        // p1 and an id of 7 give the suffix "?ss_id=p1&article_id=7".
        String suffix = String.format("?ss_id=%s&article_id=%s", AppPrefs.getPhoneNum(mContext), articleInfo.id);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setSuffix(suffix)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast to String matches the String response type that
                        // AppApi.getArticleDetail sets. With a null base URL, the body is shown as
                        // a standalone HTML document.
                        webView.loadDataWithBaseURL(null, (String) result, "text/html", "UTF-8", null);
                        // The reward call runs only after the body has been handed to the WebView,
                        // so a failed request never reaches it.
                        RewardHelper.grantArticleReward(mContext, articleInfo.id);
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {

                    }
                });
        AppApi.getInstance().getArticleDetail(builder);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
