/*
 * Fills in one delivery address and submits it either as a new address or as a change to an
 * existing one. The launching Intent's "type" extra picks the mode. In edit mode the Parcelable
 * "bean" fills the form and supplies the id for the change. The place part isn't typed in: tapping
 * the address row opens OptionAddressActivity, and onActivityResult copies the chosen place into
 * addressBean's address. onClick validates the form, builds a PostNetAddress from the fields plus
 * that place and hands it to AddressViewModel, whose results post a success string on the event
 * bus, toast and close the screen.
 */
package com.lanbevio.meatclient.ui.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.kyleduo.switchbutton.SwitchButton;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Address;
import com.lanbevio.meatclient.entity.httpEntity.BaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.PostNetAddress;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.AddressViewModel;
import unnamed.EventBusHelper;
import unnamed.ToastUtil;
import unnamed.LogUtils;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

/**
 * 新增修改收货地址
 */

public class AddOrEditAddressActivity extends BaseActivity {

    private TextView labelTitleText;
    private TextView tvHome;
    private TextView tvCompany;
    private TextView tvParentHome;
    private EditText etName;
    private EditText etPhone;
    private TextView etAddress;
    private EditText etDoorplate;
    private TextView tvPostAddress;
    private SwitchButton switchButton;
    /**
     * Holds the place picked so far and, in edit mode, the id of the address being changed; submit
     * reads only its address and id, while name, phone, door number and label come from the views
     * and the label field.
     */
    private Address.ResultBean addressBean;//要提交的
    private AddressViewModel viewModel;
    /**
     * Request code for the place picker; onActivityResult acts only on results carrying this
     * value, and being static it is shared by every instance.
     */
    public static int requestCode = 1;
    /**
     * Set only by the three select*Label methods; it stays null until one of them runs, and submit
     * refuses a null or empty label.
     */
    public String label;
    private ImageView ivAddress;
    /**
     * Compared with AddressListActivity.addType at submit: 2 means add, and any other value,
     * including 0 when the extras have no "type" key, sends a modify.
     */
    private int addressType;
    private RelativeLayout rlAddress;

    /**
     * Starts with an empty bean so the picker result has somewhere to write and getAddress can be
     * checked at submit before any place is chosen.
     */
    public AddOrEditAddressActivity() {
        addressBean = new Address.ResultBean();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        labelTitleText = (TextView) findViewById(R.id.tv3);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvParentHome = (TextView) findViewById(R.id.tv_parent_home);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (TextView) findViewById(R.id.et_address);
        etDoorplate = (EditText) findViewById(R.id.et_doorplate);
        tvPostAddress = (TextView) findViewById(R.id.tv_post_address);
        ivAddress = (ImageView) findViewById(R.id.iv_address);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        switchButton = (SwitchButton) findViewById(R.id.switchbutton);
    }

    @Override
    public void initData() {
        showTitle("新建地址");
        readIntentExtras();
    }

    /**
     * viewModel and its observers are created only inside the non-empty-extras branch, so this
     * screen expects to be started with extras, as both launch points in AddressListActivity do
     * with a "type" extra.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && !extras.isEmpty()) {
            addressType = extras.getInt("type");
            if (addressType == AddressListActivity.editType) {
                //编辑地址
                addressBean = (Address.ResultBean) extras.getParcelable("bean");
                // In edit mode the passed bean replaces the constructor's empty one, so its id and
                // stored place are reused at submit unless a new place is picked.
                if (!ObjectUtils.isEmpty(addressBean)) {
                    etName.setText(addressBean.getName());
                    etPhone.setText(addressBean.getMobile());
                    etAddress.setText(addressBean.getAddress().getStreet());
                    // The door number is kept in the address's postCode field; submit writes the
                    // door number text back into postCode the same way.
                    etDoorplate.setText(addressBean.getAddress().getPostCode());
                    // This local shadows the label field; the field is set only by the select call
                    // below, and a label other than the three known strings leaves it null so the
                    // user must pick one.
                    String label = addressBean.getLabel();
                    if (label.equals("公司")) {
                        selectCompanyLabel();
                    } else if (label.equals("家")) {
                        selectHomeLabel();
                    } else if (label.equals("父母家")) {
                        selectParentLabel();
                    }
                }
            }
            observeResults();
        }

    }

    private void observeResults() {
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        //添加地址成功
        viewModel.getAddResult().observe(this, new Observer<BaseNet>() {
            @Override
            public void onChanged(BaseNet bean) {
                // On success the same resource string that AddressListActivity.onEvent compares
                // against is posted, so the list reloads, then this screen finishes; on failure
                // the form stays open.
                if (bean.isSuccess()) {
                    EventBusHelper.post(getResString(R.string.address_add_success));
                    ToastUtil.showShortToast(getResString(R.string.address_add_success));
                    finish();
                } else {
                    ToastUtil.showShortToast("添加地址失败");
                }
            }
        });
        //修改地址成功
        viewModel.getModifyResult().observe(this, new Observer<BaseNet>() {
            @Override
            public void onChanged(BaseNet bean) {
                // Same flow as the add result, using the modify success string.
                if (bean.isSuccess()) {
                    EventBusHelper.post(getResString(R.string.address_modifi_success));
                    ToastUtil.showShortToast(getResString(R.string.address_modifi_success));
                    finish();
                } else {
                    ToastUtil.showShortToast("修改地址失败");
                }
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListener() {
        tvHome.setOnClickListener(this);
        tvCompany.setOnClickListener(this);
        tvParentHome.setOnClickListener(this);
        tvPostAddress.setOnClickListener(this);
        ivAddress.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
    }

    /**
     * 点击家标签
     */
    public void selectHomeLabel() {
        // The three select methods must stay in step: each gives its own view the pressed color
        // and the _s background, resets the other two, and sets label to one of the strings
        // readIntentExtras matches.
        tvHome.setTextColor(getResources().getColor(R.color.main_bottom_text_color_pressed));
        tvCompany.setTextColor(getResources().getColor(R.color.c6));
        tvParentHome.setTextColor(getResources().getColor(R.color.c6));
        tvHome.setBackgroundResource(R.drawable.background_add_address_label_s);
        tvCompany.setBackgroundResource(R.drawable.background_add_address_label);
        tvParentHome.setBackgroundResource(R.drawable.background_add_address_label);
        label = "家";
    }

