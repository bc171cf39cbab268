/*
 * Carries one listing as a Parcelable tree so it can travel between Android components. The outer
 * object holds a main image string, an image list and three nested Parcelables; SkuBean in turn
 * nests AttributeBean, which nests UnitBean. Each level flattens its own fields and hands nested
 * objects to writeParcelable and readParcelable, so every class serializes itself. The nested bean
 * types are also used by AddShoppingCart and HomeRecommend, so changes here reach those bodies
 * too.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一件在售商品（商品、商家、规格、图片），作为 "NewBaseEntity" 传给商品详情页。
 * 读取顺序与 writeToParcel 的写入顺序一致：imageUrl, imags, productBean, profileBean, sku。
 */
public class NewBaseEntity implements Parcelable {
    private String imageUrl;
    /**
     * The image list travels through writeStringList and createStringArrayList: a null list comes
     * back null, and an empty one comes back as a new empty ArrayList.
     */
    private List<String> imags;
    private ProductBean productBean;
    private ProfileBean profileBean;
    private SkuBean sku;

    public NewBaseEntity() {
    }

    /**
     * Rebuilds the tree top-down; each nested bean is read with its own class's loader so Android
     * can find that class's CREATOR.
     */
    protected NewBaseEntity(Parcel in) {
        imageUrl = in.readString();
        // createStringArrayList returns a new list or null, never the writer's own list, so the
        // rebuilt object shares no list with the original.
        imags = in.createStringArrayList();
        // A nested bean written as null by writeParcelable comes back null here, so getters on an
        // unparceled object may still return null.
        productBean = in.readParcelable(ProductBean.class.getClassLoader());
        profileBean = in.readParcelable(ProfileBean.class.getClassLoader());
        sku = in.readParcelable(SkuBean.class.getClassLoader());
    }

