package com.cyratia.share.bluetooth;

import worker.BackgroundTask;

/**
 * Connects the bound service to the address and, once the GATT services are discovered (10 s at
 * most), looks up the characteristic of the connection's type. A connect that fails at once
 * tries a reconnect.
 */
class StartupTask extends BackgroundTask {

    final LeServiceConnection connection;

    StartupTask(LeServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void execute() {
        BleConnection owner = connection.owner;
        BluetoothLeService service = owner.service;
        if (!service.connect(connection.address, owner.connectId)) {
            owner.reconnect(connection.address);
            return;
        }
        for (int i = 0; i < 100 && (service.getServices() == null || service.getServices().isEmpty()); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The service was unbound meanwhile.
        if (owner.service != service) {
            return;
        }
        String name = "Heart Rate Measurement";
        if (owner.type.equals("pwr")) {
            name = "Cycling Power Measurement";
        } else if (owner.type.equals("cad")) {
            name = "CSC Measurement";
        }
        owner.discoverCharacteristics(name);
    }
}
