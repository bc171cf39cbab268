/*
 * Changes the user's nickname on the server and publishes the server's reply string through
 * nickname, or null on error.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.Modifition;

public class NicknameViewModel extends BaseViewModel {
    MutableLiveData<String> nickname = new MutableLiveData<>();

    public MutableLiveData<String> getNickname() {
        return nickname;
    }

    public void updateNickname(String nickname) {
        Modifition modifition = new Modifition();
        modifition.setNickName(nickname);
        // The body also carries the WeChat nickname held in APP.wechatNickname, which wxLogin
        // sets.
        modifition.setWechat(APP.wechatNickname);
        HttpApi.putJson("/users/profiles/me", modifition, String.class, new ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
                LogUtils.d(tag, e.toString() + "===");
                // The qualified name is needed because the parameter nickname shadows the field
                // inside this method.
                NicknameViewModel.this.nickname.setValue(null);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d(tag, result + "===");
                NicknameViewModel.this.nickname.setValue(result);
            }
        });
    }
}
