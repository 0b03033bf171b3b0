/*
 * Full-screen dialog with only a next image and a close image, each calling its own optional
 * listener callback before dismissing. It has no content setters, so everything it shows comes
 * from its layout.
 */
package evtalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import cn.lanlelin.quicklibrary.R;
import cn.brirelin.fortunecat.ui.dialog.ContextDialog;

public class GifBoxDialog extends ContextDialog {


    private GifBoxListener listener;


    public GifBoxDialog(Context context) {
        super(context, R.style.dialog_20_not_full_screen);
        setContentView(cn.brirelin.fortunecat.R.layout.dialog_gifbox_collectcard);
        setCancelable(true);
        initView(context);
    }

    private void initView(Context context) {
        // A transparent background and MATCH_PARENT size make the window cover the screen with
        // only the layout drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        // The dialog handles both image controls, and onClick tells them apart by id.
        findViewById(cn.brirelin.fortunecat.R.id.iv_next).setOnClickListener(this);
        findViewById(cn.brirelin.fortunecat.R.id.iv_close).setOnClickListener(this);
    }


    public void setListener(GifBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only this icon calls onCloseClick; because the dialog is cancelable, a back press closes
        // it without calling any listener here.
        if (id == cn.brirelin.fortunecat.R.id.iv_close) {
            if (listener != null) listener.onCloseClick();
            dismiss();
        }
        else if (id == cn.brirelin.fortunecat.R.id.iv_next) {
            // The listener runs before dismiss; with none set, the tap only closes the dialog.
            if (listener != null) listener.onNextClick();
            dismiss();
        }
    }

    public interface GifBoxListener {
        void onNextClick();

        void onCloseClick();
    }

}
