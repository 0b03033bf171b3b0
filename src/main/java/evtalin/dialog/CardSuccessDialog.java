/*
 * Full-screen result dialog that shows an image loaded from a URL and a description set by the
 * caller. The close label only dismisses. The next label first calls the optional listener and
 * then dismisses.
 */
package evtalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;
import cn.brirelin.fortunecat.ui.dialog.ContextDialog;
import cn.brirelin.fortunecat.util.GlideImageLoader;

public class CardSuccessDialog extends ContextDialog {


    ImageView image;
    TextView  desc;

    private SuccessListener listener;

    public CardSuccessDialog(Context context) {
        super(context, R.style.dialog_20_not_full_screen);
        setContentView(cn.brirelin.fortunecat.R.layout.dialog_collectcard_success);
        setCancelable(true);
        initView(context);
    }

    private void initView(Context context) {
        // A transparent background and MATCH_PARENT size make the window cover the screen with
        // only the layout's content visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        findViewById(cn.brirelin.fortunecat.R.id.tv_close).setOnClickListener(this);
        image = findViewById(cn.brirelin.fortunecat.R.id.iv_content);
        desc     = findViewById(cn.brirelin.fortunecat.R.id.tv_desc);
        findViewById(cn.brirelin.fortunecat.R.id.tv_next).setOnClickListener(this);
    }


    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the URL to GlideImageLoader, using the context field inherited from ContextDialog.
     */
    public void loadImage(String url) {
        GlideImageLoader.loadImage(context, url, image);
    }

    /**
     * Replaces the whole description text and accepts styled CharSequence content.
     */
    public void setDesc(CharSequence charSequence) {
        desc.setText(charSequence);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == cn.brirelin.fortunecat.R.id.tv_close) {
            dismiss();
        }
        else if (id == cn.brirelin.fortunecat.R.id.tv_next) {
            // The listener runs before dismiss, so the dialog is still showing while onNextClick
            // executes.
            if (listener != null) listener.onNextClick();
            dismiss();
        }
    }


    public interface SuccessListener {
        void onNextClick();
    }

}
