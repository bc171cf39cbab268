/*
 * Shows an evaluation screen whose list holds four empty placeholder rows and whose go-evaluate
 * area opens EvalutaeActivity. initData and initListener both use the views that initView finds in
 * rootView, so initView must run first.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.activity.EvalutaeActivity;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private RelativeLayout goEvaluateLayout;

    private PlaceholderAdapter evaluateAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_traceailiity_evalutae;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        goEvaluateLayout = (RelativeLayout) rootView.findViewById(R.id.rl_go_evalutae);
    }

    @Override
    protected void initData() {
        // The four empty strings only give the list four rows built from item_evalutae.
        evaluateAdapter = new PlaceholderAdapter(R.layout.item_evalutae, getContext());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add("");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(evaluateAdapter);
        evaluateAdapter.setNewData(list);
    }

    @Override
    protected void initListener() {
        // The fragment is the listener, so the tap is handled by the id switch in onClick.
        goEvaluateLayout.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_evalutae:
                // The evaluation screen starts with no extras.
                presenter.startActivity(EvalutaeActivity.class, null);
                break;
            default:
                break;
        }
    }
}
