/*
 * Holds the reply to login, register or bind: a success flag, a message, and a token result with
 * its type and lifetime. expiresTime has only a setter and is filled on the client. It travels
 * with the rest of the object when that is saved and read back.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 登录 / 注册 / 绑定的应答。整个对象以 JSON 存在 "TOKEN" 下，启动时读回。
 */
public class UserToken {
    private boolean success;
    private String message;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Text from the server, useful when success is false.
     */
    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String access_token;
        private String token_type;
        //有效期（秒）
        private int expires_in;
        //到期时间，客户端算出后写入
        private long expiresTime;

        public String getAccess_token() {
            return access_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpiresTime(long expiresTime) {
            this.expiresTime = expiresTime;
        }
    }
}
