/*
 * Fills a vertical scrolling banner with ActivityTaskModel.BannerInfo entries, one inflated text
 * row per entry. The content is used as a format string with the point inserted into it, and the
 * point's text is then coloured.
 */
package cn.brirelin.fortunecat.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ActivityTaskModel;
import cn.brivirix.verticalbannerview.VerticalBannerAdapter;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import java.util.List;

public class VirtualActivityBannerAdapter extends VerticalBannerAdapter<ActivityTaskModel.BannerInfo> {


    public VirtualActivityBannerAdapter(List<ActivityTaskModel.BannerInfo> datas) {
        super(datas);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        // A null parent is passed, so the layout's own root layout params are not applied against
        // the banner view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_virtual_activity, null);
    }

    @Override
    public void bindView(View view, ActivityTaskModel.BannerInfo data) {
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The content is a format pattern taking the point as its argument, for example "Earn %s
        // coins" with point "50" gives "Earn 50 coins".
        String content = String.format(data.getContent(), data.getPoint());
        // The first occurrence of the point in the formatted text is coloured, so in "Earn 50
        // coins" the span covers characters 5 to 7.
        int startIndex = content.indexOf(data.getPoint());
        SpannableString spannableString =
                new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.activity_color)), startIndex, startIndex + data.getPoint().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
    }
}
