/*
 * Wraps a coin account read by Gson so it can travel in an Android Parcel. The outer bean writes
 * only its nested CoinAccount, and CoinAccount writes its own five fields. Each side has a Parcel
 * constructor that reads fields back in the exact order writeToParcel wrote them, and the static
 * CREATOR objects give Android the entry point for rebuilding both classes. Adding a field means
 * adding it to both the write method and the Parcel constructor at the same position; otherwise
 * later reads fall out of step.
 */
package com.eltetra.duowanenvelope.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldCoinBean implements Parcelable {
    public static final int TYPE_READ = 1;

    public GoldCoinBean() {

    }

    @SerializedName("currency_account")
    public CoinAccount currencyAccount;

    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<GoldCoinBean> CREATOR = new Creator<GoldCoinBean>() {
        @Override
        public GoldCoinBean createFromParcel(Parcel source) {
            return new GoldCoinBean(source);
        }

        @Override
        public GoldCoinBean[] newArray(int size) {
            return new GoldCoinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name before the contents, and that lets
        // readParcelable rebuild the object on the other side. A null account is written as null
        // and read back as null.
        dest.writeParcelable(this.currencyAccount, flags);
    }

    public GoldCoinBean(Parcel in) {
        // The class loader passed here has to be able to load CoinAccount, or readParcelable
        // cannot resolve the class name stored in the parcel.
        this.currencyAccount = in.readParcelable(CoinAccount.class.getClassLoader());
    }

    public static class CoinAccount implements Parcelable {

        @SerializedName("currency_type")
        public String currencyType;
        @SerializedName("balance")
        public int balance;
        @SerializedName("accumulated_balance")
        public String accumulatedBalance;
        @SerializedName("accumulated_money")
        public String accumulatedMoney;
        @SerializedName("policy")
        public List<String> policy;

        public CoinAccount() {

        }

        public static final Creator<CoinAccount> CREATOR = new Creator<CoinAccount>() {
            @Override
            public CoinAccount createFromParcel(Parcel source) {
                return new CoinAccount(source);
            }

            @Override
            public CoinAccount[] newArray(int size) {
                return new CoinAccount[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is currencyType, balance, accumulatedBalance, accumulatedMoney, policy, and
         * the Parcel constructor below reads them in that same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.currencyType);
            dest.writeInt(this.balance);
            dest.writeString(this.accumulatedBalance);
            dest.writeString(this.accumulatedMoney);
            dest.writeStringList(this.policy);
        }

        public CoinAccount(Parcel in) {
            this.currencyType = in.readString();
            this.balance = in.readInt();
            this.accumulatedBalance = in.readString();
            this.accumulatedMoney = in.readString();
            // createStringArrayList reads the list that writeStringList wrote, and a null policy
            // comes back as null.
            this.policy = in.createStringArrayList();
        }
    }
}
