package com.cyratia.share.bluetooth;

/**
 * The LE service bound for a heart rate sensor; its broadcasts and log lines carry the type "hrt".
 */
public class HrateLeService extends BluetoothLeService {

    @Override
    public String getType() {
        return "hrt";
    }
}
