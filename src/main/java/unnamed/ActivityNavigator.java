/*
 * Static helpers that build a Bundle with the keys the target screens read and hand it to any
 * Navigator, such as ActivityStack, to start the screen.
 */
package unnamed;

import android.os.Bundle;

import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.ui.activity.MerchandiseDetailsActivity;
import com.lanbevio.meatclient.ui.activity.StoreActivity;

/**
 * 打开店铺和商品详情页，附带这两个页面读取的参数。
 */
public class ActivityNavigator {

    /**
     * @param profileId 商家档案id，StoreActivity 读取 "id"
     */
    public static void openStore(Navigator navigator, String profileId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", profileId);
        navigator.startActivity(StoreActivity.class, bundle);
    }

    /**
     * @param productId 商品id，MerchandiseDetailsActivity 读取 "id"
     * @param entity    商品、规格和商家，MerchandiseDetailsActivity 读取 "NewBaseEntity"
     */
    public static void openMerchandiseDetails(Navigator navigator, String productId, NewBaseEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
        // putParcelable needs NewBaseEntity to be Parcelable; a null entity is stored as null
        // under the key.
        bundle.putParcelable("NewBaseEntity", entity);
        navigator.startActivity(MerchandiseDetailsActivity.class, bundle);
    }
}
