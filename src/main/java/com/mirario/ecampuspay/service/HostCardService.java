package com.mirario.ecampuspay.service;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import dao.AppKeys;
import dao.DaoManager;

/**
 * The virtual campus card (NFC card emulation): a reader's SELECT is answered with the stored card
 * id (the user id) and status word 9000, any other command with 6D00 (instruction not supported).
 */
public class HostCardService extends HostApduService {

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        // SELECT: class byte 00, instruction A4
        if (apdu == null || apdu.length < 2 || apdu[0] != 0x00 || apdu[1] != (byte) 0xA4) {
            return new byte[]{0x6D, 0x00};
        }
        DaoManager dao = DaoManager.getInstance(this);
        String cardId = dao == null ? null : dao.getValue(AppKeys.KeyName.userid.toString());
        byte[] id = cardId == null ? new byte[0] : cardId.getBytes();
        byte[] answer = new byte[id.length + 2];
        System.arraycopy(id, 0, answer, 0, id.length);
        answer[id.length] = (byte) 0x90;
        answer[id.length + 1] = 0x00;
        return answer;
    }

    @Override
    public void onDeactivated(int reason) {
    }
}
