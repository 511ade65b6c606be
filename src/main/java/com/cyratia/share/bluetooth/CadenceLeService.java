package com.cyratia.share.bluetooth;

/**
 * The LE service bound for a speed and cadence sensor; its broadcasts and log lines carry the type "cad".
 */
public class CadenceLeService extends BluetoothLeService {

    @Override
    public String getType() {
        return "cad";
    }
}
