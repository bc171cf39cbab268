/*
 * Fetches the current user's profile into userInfo and sends an avatar update whose reply is only
 * logged.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.entity.httpEntity.PostAvatar;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;

public class UserProfileViewModel extends BaseViewModel {
    MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();

    public MutableLiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void loadProfile() {
        HttpApi.getJson("/users/profiles/me", UserInfo.class, new ResultCallback<UserInfo>() {
            @Override
            public void onError(Exception e) {
                LogUtils.d(tag, e.toString() + "===");
                // A failed request posts null, so observers must treat null as the error case.
                userInfo.setValue(null);
            }

            @Override
            public void onSuccess(UserInfo result) {
                LogUtils.d(tag, result + "===");
                userInfo.setValue(result);
            }
        });
    }

    public void uploadAvatar(String avatarPath) {
        // The avatarPath string itself is passed to putJson as the body object.
        HttpApi.putJson("/users/profiles/me/avatar", avatarPath, PostAvatar.class,
                new ResultCallback<PostAvatar>() {
                    @Override
                    public void onError(Exception e) {
                        // Neither callback updates any LiveData, so callers get no signal of
                        // success or failure.
                        LogUtils.d(tag, e.toString() + "===");
                    }

                    @Override
                    public void onSuccess(PostAvatar result) {
                        LogUtils.d(tag, result + "===");

                    }
                });
    }
}
