/*
 * Holds five strings and lets Android pass them between components as a Parcelable: writeToParcel
 * flattens them in the order a, b, c, d, e, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order. Each field has a same-named getter and
 * setter.
 */
package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 华为拉通接口的回参
 *
 */
public class WalletPassApiResponse implements Parcelable {

    private String b;

    private String c;

    private String d;

    private String e;

    private String a;

    public WalletPassApiResponse() {
    }

    /**
     * Reads must mirror writeToParcel exactly, a first and then b to e, regardless of the field
     * declaration order; swapping any two reads puts each value into the other's field.
     */
    protected WalletPassApiResponse(Parcel in) {
        a = in.readString();
        b = in.readString();
        c = in.readString();
        d = in.readString();
        e = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
    }

    /**
     * Android's unmarshalling finds this public static field by name, so it must keep the name
     * CREATOR.
     */
    public static final Creator<WalletPassApiResponse> CREATOR = new Creator<WalletPassApiResponse>() {
        @Override
        public WalletPassApiResponse createFromParcel(Parcel in) {
            return new WalletPassApiResponse(in);
        }

        @Override
        public WalletPassApiResponse[] newArray(int size) {
            return new WalletPassApiResponse[size];
        }
    };

    public String a() {
        return a;
    }

    public void a(String a) {
        this.a = a;
    }

    public String b() {
        return b;
    }

    public void b(String b) {
        this.b = b;
    }

    public String c() {
        return c;
    }

    public void c(String c) {
        this.c = c;
    }

    public String d() {
        return d;
    }

    public void d(String d) {
        this.d = d;
    }

    public String e() {
        return e;
    }

    public void e(String e) {
        this.e = e;
    }
}
