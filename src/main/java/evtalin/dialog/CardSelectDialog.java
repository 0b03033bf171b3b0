/*
 * Full-screen card picker that shows collection data in a tappable card view and reports the
 * chosen index through an optional listener. setCardData fills the view. The yellow button checks
 * that a card is selected, passes its index to the listener and closes; the close icon only
 * dismisses. The dialog itself is the click handler for both controls.
 */
package evtalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;
import cn.brirelin.fortunecat.ui.dialog.ContextDialog;

import evtalin.data.CollectionDetailDto;
import evtalin.widget.Collect9CardView;

import lib.util.rapid.ToastUtils;

public class CardSelectDialog extends ContextDialog {


    TextView          titleView;
    Collect9CardView  cardView;
    TextView          yellowButton;

    private CardSelectListener listener;

    public CardSelectDialog(Context context) {
        super(context, R.style.dialog_20_not_full_screen);
        setContentView(cn.brirelin.fortunecat.R.layout.dialog_select_evtalin);
        setCancelable(true);
        initView(context);
        // Assigned only after initView returns, so initView cannot read this field; onClick reads
        // it to build the toast text.
        this.context = context;
    }

    private void initView(Context context) {
        // A transparent background and MATCH_PARENT width and height make the window fill the
        // screen with only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        titleView = findViewById(cn.brirelin.fortunecat.R.id.tv_title);

        findViewById(cn.brirelin.fortunecat.R.id.iv_close).setOnClickListener(this);

        cardView = (Collect9CardView) findViewById(cn.brirelin.fortunecat.R.id.collect9CardView);
        // Enables tapping, so the user can change the selection that onClick later reads.
        cardView.setClickAble(true);
        yellowButton = findViewById(cn.brirelin.fortunecat.R.id.tv_yellow);
        yellowButton.setOnClickListener(this);
    }

    public void setListener(CardSelectListener listener) {
        this.listener = listener;
    }

    public void setCardData(CollectionDetailDto dto) {
        cardView.setDatas(dto);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == cn.brirelin.fortunecat.R.id.iv_close) {
            dismiss();
        }
        else if (id == cn.brirelin.fortunecat.R.id.tv_yellow) {
            // A negative index means nothing is selected; the dialog then stays open and shows an
            // error toast.
            if (cardView.getSelectPostion() < 0) {
                ToastUtils.showErrorToast(context.getString(cn.brirelin.fortunecat.R.string.please_select_a_card_first));
                return;
            }
            if (listener != null) {
                // Without a listener the button still dismisses, but the choice is not reported.
                listener.onCardSelected(cardView.getSelectPostion());
            }
            dismiss();
        }
    }


    public interface CardSelectListener {
        void onCardSelected(int position);
    }

}
