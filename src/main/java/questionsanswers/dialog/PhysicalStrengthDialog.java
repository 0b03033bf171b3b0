/*
 * Shows a centred dialog at 80% of the screen width with the current energy out of 5 and a refill
 * label priced in gold coins, both filled from AnswerConfigDto. The ok and cancel buttons notify
 * whichever listeners are set and then close, while the close view only dismisses.
 */
package questionsanswers.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.questionanswer.AnswerConfigDto;
import cn.brirelin.fortunecat.ui.dialog.BaseDialog;
import com.custom.config.AppConfig;

import lib.util.rapid.ScreenUtils;

public class PhysicalStrengthDialog extends BaseDialog implements View.OnClickListener {
    private PhysicalStrengthListener errorListener;
    private ActionListener okListener;
    private ActionListener cancelListener;
    private TextView okButton;
    private TextView cancelButton;
    TextView percentText;

    public PhysicalStrengthDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_physical_strength);
        setCancelable(true);
        initWindow(context);
    }

    private void initWindow(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 窗口的宽度，占比0.8
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(lp);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);
        percentText = findViewById(R.id.tv_percent);

        // The close view dismisses without notifying any listener.
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    public void setErrorListener(PhysicalStrengthListener errorListener) {
        this.errorListener = errorListener;
    }

    public void bindEnergy(AnswerConfigDto dto) {
        // A null dto leaves both texts as they are in the layout.
        if (dto!= null ) {
            // An energy of 3 shows as "3 / 5".
            percentText.setText(dto.getEnergy() + " / 5");
            // The needed point count is formatted into the string resource that labels the cancel
            // button.
            cancelButton.setText(AppConfig.formatString(R.string.full_of_energy_by_gold_coin , dto.getNeed_point()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // The action listener runs before errorListener, and the dialog closes even when
                // both are null.
                if (this.okListener != null) {
                    okListener.onAction();
                }
                if (this.errorListener != null) {
                    errorListener.onOk();
                }
                dismiss();
                break;
            case R.id.btnCancel:
                if (this.cancelListener != null) {
                    cancelListener.onAction();
                }
                if (this.errorListener != null) {
                    errorListener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    public interface PhysicalStrengthListener {
        void onOk();

        void onCancel();
    }

    public interface ActionListener {
        void onAction();
    }
}
