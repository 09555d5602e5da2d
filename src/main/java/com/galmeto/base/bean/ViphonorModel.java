/*
 * Holds noble data in two parts: viphonor lists the levels as HonorBean entries with level, image,
 * honor and base recharge, and honor is a HonorBeanX with an honour, an expiry and a vip level.
 * keep and rechargeMoney sit beside them as strings.
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * Noble levels, the user's own honour and the money recharged.
 */
public class ViphonorModel {
    private ViphonorBean viphonor;
    /**
     * HonorBeanX is a different class from ViphonorBean.HonorBean, although both have a field
     * named honor.
     */
    private HonorBeanX honor;
    private String keep;
    private String rechargeMoney;

    public ViphonorBean getViphonor() {
        return viphonor;
    }

    public void setViphonor(ViphonorBean viphonor) {
        this.viphonor = viphonor;
    }

    public HonorBeanX getHonor() {
        return honor;
    }

    public void setHonor(HonorBeanX honor) {
        this.honor = honor;
    }

    public String getKeep() {
        return keep;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public static class ViphonorBean {
        /**
         * getHonor returns the same list object it was set with, so changing it changes this bean.
         */
        private List<HonorBean> honor;

        public List<HonorBean> getHonor() {
            return honor;
        }

        public void setHonor(List<HonorBean> honor) {
            this.honor = honor;
        }

        public static class HonorBean {
            private String level;
            private String img;
            private String honor;
            /**
             * base_recharge is text, so comparing it with rechargeMoney needs both parsed as
             * numbers, because text order puts "100" before "20".
             */
            private String base_recharge;

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getHonor() {
                return honor;
            }

            public void setHonor(String honor) {
                this.honor = honor;
            }

            public String getBase_recharge() {
                return base_recharge;
            }

            public void setBase_recharge(String base_recharge) {
                this.base_recharge = base_recharge;
            }
        }
    }

    public static class HonorBeanX {
        private String honor;
        /**
         * expire_time is kept as a string, so its format is whatever was set.
         */
        private String expire_time;
        private String vip_level;

        public String getHonor() {
            return honor;
        }

        public void setHonor(String honor) {
            this.honor = honor;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getVip_level() {
            return vip_level;
        }

        public void setVip_level(String vip_level) {
            this.vip_level = vip_level;
        }
    }
}
