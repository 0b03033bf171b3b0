/*
 * Feeds VirtualDto entries to a vertical banner, one inflated row per entry. The row text comes
 * from a string resource formatted with the entry's telephone and goods name.
 */
package evtalin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;
import cn.brivirix.verticalbannerview.VerticalBannerAdapter;

import evtalin.data.VirtualDto;

import com.custom.config.AppConfig;

import java.util.List;

public class VirtualBannerAdapter extends VerticalBannerAdapter<VirtualDto> {

    public VirtualBannerAdapter(List<VirtualDto> data) {
        super(data);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        // The row is inflated with a null parent, so inflate applies no parent layout params.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_collectcard_virtualsale_list, null);
    }

    @Override
    public void bindView(View view, VirtualDto bean) {

        ImageView iv_user_head = view.findViewById(R.id.iv_user_head);
        TextView tv_user_name = view.findViewById(R.id.tv_user_name);

        // The format string receives two arguments in this order: user_telephone first, then
        // goods_name.
        tv_user_name.setText(String.format(AppConfig.getContext().getString(R.string.collect_card_congratulations_compound_success),
                 bean.user_telephone,bean.goods_name));
    }
}
