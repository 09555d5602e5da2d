/*
 * Response object with a code, a message and a nested data object. The data object holds text
 * fields, a coin count, a remain string, a value read from the JSON key "new", and a chip object
 * whose coin list holds total and user strings. There are only getters and setters, so any field
 * left out of the input stays null or zero.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BetBean {

    private int code;
    private String message;
    private DataBean data;


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload under the data key. Its fields are null or 0 when they are missing from the input.
     */
    public static class DataBean {

        private String camp;
        private String desctxt;
        private int coin;
        private String remain;
        private ChipBean chip;
        /**
         * "new" is a Java keyword, so SerializedName maps the JSON key onto the field newX.
         */
        @SerializedName("new")
        private int newX;


        public String getCamp() {
            return camp;
        }

        public String getDesctxt() {
            return desctxt;
        }

        public int getCoin() {
            return coin;
        }

        public String getRemain() {
            return remain;
        }

        public ChipBean getChip() {
            return chip;
        }

        public int getNewX() {
            return newX;
        }

        public void setCamp(String camp) {
            this.camp = camp;
        }

        public void setDesctxt(String desctxt) {
            this.desctxt = desctxt;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public void setChip(ChipBean chip) {
            this.chip = chip;
        }

        public void setNewX(int newX) {
            this.newX = newX;
        }

        /**
         * Wraps the coin list. It is a separate level from DataBean's integer coin field.
         */
        public static class ChipBean {
            /**
             * Has the same name as DataBean's int coin but holds a list. Each is mapped by its own
             * enclosing class.
             */
            private List<CoinBean> coin;

            public List<CoinBean> getCoin() {
                return coin;
            }

            public void setCoin(List<CoinBean> coin) {
                this.coin = coin;
            }

            public static class CoinBean {

                /**
                 * total and user stay strings, so no numeric parsing happens in this class.
                 */
                private String total;
                private String user;

                public String getTotal() {
                    return total;
                }

                public String getUser() {
                    return user;
                }

                public void setTotal(String total) {
                    this.total = total;
                }

                public void setUser(String user) {
                    this.user = user;
                }
            }
        }
    }
}