    /**
     * Android reads this static field to unparcel the type; readParcelable on each nested bean
     * depends on that bean's own CREATOR in the same way.
     */
    public static final Creator<NewBaseEntity> CREATOR = new Creator<NewBaseEntity>() {
        @Override
        public NewBaseEntity createFromParcel(Parcel in) {
            return new NewBaseEntity(in);
        }

        @Override
        public NewBaseEntity[] newArray(int size) {
            // Only allocates the array, leaving every entry null.
            return new NewBaseEntity[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Setters store the references as passed; this class copies no lists or beans.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImags() {
        return imags;
    }

    /**
     * Stores the caller's list itself, so later edits to that list stay visible here until the
     * object is parceled.
     */
    public void setImags(List<String> imags) {
        this.imags = imags;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public ProfileBean getProfileBean() {
        return profileBean;
    }

    public void setProfileBean(ProfileBean profileBean) {
        this.profileBean = profileBean;
    }

    public SkuBean getSku() {
        return sku;
    }

    public void setSku(SkuBean sku) {
        this.sku = sku;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeStringList(imags);
        dest.writeParcelable(productBean, flags);
        dest.writeParcelable(profileBean, flags);
        // sku is written last, so a field added after it must also be read after sku in the
        // constructor.
        dest.writeParcelable(sku, flags);
    }

    /* 商品 */
    public static class ProductBean implements Parcelable {
        private String id;
        private String name;
        //分类id
        private int catId;

        public ProductBean() {
        }

        /**
         * Reads id and name, then catId with readInt, which has no null marker, so a category that
         * was never set comes back as 0.
         */
        protected ProductBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            catId = in.readInt();
        }

        public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
            @Override
            public ProductBean createFromParcel(Parcel in) {
                return new ProductBean(in);
            }

            @Override
            public ProductBean[] newArray(int size) {
                return new ProductBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Apart from the Parcel constructor, this is the only way to change catId; there is no
         * matching getter.
         */
        public void setCatId(int catId) {
            this.catId = catId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeInt(catId);
        }
    }

    /* 商家档案 */
    public static class ProfileBean implements Parcelable {
        /**
         * A merchant profile with seventeen parcelled fields; only id, name, customCode and
         * img_url have getters, and the other thirteen can only be set.
         */
        private String id;
        private String name;
        //档口号
        private String customCode;
        private String img_url;
        //主营范围
        private String desc;
        //信用分
        private int credit;
        private String client_id;
        /**
         * Crosses the Parcel as a string list: a null list stays null, and an empty list returns
         * as a new empty ArrayList.
         */
        private List<String> contacts;
        private String key;
        private String marketId;
        private String mercid;
        private String orgno;
        private String owner;
        private String uid;
        /**
         * type and credit are the only int fields; both read back as 0 when never set.
         */
        private int type;
        private String trmno;
        private String tel;

        public ProfileBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        protected ProfileBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            customCode = in.readString();
            img_url = in.readString();
            desc = in.readString();
            // credit is read with readInt between two strings; reading it as a string would shift
            // every field after it.
            credit = in.readInt();
            client_id = in.readString();
            contacts = in.createStringArrayList();
            key = in.readString();
            marketId = in.readString();
            mercid = in.readString();
            orgno = in.readString();
            owner = in.readString();
            uid = in.readString();
            // type sits between uid and trmno, and the write side must keep the same slot.
            type = in.readInt();
            trmno = in.readString();
            tel = in.readString();
        }

        /**
         * NewBaseEntity's Parcel constructor reaches this through readParcelable with this class's
         * loader.
         */
        public static final Creator<ProfileBean> CREATOR = new Creator<ProfileBean>() {
            @Override
            public ProfileBean createFromParcel(Parcel in) {
                return new ProfileBean(in);
            }

            @Override
            public ProfileBean[] newArray(int size) {
                return new ProfileBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCustomCode() {
            return customCode;
        }

        public void setCustomCode(String customCode) {
            this.customCode = customCode;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        /**
         * Stores the caller's list reference directly, so edits made to that list after the call
         * show up in the profile.
         */
        public void setContacts(List<String> contacts) {
            this.contacts = contacts;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

        public void setMercid(String mercid) {
            this.mercid = mercid;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTrmno(String trmno) {
            this.trmno = trmno;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(customCode);
            dest.writeString(img_url);
            dest.writeString(desc);
            dest.writeInt(credit);
            dest.writeString(client_id);
            dest.writeStringList(contacts);
            dest.writeString(key);
            dest.writeString(marketId);
            dest.writeString(mercid);
            dest.writeString(orgno);
            dest.writeString(owner);
            dest.writeString(uid);
            dest.writeInt(type);
            dest.writeString(trmno);
            dest.writeString(tel);
        }
    }

    /* 规格（SKU） */
    public static class SkuBean implements Parcelable {
        /**
         * Sku id, name, price and a nested attribute; price is the only field with a setter.
         */
        private String id;
        private String name;
        /**
         * A double, so a value such as 0.1 is not stored exactly and sums can drift in the last
         * digits.
         */
        private double price;
        private AttributeBean attribute;

        public SkuBean() {
        }

        /**
         * Reads two strings, the price double, then the nested attribute, which may come back
         * null.
         */
        protected SkuBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            price = in.readDouble();
            // AttributeBean's loader lets readParcelable resolve that nested class's CREATOR.
            attribute = in.readParcelable(AttributeBean.class.getClassLoader());
        }

        public static final Creator<SkuBean> CREATOR = new Creator<SkuBean>() {
            @Override
            public SkuBean createFromParcel(Parcel in) {
                return new SkuBean(in);
            }

            @Override
            public SkuBean[] newArray(int size) {
                return new SkuBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        /**
         * Apart from the Parcel constructor, id, name and attribute cannot change once parsed;
         * only price can be overwritten.
         */
        public void setPrice(double price) {
            this.price = price;
        }

        public AttributeBean getAttribute() {
            return attribute;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeDouble(price);
            // attribute goes last and receives the same flags, so its own fields, and UnitBean's
            // inside them, are written after the price.
            dest.writeParcelable(attribute, flags);
        }

        /* 规格属性：规格、重量（数量 + 单位）、贮存方式 */
        public static class AttributeBean implements Parcelable {
            /**
             * Every field here has a getter only, so an attribute is fixed once parsed or
             * unparceled.
             */
            private String quantifier;
            /**
             * quantity is a string, not a number, so any arithmetic on it needs parsing first.
             */
            private String quantity;
            /**
             * A further nested Parcelable holding one text string.
             */
            private UnitBean unit;
            private String storage;

            public AttributeBean() {
            }

            /**
             * Reads quantifier, quantity, the nested unit and then storage; the unit's bytes sit
             * between quantity and storage, so storage reads correctly only while UnitBean writes
             * and reads the same single string.
             */
            protected AttributeBean(Parcel in) {
                quantifier = in.readString();
                quantity = in.readString();
                unit = in.readParcelable(UnitBean.class.getClassLoader());
                storage = in.readString();
            }

            public static final Creator<AttributeBean> CREATOR = new Creator<AttributeBean>() {
                @Override
                public AttributeBean createFromParcel(Parcel in) {
                    return new AttributeBean(in);
                }

                @Override
                public AttributeBean[] newArray(int size) {
                    return new AttributeBean[size];
                }
            };

            public String getQuantifier() {
                return quantifier;
            }

            public String getQuantity() {
                return quantity;
            }

            public UnitBean getUnit() {
                return unit;
            }

            public String getStorage() {
                return storage;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(quantifier);
                dest.writeString(quantity);
                dest.writeParcelable(unit, flags);
                dest.writeString(storage);
            }

            /* 单位 */
            public static class UnitBean implements Parcelable {
                /**
                 * A UnitBean parcels as one string, and a null text comes back as null.
                 */
                private String text;

                public UnitBean() {
                }

                protected UnitBean(Parcel in) {
                    // The lone read, matching the lone write below.
                    text = in.readString();
                }

                public static final Creator<UnitBean> CREATOR = new Creator<UnitBean>() {
                    @Override
                    public UnitBean createFromParcel(Parcel in) {
                        return new UnitBean(in);
                    }

                    @Override
                    public UnitBean[] newArray(int size) {
                        return new UnitBean[size];
                    }
                };

                public String getText() {
                    return text;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Any field added to UnitBean also changes the byte layout inside
                    // AttributeBean, since this sits in the middle of its slots.
                    dest.writeString(text);
                }
            }
        }
    }
}
