package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seeded data of the backend replacement (markets, sellers, categories, products and their SKUs,
 * each seller's stock and prices, trace records) and the JSON views of it that the answers share.
 */
class Catalog {
    final List<JsonObject> markets = new ArrayList<>();
    final Map<String, JsonObject> sellers = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> skus = new LinkedHashMap<>();
    final Map<String, String> skuProduct = new LinkedHashMap<>();
    /* 商家 id → (SKU id → 售价) */
    final Map<String, Map<String, Double>> stocks = new LinkedHashMap<>();
    /* 图片地址的前缀，如 http://127.0.0.1:8080 */
    String base = "";

    Catalog(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("markets")) markets.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("sellers")) sellers.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            products.put(str(product, "id"), product);
            for (JsonElement sku : product.getAsJsonArray("skus")) {
                skus.put(str(sku, "id"), sku.getAsJsonObject());
                skuProduct.put(str(sku, "id"), str(product, "id"));
            }
        }
        for (Map.Entry<String, JsonElement> seller : seed.getAsJsonObject("stocks").entrySet()) {
            Map<String, Double> prices = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> sku : seller.getValue().getAsJsonObject().entrySet()) {
                prices.put(sku.getKey(), sku.getValue().getAsDouble());
            }
            stocks.put(seller.getKey(), prices);
        }
    }

    static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    JsonObject market(String id) {
        for (JsonObject market : markets) if (str(market, "id").equals(id)) return market;
        return null;
    }

    /* 类别（一级或二级） */
    JsonObject category(int id) {
        for (JsonObject top : categories) {
            if (top.get("id").getAsInt() == id) return top;
            for (JsonElement child : top.getAsJsonArray("children")) {
                if (child.getAsJsonObject().get("id").getAsInt() == id) return child.getAsJsonObject();
            }
        }
        return null;
    }

    /* 商品是否属于该类别（二级类别本身，或一级类别下的任一二级类别） */
    boolean inCategory(String productId, int categoryId) {
        int own = products.get(productId).get("category").getAsInt();
        if (own == categoryId) return true;
        JsonObject category = category(categoryId);
        if (category == null || !category.has("children")) return false;
        for (JsonElement child : category.getAsJsonArray("children")) {
            if (child.getAsJsonObject().get("id").getAsInt() == own) return true;
        }
        return false;
    }

    Double price(String sellerId, String skuId) {
        Map<String, Double> prices = stocks.get(sellerId);
        return prices == null ? null : prices.get(skuId);
    }

    List<String> sellersIn(String marketId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject seller : sellers.values()) if (str(seller, "market").equals(marketId)) ids.add(str(seller, "id"));
        return ids;
    }

    /* 市场里卖这个 SKU 的商家，价低者在前 */
    List<String> sellersOf(String marketId, final String skuId) {
        List<String> ids = new ArrayList<>();
        for (String sellerId : sellersIn(marketId)) if (price(sellerId, skuId) != null) ids.add(sellerId);
        ids.sort(Comparator.comparingDouble(id -> price(id, skuId)));
        return ids;
    }

    /* 市场里有货的商品，按目录顺序 */
    List<String> productsIn(String marketId) {
        List<String> ids = new ArrayList<>();
        for (String productId : products.keySet()) if (cheapestOffer(marketId, productId) != null) ids.add(productId);
        return ids;
    }

    /* 市场里这个商品最便宜的一份货：{商家 id, SKU id}，没有货时为 null */
    String[] cheapestOffer(String marketId, String productId) {
        String[] best = null;
        for (JsonElement sku : products.get(productId).getAsJsonArray("skus")) {
            String skuId = str(sku, "id");
            for (String sellerId : sellersOf(marketId, skuId)) {
                if (best == null || price(sellerId, skuId) < price(best[0], best[1])) best = new String[]{sellerId, skuId};
            }
        }
        return best;
    }

    String image(String name) {
        return base + "/images/" + name + ".png";
    }

    JsonArray images(String productId) {
        JsonArray images = new JsonArray();
        images.add(image(productId + "-1"));
        images.add(image(productId + "-2"));
        images.add(image(productId + "-3"));
        return images;
    }

    /* NewBaseEntity.ProfileBean / StoreDetails.ResultBean */
    JsonObject profile(String sellerId) {
        JsonObject seller = sellers.get(sellerId);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", sellerId);
        profile.addProperty("uid", sellerId);
        profile.addProperty("name", str(seller, "name"));
        profile.addProperty("customCode", str(seller, "customCode"));
        profile.addProperty("img_url", image(sellerId));
        profile.addProperty("desc", str(seller, "desc"));
        profile.addProperty("credit", seller.get("credit").getAsInt());
        profile.addProperty("owner", str(seller, "owner"));
        profile.addProperty("tel", str(seller, "tel"));
        JsonArray contacts = new JsonArray();
        contacts.add(str(seller, "tel"));
        profile.add("contacts", contacts);
        profile.addProperty("marketId", str(seller, "market"));
        profile.addProperty("type", 1);
        // 商家在平台和银联的编号，由商家 id 得出
        int number = Integer.parseInt(sellerId.replaceAll("\\D", ""));
        profile.addProperty("client_id", "shop-backend");
        profile.addProperty("key", sellerId);
        profile.addProperty("orgno", "0571" + str(seller, "market").toUpperCase());
        profile.addProperty("mercid", String.format("89833015741%04d", number));
        profile.addProperty("trmno", String.format("%08d", number));
        return profile;
    }

    /* NewBaseEntity.ProductBean */
    JsonObject productRef(String productId) {
        JsonObject product = new JsonObject();
        product.addProperty("id", productId);
        product.addProperty("name", str(products.get(productId), "name"));
        product.addProperty("catId", products.get(productId).get("category").getAsInt());
        return product;
    }

    /* NewBaseEntity.SkuBean，price 为给定的售价 */
    JsonObject sku(String skuId, double price) {
        JsonObject seed = skus.get(skuId);
        JsonObject unit = new JsonObject();
        unit.addProperty("text", str(seed, "unit"));
        JsonObject attribute = new JsonObject();
        attribute.addProperty("quantifier", str(seed, "quantifier"));
        attribute.addProperty("quantity", str(seed, "quantity"));
        attribute.add("unit", unit);
        attribute.addProperty("storage", str(seed, "storage"));
        JsonObject sku = new JsonObject();
        sku.addProperty("id", skuId);
        sku.addProperty("name", str(seed, "name"));
        sku.addProperty("price", price);
        sku.add("attribute", attribute);
        return sku;
    }

    /* 一个商家的一份货：{product, sku, profile, imgUrl, images}（RecommendProduct/belike/HomeRecommend/Recommend 的条目） */
    JsonObject offer(String sellerId, String skuId) {
        String productId = skuProduct.get(skuId);
        JsonObject offer = new JsonObject();
        offer.add("product", productRef(productId));
        offer.add("sku", sku(skuId, price(sellerId, skuId)));
        offer.add("profile", profile(sellerId));
        offer.addProperty("imgUrl", image(productId));
        offer.add("images", images(productId));
        return offer;
    }
}
