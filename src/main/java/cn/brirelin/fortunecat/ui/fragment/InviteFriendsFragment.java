/*
 * The layout is inflated into BaseFragment's layoutView in onCreateView, and the list is wired up
 * in onActivityCreated. The serialized list is handed unchanged to InviteFriendAdapter in a plain
 * vertical LinearLayoutManager. Pull-to-refresh is switched off because the data is fixed by the
 * arguments.
 */
package cn.brirelin.fortunecat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.adapter.InviteFriendAdapter;
import cn.brirelin.fortunecat.ui.fragment.base.BaseFragment;

import java.util.List;

/**
 * One tab of the invited friends screen (active or inactive invitees). The list comes in the
 * arguments under "object_extra"; nothing is requested here.
 */
public class InviteFriendsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_recyleview_notitlebar_white, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null when there are no arguments or no "object_extra" key, and the adapter then
        // receives null.
        List list = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = (List) bundle.getSerializable("object_extra");
        }
        SwipeRefreshLayout swipeRefreshLayout = layoutView.findViewById(R.id.swipe_refresh);
        // Disabled because a pull would have nothing to fetch; the rows can only change if new
        // arguments are given.
        swipeRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = layoutView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new InviteFriendAdapter(list));
    }
}
