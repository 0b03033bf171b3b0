/*
 * Full-screen confirmation dialog for a card. The caller sets its title, image resource, name,
 * next label and description through plain setters. Three buttons map to two listener callbacks:
 * next and yellow both trigger onNextClick, and blue triggers onBlueClick. The close icon only
 * dismisses. Each button dismisses after the optional listener runs.
 */
package evtalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;
import cn.brirelin.fortunecat.ui.dialog.ContextDialog;

public class ConfirmCardDialog extends ContextDialog {


    TextView titleView;

    ImageView imageView;
    TextView  nameView;
    TextView  nextButton;
    TextView  descView;
    View      style1View;
    View      style2View;

    TextView blueButton;
    TextView yellowButton;

    private ConfirmCardListener listener;

    public ConfirmCardDialog(Context context) {
        super(context, R.style.dialog_20_not_full_screen);
        setContentView(cn.brirelin.fortunecat.R.layout.dialog_confirm_collectcard);
        setCancelable(true);
        initView(context);
    }

    private void initView(Context context) {
        // A transparent background and MATCH_PARENT size make the window cover the screen with
        // only the layout's drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        titleView = findViewById(cn.brirelin.fortunecat.R.id.tv_title);
        findViewById(cn.brirelin.fortunecat.R.id.iv_close).setOnClickListener(this);

        imageView = findViewById(cn.brirelin.fortunecat.R.id.iv_content);
        nameView = findViewById(cn.brirelin.fortunecat.R.id.tv_name);
        nextButton = findViewById(cn.brirelin.fortunecat.R.id.tv_next);
        descView = findViewById(cn.brirelin.fortunecat.R.id.tv_desc);
        style1View = findViewById(cn.brirelin.fortunecat.R.id.view_style1);
        style2View = findViewById(cn.brirelin.fortunecat.R.id.view_style2);
        blueButton = findViewById(cn.brirelin.fortunecat.R.id.tv_blue);
        yellowButton = findViewById(cn.brirelin.fortunecat.R.id.tv_yellow);

        // The dialog handles all three buttons, and onClick tells them apart by view id.
        nextButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);
    }

    public void setListener(ConfirmCardListener listener) {
        this.listener = listener;
    }


    public void setTitleText(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    /**
     * Takes a drawable resource id, not a URL, so the image is set at once with no loader.
     */
    public void setImageRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setNameText(CharSequence charSequence) {
        nameView.setText(charSequence);
    }

    /**
     * Changes only the label of the next button; the yellow button keeps its text but still
     * triggers the same callback.
     */
    public void setNextText(CharSequence charSequence) {
        nextButton.setText(charSequence);
    }

    public void setDescText(CharSequence charSequence) {
        descView.setText(charSequence);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Branches on the clicked view's resource id; each case with an action ends in dismiss.
        switch (id) {
            case cn.brirelin.fortunecat.R.id.iv_close:
                dismiss();
                break;
            case cn.brirelin.fortunecat.R.id.tv_next:
            // Falls through from tv_next, so both buttons share one branch and both report
            // onNextClick.
            case cn.brirelin.fortunecat.R.id.tv_yellow:
                if (listener != null) listener.onNextClick();
                dismiss();
                break;
            case cn.brirelin.fortunecat.R.id.tv_blue:
                if (listener != null) listener.onBlueClick();
                dismiss();
                break;
            // A click from any other view is ignored, and the dialog stays open.
            default:
                break;
        }
    }


    /**
     * Both callbacks run before the dialog dismisses; onNextClick covers both the next and yellow
     * buttons.
     */
    public interface ConfirmCardListener {
        void onNextClick();

        void onBlueClick();
    }

}
