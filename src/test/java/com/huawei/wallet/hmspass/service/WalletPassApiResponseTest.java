/*
 * Sets five string values through a to e, writes the response to a Parcel, rebuilds it through
 * CREATOR and checks that each getter returns its value.
 */
package com.huawei.wallet.hmspass.service;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletPassApiResponseTest {

    @Test
    public void parcelRoundTripKeepsAllFiveFields() {
        WalletPassApiResponse response = new WalletPassApiResponse();
        response.a("a1");
        response.b("b2");
        response.c("c3");
        response.d("d4");
        response.e("e5");

        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end of the data, where
        // reading would start otherwise.
        parcel.setDataPosition(0);
        WalletPassApiResponse copy = WalletPassApiResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("a1", copy.a());
        assertEquals("b2", copy.b());
        assertEquals("c3", copy.c());
        assertEquals("d4", copy.d());
        assertEquals("e5", copy.e());
    }
}
