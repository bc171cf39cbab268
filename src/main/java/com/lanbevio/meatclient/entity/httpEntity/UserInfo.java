/*
 * Holds the current user: a success flag, plus the user's nickname, mobile, linked WeChat name,
 * avatar URL and profiles. nickname is the only field with a setter, so it is the only value code
 * can change on a loaded copy before saving it again. Each ProfilesBean is one profile of the user
 * with its own id, type and authentication flag.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 当前用户（GET /users/profiles/me）。整个对象以 JSON 存在 "USERINFO" 下。
 */
public class UserInfo {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String nickname;
        private String mobile;
        //绑定的微信昵称
        private String wechat;
        //头像
        private String img_url;
        /**
         * Can hold several profiles, and nothing here picks one, so callers choose which one to
         * use.
         */
        private List<ProfilesBean> profiles;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWechat() {
            return wechat;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<ProfilesBean> getProfiles() {
            return profiles;
        }

        /* 用户档案，下单时作为 BaseEntity.buyer 发出 */
        public static class ProfilesBean {
            /**
             * The profile id, exposed through get_id, like the order list's _id.
             */
            private String _id;
            private String client_id;
            private List<String> contacts;
            private String img_url;
            /**
             * Its getter is spelled isIs_authenticated, following the field name.
             */
            private boolean is_authenticated;
            private String name;
            /**
             * An int code whose values are not defined here.
             */
            private int type;
            private String uid;

            public String get_id() {
                return _id;
            }

            public String getClient_id() {
                return client_id;
            }

            public List<String> getContacts() {
                return contacts;
            }

            public String getImg_url() {
                return img_url;
            }

            public boolean isIs_authenticated() {
                return is_authenticated;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
