/*
 * Confirmation dialog that cannot be cancelled by back press. It shows a title text, a title image
 * from a resource id and a content image loaded from a URL. Each of its three controls (close
 * icon, blue button and yellow button) calls its own listener callback and then dismisses.
 * showYellowButtonOnly hides the blue button, which leaves yellow as the only action besides
 * closing.
 */
package evtalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;
import cn.brirelin.fortunecat.ui.dialog.BaseDialog;
import cn.brirelin.fortunecat.util.GlideImageLoader;

public class ConfirmCollectDialog extends BaseDialog {


    TextView titleView;
    ImageView titleImage;
    ImageView contentImage;

    TextView blueButton;
    TextView yellowButton;

    private ConfirmCollectListener listener;

    public ConfirmCollectDialog(Context context) {
        super(context, R.style.dialog_20_not_full_screen);
        setContentView(cn.brirelin.fortunecat.R.layout.dialog_confirm2_collectcard);
        // With cancel turned off, the user leaves through these three controls, and each one
        // reports to the listener.
        setCancelable(false);
        initView(context);
    }

    private void initView(Context context) {
        // A transparent background and MATCH_PARENT size make the window fill the screen with only
        // the layout drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        titleView    = findViewById(cn.brirelin.fortunecat.R.id.tv_title);
        findViewById(cn.brirelin.fortunecat.R.id.iv_close).setOnClickListener(this);
        titleImage   = findViewById(cn.brirelin.fortunecat.R.id.iv_title);
        contentImage = findViewById(cn.brirelin.fortunecat.R.id.iv_content);
        blueButton   = findViewById(cn.brirelin.fortunecat.R.id.tv_blue);
        yellowButton = findViewById(cn.brirelin.fortunecat.R.id.tv_yellow);
        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
    }


    public void setListener(ConfirmCollectListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    /**
     * Takes a drawable resource id, while the content image takes a URL through loadContentImage.
     */
    public void setTitleImage(int sourceId) {
        titleImage.setImageResource(sourceId);
    }

    public void loadContentImage(String url) {
        GlideImageLoader.loadImage(context, url, contentImage);
    }

    /**
     * GONE also removes the blue button's layout space; no method here makes it visible again.
     */
    public void showYellowButtonOnly() {
        yellowButton.setVisibility(View.VISIBLE);
        blueButton.setVisibility(View.GONE);
    }

    public void setYellowText(CharSequence charSequence) {
        yellowButton.setText(charSequence);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == cn.brirelin.fortunecat.R.id.iv_close) {
            // Close also calls onCloseClick before dismissing, so the caller is told about every
            // way the user leaves.
            if (listener != null) listener.onCloseClick();
            dismiss();
        }
        else if (id == cn.brirelin.fortunecat.R.id.tv_blue) {
            if (listener != null) listener.onBlueClick();
            dismiss();
        }
        else if (id == cn.brirelin.fortunecat.R.id.tv_yellow) {
            if (listener != null) listener.onYellowClick();
            dismiss();
        }
    }

    /**
     * Each callback runs before dismiss; with no listener set, any control simply closes the
     * dialog.
     */
    public interface ConfirmCollectListener {
        void onYellowClick();

        void onBlueClick();

        void onCloseClick();
    }

}
