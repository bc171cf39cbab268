/*
 * Holds a product's trace record: lists of origin and certificate image URLs, purchase records,
 * and the product's arrival date and check result. Every field is read-only here. Unlike most
 * response classes here, there is no success flag, so the only signal of a failed response is a
 * null result.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 商品溯源记录：产地图片、检验证书图片、进货记录和商品检验信息。
 */
public class Traceability {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        //产地图片
        private List<String> origin;
        //证书图片
        private List<String> certs;
        /**
         * One entry per purchase record, in the order the response gives them.
         */
        private List<TracingBean> tracing;
        private ProductBean product;

        public List<String> getOrigin() {
            return origin;
        }

        public List<String> getCerts() {
            return certs;
        }

        public List<TracingBean> getTracing() {
            return tracing;
        }

        public ProductBean getProduct() {
            return product;
        }

        /* 一条进货记录。create 是 yyyy-MM-dd'T'HH:mm:ss 格式的时间 */
        public static class TracingBean {
            private String name;
            private String product_name;
            /**
             * Kept as text. A caller that needs a date parses it with that pattern, for example
             * through SimpleDateFormat.
             */
            private String create;
            //批次号
            private String bno;
            /**
             * The origin place of this batch, as text.
             */
            private String origin_place;
            //检验结果
            private String inspection;

            public String getName() {
                return name;
            }

            public String getProduct_name() {
                return product_name;
            }

            public String getCreate() {
                return create;
            }

            public String getBno() {
                return bno;
            }

            public String getOrigin_place() {
                return origin_place;
            }

            public String getInspection() {
                return inspection;
            }
        }

        /* 商品的到货日期和检验结论 */
        public static class ProductBean {
            private String name;
            /**
             * Plain text, with no format fixed here, unlike TracingBean.create.
             */
            private String arrive_date;
            private String check_result;

            public String getName() {
                return name;
            }

            public String getArrive_date() {
                return arrive_date;
            }

            public String getCheck_result() {
                return check_result;
            }
        }
    }
}
