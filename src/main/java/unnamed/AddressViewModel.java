/*
 * Backs the address screens with four LiveData holders, one for the list and one each for the
 * delete, add and update replies. Each call fires one HttpApi request whose callback sets the
 * matching holder, so observers get replies through LiveData instead of a return value. The
 * holders are reused across calls, so an observer also sees every later result.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.entity.httpEntity.Address;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.PostNetAddress;

/**
 * 收货地址的列表、新增、修改和删除。
 */
public class AddressViewModel extends BaseViewModel {
    MutableLiveData<Address> addressList = new MutableLiveData<>();
    MutableLiveData<BaseNet> deleteResult = new MutableLiveData<>();
    MutableLiveData<BaseNet> addResult = new MutableLiveData<>();
    MutableLiveData<BaseNet> modifyResult = new MutableLiveData<>();

    public MutableLiveData<BaseNet> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<BaseNet> getAddResult() {
        return addResult;
    }

    public MutableLiveData<BaseNet> getModifyResult() {
        return modifyResult;
    }

    /**
     * Every call reloads the list and returns the same holder; null marks a failed load.
     */
    public MutableLiveData<Address> getAddressList() {
        // The request starts before the holder is returned; the value arrives later in a callback,
        // and an observer added now still receives it.
        loadAddressList();
        return addressList;
    }

    private void loadAddressList() {
        HttpApi.getJson("/users/profiles/me/addresses", Address.class, new ResultCallback<Address>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // Setting null instead of keeping the last list lets observers see the failure
                // rather than stale data.
                addressList.setValue(null);
            }

            @Override
            public void onSuccess(Address result) {
                addressList.setValue(result);
            }
        });
    }

    /**
     * The three changes below send a fresh BaseNet (success false) on failure, never null: their
     * observers call isSuccess() at once.
     */
    public void deleteAddress(String id) {
        // The id is inserted as given; e.g. id 42 gives /users/profiles/me/addresses/42.
        HttpApi.deleteWithoutBody(String.format("/users/profiles/me/addresses/%s", id), BaseNet.class, new ResultCallback<BaseNet>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // setValue must run on the main thread, so HttpApi has to deliver these callbacks
                // there.
                deleteResult.setValue(new BaseNet());
            }

            @Override
            public void onSuccess(BaseNet result) {
                deleteResult.setValue(result);
            }
        });
    }

    public void addAddress(PostNetAddress post) {
        HttpApi.postJson("/users/profiles/me/addresses", post, BaseNet.class, new ResultCallback<BaseNet>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                addResult.setValue(new BaseNet());
            }

            @Override
            public void onSuccess(BaseNet result) {
                addResult.setValue(result);
            }
        });
    }

    public void modifyAddress(PostNetAddress post, String id) {
        // The update goes as a PUT to the same per-id path that delete uses, with the whole post
        // as the body.
        HttpApi.putJson(String.format("/users/profiles/me/addresses/%s", id), post, BaseNet.class, new ResultCallback<BaseNet>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                modifyResult.setValue(new BaseNet());
            }

            @Override
            public void onSuccess(BaseNet result) {
                modifyResult.setValue(result);
            }
        });
    }
}
