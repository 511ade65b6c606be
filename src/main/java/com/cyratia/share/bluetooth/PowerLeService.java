package com.cyratia.share.bluetooth;

/**
 * The LE service bound for a cycling power sensor; its broadcasts and log lines carry the type "pwr".
 */
public class PowerLeService extends BluetoothLeService {

    @Override
    public String getType() {
        return "pwr";
    }
}