    /**
     * 点击公司标签
     */
    public void selectCompanyLabel() {
        tvHome.setTextColor(getResources().getColor(R.color.c6));
        tvCompany.setTextColor(getResources().getColor(R.color.main_bottom_text_color_pressed));
        tvParentHome.setTextColor(getResources().getColor(R.color.c6));
        tvHome.setBackgroundResource(R.drawable.background_add_address_label);
        tvCompany.setBackgroundResource(R.drawable.background_add_address_label_s);
        tvParentHome.setBackgroundResource(R.drawable.background_add_address_label);
        label = "公司";
    }

    /**
     * 点击父母家标签
     */
    public void selectParentLabel() {
        tvHome.setTextColor(getResources().getColor(R.color.c6));
        tvCompany.setTextColor(getResources().getColor(R.color.c6));
        tvParentHome.setTextColor(getResources().getColor(R.color.main_bottom_text_color_pressed));
        tvHome.setBackgroundResource(R.drawable.background_add_address_label);
        tvCompany.setBackgroundResource(R.drawable.background_add_address_label);
        tvParentHome.setBackgroundResource(R.drawable.background_add_address_label_s);
        label = "父母家";
    }

    @Override
    public void onClick(View v) {
        String name, phone, doorplate;
        switch (v.getId()) {
            case R.id.tv_home:
                selectHomeLabel();
                break;
            case R.id.tv_company:
                selectCompanyLabel();
                break;
            case R.id.tv_parent_home:
                selectParentLabel();
                break;
            case R.id.tv_post_address:
                name = etName.getText().toString();
                phone = etPhone.getText().toString();
                doorplate = etDoorplate.getText().toString();
                boolean checked = switchButton.isChecked();//暂时用不着
                //添加收货地址
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || phone.length() != 11 || ObjectUtils.isEmpty(addressBean.getAddress()) || TextUtils.isEmpty(doorplate) || TextUtils.isEmpty(label)) {
                    // Only the first failing check shows a message, in the order below. The phone
                    // must be exactly 11 characters, so "1380013800" (10) is rejected; the place
                    // must have been picked or carried in from the edited bean.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showShortToast("请输入正确的姓名");
                    } else if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtil.showShortToast("请输入正确的电话号码");
                    } else if (ObjectUtils.isEmpty(addressBean.getAddress())) {
                        ToastUtil.showShortToast("请输入收货地址");
                    } else if (TextUtils.isEmpty(doorplate)) {
                        ToastUtil.showShortToast("请输入正确的门牌号");
                    } else if (TextUtils.isEmpty(label)) {
                        ToastUtil.showShortToast("请选择地址标签");
                    }
                    return;
                }

                PostNetAddress post = new PostNetAddress();
                post.setLabel(label);
                post.setName(name);
                // tel is always sent empty; the typed phone number goes in mobile.
                post.setTel("");
                post.setMobile(phone);
                PostNetAddress.AddressBean postAddress = new PostNetAddress.AddressBean();
                // Province, city, region, street and coordinates come from the picked place; only
                // the door number comes from the text field.
                BaseEntity.AddressBean address = this.addressBean.getAddress();
                postAddress.setProvince(address.getProvince());
                postAddress.setCity(address.getCity());
                postAddress.setRegion(address.getRegion());
                postAddress.setStreet(address.getStreet());
                postAddress.setPostCode(doorplate);
                postAddress.setLat(address.getLat());
                postAddress.setLon(address.getLon());
                post.setAddress(postAddress);

                // Edits send the id of the bean passed in by the list; the add path sends no id.
                if (addressType == AddressListActivity.addType) {
                    viewModel.addAddress(post);
                } else {
                    viewModel.modifyAddress(post, addressBean.getId());
                }

                break;
            case R.id.iv_address:
            case R.id.rl_address:
                // The picker's answer comes back in onActivityResult under requestCode.
                statusHelper.startActivityForResult(this, OptionAddressActivity.class, null, requestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.print(tag, requestCode + "--------------" + resultCode);
        try {
            if (requestCode == AddOrEditAddressActivity.requestCode) {
                // Only result code 1 is handled, not Activity.RESULT_OK; type falls back to 1 when
                // the extra is missing. A null data Intent throws here and lands in the catch
                // below.
                if (resultCode == 1) {
                    int type = data.getIntExtra("type", 1);
                    if (type == OptionAddressActivity.TYPE_LOCATION) {
                        //当前位置
                        etAddress.setText(APP.currentPoiName);
                        // Each branch reuses the existing address object when there is one, so in
                        // edit mode the edited bean's place is overwritten field by field. This
                        // branch copies the static current-location fields of APP, so the values
                        // are whatever APP last stored.
                        if (ObjectUtils.isEmpty(addressBean.getAddress())) {
                            addressBean.setAddress(new BaseEntity.AddressBean());
                        }
                        BaseEntity.AddressBean address = addressBean.getAddress();
                        address.setLat(APP.currentLatitude);
                        address.setLon(APP.currentLongitude);
                        address.setCity(APP.currentCity);
                        address.setProvince(APP.currentProvince);
                        address.setRegion(APP.currentRegion);
                        address.setStreet(APP.currentStreet);
                        addressBean.setAddress(address);

                    } else if (type == OptionAddressActivity.TYPE_NEARBY) {
                        //附近
                        if (ObjectUtils.isEmpty(addressBean.getAddress())) {
                            addressBean.setAddress(new BaseEntity.AddressBean());
                        }
                        // Nearby results arrive as a PoiItem: its ad name becomes the region, and
                        // its title becomes both the shown text and the street.
                        PoiItem parcelableExtra = (PoiItem) data.getParcelableExtra("poiitem");
                        etAddress.setText(parcelableExtra.getTitle());
                        BaseEntity.AddressBean address = addressBean.getAddress();
                        LatLonPoint latLonPoint = parcelableExtra.getLatLonPoint();
                        address.setLat(latLonPoint.getLatitude());
                        address.setLon(latLonPoint.getLongitude());

                        address.setCity(parcelableExtra.getCityName());
                        address.setProvince(parcelableExtra.getProvinceName());
                        address.setRegion(parcelableExtra.getAdName());
                        address.setStreet(parcelableExtra.getTitle());
                        addressBean.setAddress(address);

                    } else if (type == OptionAddressActivity.TYPE_POI) {
                        //搜索
                        if (ObjectUtils.isEmpty(addressBean.getAddress())) {
                            addressBean.setAddress(new BaseEntity.AddressBean());
                        }
                        Tip parcelableExtra = (Tip) data.getParcelableExtra("poiitem");
                        etAddress.setText(parcelableExtra.getName());
                        BaseEntity.AddressBean address = addressBean.getAddress();
                        LatLonPoint latLonPoint = parcelableExtra.getPoint();
                        address.setLat(latLonPoint.getLatitude());
                        address.setLon(latLonPoint.getLongitude());

                        String province = "";
                        String city = "";
                        String region = "";
                        // The district text is split on 省 and then on 市, dropping those
                        // characters: "广东省深圳市南山区" gives province "广东", city "深圳", region "南山区".
                        // Text without 省, such as "北京市朝阳区", leaves all three empty, and "广东省南山区"
                        // keeps city and region empty.
                        String[] split = parcelableExtra.getDistrict().split("省");
                        if (split.length > 1) {
                            province = split[0];
                            String[] split1 = split[1].split("市");
                            if (split1.length > 1) {
                                city = split1[0];
                                region = split1[1];
                            }
                        }

                        address.setCity(city);
                        address.setProvince(province);
                        address.setRegion(region);
                        address.setStreet(parcelableExtra.getName());
                        addressBean.setAddress(address);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
            // A place that can't be read whole (a tip without coordinates) is not taken in part:
            // the form's place is emptied, so submit asks for one again.
            addressBean.setAddress(null);
            etAddress.setText("");
        }

    }
}
