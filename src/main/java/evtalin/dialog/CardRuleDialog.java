/*
 * Shows rule text in a dialog styled with DialogTheme, whose text view scrolls and which closes
 * from a close icon.
 */
package evtalin.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.dialog.BaseDialog;

public class CardRuleDialog extends BaseDialog {


    TextView contentView;

    public CardRuleDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_collectcard_rule);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Lets text longer than the view scroll inside the TextView itself.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }





    /**
     * Replaces the whole text and can be called any time after construction.
     */
    public void setContent(CharSequence charSequence) {
        contentView.setText(charSequence);
    }

}
