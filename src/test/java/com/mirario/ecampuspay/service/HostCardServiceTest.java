/*
 * Checks that the card-emulation service answers a select command with the logged-in user's card
 * id and refuses any other command.
 */
package com.mirario.ecampuspay.service;

import static org.junit.Assert.assertArrayEquals;

import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HostCardServiceTest extends ScreenTestBase {

    @Test
    public void aSelectIsAnsweredWithTheCardIdAndAnyOtherCommandIsRefused() {
        login("g1", "20240001");
        HostCardService service = Robolectric.setupService(HostCardService.class);
        // The fifth byte, 7, counts the seven name bytes that follow it.
        byte[] select = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07, (byte) 0xF0, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
        // The reply is the second login value, 20240001, as ASCII digits, followed by the two
        // bytes 90 00.
        assertArrayEquals(new byte[]{'2', '0', '2', '4', '0', '0', '0', '1', (byte) 0x90, 0x00},
                service.processCommandApdu(select, null));
        // A command of another kind gets only the two bytes 6D 00, with no data before them.
        assertArrayEquals(new byte[]{0x6D, 0x00}, service.processCommandApdu(new byte[]{0x00, (byte) 0xB0, 0x00, 0x00}, null));
    }
}
