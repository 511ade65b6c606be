package com.cyratia.share.bluetooth;

/**
 * Hands a bound service's log lines to the BleConnection that bound it.
 */
class ConnectionLogger extends BluetoothLeService.ServiceLogger {

    final LeServiceConnection connection;

    ConnectionLogger(LeServiceConnection connection) {
        this.connection = connection;
    }
}
