/*
 * Shows a two-pane category browser: a vertical list of category names and a three-column grid of
 * products for the selected category. Category data arrives from outside through
 * onCategoriesLoaded, which builds the name list, marks the first entry selected and asks the
 * ProductViewModel for that entry's products. The ViewModel's LiveData then refills the grid.
 * Tapping a name goes through selectCategory, which moves the selection flag and requests that
 * category's products, while tapping a product opens CategoryAcitivity with its id. initData must
 * run before onCategoriesLoaded, because categoryViewModel and merchandiseAdapter are created
 * there.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Category;
import com.lanbevio.meatclient.entity.httpEntity.Product;
import com.lanbevio.meatclient.ui.activity.CategoryAcitivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.ScanerCodeActivity;
import com.lanbevio.meatclient.ui.activity.SeekActivity;

import java.util.List;

public class CategoryFragment extends BaseLazyFragment {

    private RecyclerView categoryRecycler;
    private RecyclerView merchandiseRecycler;
    /**
     * Last response handed to onCategoriesLoaded, stored even when it is null or unsuccessful;
     * categoryAdapter is given this response's own result list.
     */
    private Category category;
    /**
     * Created only in initCategoryList, so selectCategory works only after a successful
     * onCategoriesLoaded.
     */
    private CategoryNameAdapter categoryAdapter;
    private ProductAdapter merchandiseAdapter;
    private TextView selectName;
    private NestedScrollView scrollView;
    private FrameLayout contentFrame;
    private LinearLayout headLayout;
    private LinearLayout seekLayout;
    private ImageView scanIcon;
    private FrameLayout contentFrameBottom;
    private NestedScrollView contentScrollView;
    private RadioButton radioButton;
    private MainActivity mainActivity;
    private LinearLayout mainLayout;
    /**
     * Created on the first retry tap and reused afterwards; it is dismissed either by
     * onCategoriesLoaded or by the one-second offline timer.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout notNetworkLayout;
    private ProductViewModel categoryViewModel;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews() {
        categoryRecycler = rootView.findViewById(R.id.rv_category);
        merchandiseRecycler = rootView.findViewById(R.id.rv_merchandise);
        selectName = rootView.findViewById(R.id.tv_select_name);
        scrollView = rootView.findViewById(R.id.ns);
        contentFrame = rootView.findViewById(R.id.fl_content);
        headLayout = rootView.findViewById(R.id.ll_head);
        seekLayout = rootView.findViewById(R.id.ll_seek);
        contentScrollView = rootView.findViewById(R.id.ns);
        contentFrameBottom = rootView.findViewById(R.id.fl_content);
        scanIcon = rootView.findViewById(R.id.iv_scan);
        notNetworkLayout = rootView.findViewById(R.id.ll_not_network);
        mainLayout = rootView.findViewById(R.id.ll_main);
        contentLayout = rootView.findViewById(R.id.ll_content);
    }

    @Override
    protected void initData() {
        // Nested scrolling is turned off for both the product grid and the scroll view, so neither
        // takes part in nested-scroll dispatch with its parent.
        merchandiseRecycler.setNestedScrollingEnabled(false);
        scrollView.setNestedScrollingEnabled(false);
        // The cast requires the host activity to be MainActivity; the retry handler later uses
        // this reference to reach the activity's first fragment.
        mainActivity = (MainActivity) getActivity();
        radioButton = mainActivity.getShoppingTab();
        // The adapter must exist before observeProducts registers its observer, because onChanged
        // writes straight into merchandiseAdapter.
        initMerchandiseList();
        adjustTopMargin(); //设置 ll_main 的上边距为状态栏高度
        observeProducts(); //为 categoryViewModel 添加观察者, 处理 Product 对象
    }

    /**
     * initData() 中执行
     **/
    private void initMerchandiseList() {
        merchandiseRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        merchandiseAdapter = new ProductAdapter(R.layout.item_category_merchandise, getContext());
        merchandiseRecycler.setAdapter(merchandiseAdapter);
        merchandiseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the adapter's current list, which each product update
                // replaces wholesale.
                List<Product.ResultBean> data = merchandiseAdapter.getData();
                Product.ResultBean resultBean = (Product.ResultBean) data.get(i);
                Bundle bundle = new Bundle();
                // The product's id is passed to CategoryAcitivity under the key "type".
                bundle.putInt("type", resultBean.getId());
                presenter.startActivity(CategoryAcitivity.class, bundle);
            }
        });
    }

    private void observeProducts() {
        // The ViewModel is scoped to this fragment, so its LiveData outlives view recreation on
        // configuration changes.
        categoryViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        categoryViewModel.getProducts().observe(this, new Observer<Product>() {
            @Override
            public void onChanged(Product product) {
                // A null or failed response is ignored, so the grid keeps showing the previous
                // category's products.
                if (!ObjectUtils.isEmpty(product) && product.isSuccess()) merchandiseAdapter.setNewData(product.getResult());
            }
        });
    }

    private void adjustTopMargin() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_main);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The new params replace those
        // from the layout file, so only the top margin remains set.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, statusBarHeight, 0, 0);
        layout.setLayoutParams(params);
    }

    @Override
    protected void initListeners() {
        seekLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
    }

    @Override
    protected void onNoNetwork() {
        notNetworkLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_load_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog instance is shown on every retry tap.
                if (loadingDialog != null) loadingDialog.show();
                else {
                    loadingDialog = createLoadingDialog();
                    loadingDialog.show();
                }
                // When connected, the content is shown at once and the reload goes through the
                // ViewModel of the HomeFragment at index 0 of mainActivity.fragments. The dialog
                // is left open here; onCategoriesLoaded is where it gets dismissed.
                if (NetworkUtils.isConnected()) {
                    notNetworkLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    ((HomeFragment) mainActivity.fragments.get(0)).viewModel.loadData();
                } else {
                    // When still offline, the dialog stays up for 1000 ms and then closes, and the
                    // no-network view remains.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_scan) presenter.startActivity(ScanerCodeActivity.class, null); //扫一扫
        else if (id == R.id.ll_seek) presenter.startActivity(SeekActivity.class, null); //搜索
    }

    /**
     * Clears every select flag and then sets the flag at position. For example, tapping row 2
     * while row 0 is selected leaves the flags as false, false, true. position must lie within the
     * adapter's data.
     */
    public void selectCategory(int position) {
        List<Category.ResultBean> categoryBeans = categoryAdapter.getData();
        for (int i = 0; i < categoryBeans.size(); i++) {
            Category.ResultBean bean = (Category.ResultBean) categoryBeans.get(i);
            bean.setSelect(false);
            categoryBeans.set(i, bean);
        }
        Category.ResultBean bean = (Category.ResultBean) categoryBeans.get(position);
        bean.setSelect(true);
        categoryBeans.set(position, bean);
        // The same list is handed back to the adapter so the rows redraw with the new flags.
        categoryAdapter.setNewData(categoryBeans);
        // The products are only requested here. The header text changes immediately, while the
        // grid waits for the LiveData update.
        requestProducts(bean.getId());
        String name = bean.getName();
        selectName.setText(name);
    }

    public void requestProducts(int categoryId) {
        categoryViewModel.loadProduct(categoryId);
    }

    /**
     * 分类数据加载后调用
     */
    public void onCategoriesLoaded(Category categories) {
        this.category = categories;
        // The dialog closes whatever the outcome, so a failed load leaves the current views as
        // they are.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (categories != null && categories.isSuccess()) {
            notNetworkLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            initCategoryList();
            // A successful response must carry at least one category, because index 0 is read both
            // here and in initCategoryList.
            requestProducts(((Category.ResultBean) category.getResult().get(0)).getId());
        }
    }

    /**
     * onCategoriesLoaded() 调用
     **/
    private void initCategoryList() {
        selectName.setText(((Category.ResultBean) category.getResult().get(0)).getName());
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each call builds a fresh adapter and attaches a fresh click listener, replacing the
        // previous ones.
        categoryAdapter = new CategoryNameAdapter(R.layout.item_category, getContext());
        categoryRecycler.setAdapter(categoryAdapter);
        List<Category.ResultBean> data = category.getResult();
        // This local variable shadows the field category, so from here on the name refers to the
        // first ResultBean.
        Category.ResultBean category = (Category.ResultBean) data.get(0);
        category.setSelect(true);
        data.set(0, category);
        categoryAdapter.setNewData(data);
        // Selection reacts to child-view clicks inside a row, not to whole-item clicks.
        categoryAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter baseQuickAdapter, View view, int i) {
                selectCategory(i);
            }
        });
    }
}
