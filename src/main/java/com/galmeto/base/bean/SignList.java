/*
 * Carries sign-in state between Android components through Parcel. SignList writes its StatusBean
 * as a nested Parcelable and then its ItemsBean list as a typed list, and the protected Parcel
 * constructor reads them back in the same order. Each nested bean writes and reads its own fields
 * in a fixed order, and each CREATOR rebuilds objects from a Parcel. The public no-argument
 * constructors let beans start empty and be filled through setters.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Sign-in state: the days signed in a row (keepOn), whether today is signed, and the coins each
 * day of the week gives.
 */
public class SignList implements Parcelable {
    private StatusBean status;
    private List<ItemsBean> items;

    public SignList() {
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in SignList(Parcel); swapping these two
        // calls would read the list's bytes as the status.
        dest.writeParcelable(this.status, flags);
        // writeTypedList writes each item through ItemsBean.writeToParcel, and a null list is
        // written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.items);
    }

    protected SignList(Parcel in) {
        // The class loader of StatusBean is passed so the nested Parcelable can be found and
        // created; a null status written above reads back as null.
        this.status = in.readParcelable(StatusBean.class.getClassLoader());
        this.items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a SignList from a Parcel; newArray
     * only allocates an array of the size asked for.
     */
    public static final Creator<SignList> CREATOR = new Creator<SignList>() {
        @Override
        public SignList createFromParcel(Parcel source) {
            return new SignList(source);
        }

        @Override
        public SignList[] newArray(int size) {
            return new SignList[size];
        }
    };

    public static class StatusBean implements Parcelable {
        private String keepOn;
        private boolean isTodaySignIn;

        public StatusBean() {
        }

        public String getKeepOn() {
            return keepOn;
        }

        public void setKeepOn(String keepOn) {
            this.keepOn = keepOn;
        }

        public boolean isTodaySignIn() {
            return isTodaySignIn;
        }

        public void setTodaySignIn(boolean todaySignIn) {
            isTodaySignIn = todaySignIn;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.keepOn);
            // The flag is stored as byte 1 or 0, and the reading constructor treats any nonzero
            // byte as true.
            dest.writeByte(this.isTodaySignIn ? (byte) 1 : (byte) 0);
        }

        protected StatusBean(Parcel in) {
            // Reads keepOn and then the flag, the same order writeToParcel used.
            this.keepOn = in.readString();
            this.isTodaySignIn = in.readByte() != 0;
        }

        public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
            @Override
            public StatusBean createFromParcel(Parcel source) {
                return new StatusBean(source);
            }

            @Override
            public StatusBean[] newArray(int size) {
                return new StatusBean[size];
            }
        };
    }

    public static class ItemsBean implements Parcelable {
        /**
         * days and coins are both strings, one pair per item in the list.
         */
        private String days;
        private String coins;

        public ItemsBean() {
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // days goes first and coins second, and the constructor below must read them in that
            // order.
            dest.writeString(this.days);
            dest.writeString(this.coins);
        }

        protected ItemsBean(Parcel in) {
            this.days = in.readString();
            this.coins = in.readString();
        }

        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel source) {
                return new ItemsBean(source);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }
}
