/*
 * Receives the result of binding a BLE service for a BleConnection: it stores the service in its
 * owner, casting to the subclass named by the owner's type, installs a logger that routes the
 * service's log lines to the owner, sets autoConnect and starts a StartupTask with the address.
 * When the system drops the service, it disconnects and clears the owner's reference.
 */
package com.cyratia.share.bluetooth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class LeServiceConnection implements ServiceConnection {

    final BleConnection owner;
    final String address;

    LeServiceConnection(BleConnection owner
            ,String address
    ) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        owner.logStatus("onServiceConnected");
        // Casting to the service class chosen in bindLeService ensures the bound service is the
        // one this type expects; a type outside the four names assigns nothing.
        if (owner.type.equals("hrt")) {
            owner.service = (HrateLeService) ((BluetoothLeService.LocalBinder)binder).getService();
        } else if (owner.type.equals("pwr")) {
            owner.service = (PowerLeService) ((BluetoothLeService.LocalBinder)binder).getService();
        } else if (owner.type.equals("cad")) {
            owner.service = (CadenceLeService) ((BluetoothLeService.LocalBinder)binder).getService();
        } else if (owner.type.equals("any")) {
            owner.service = ((BluetoothLeService.LocalBinder)binder).getService();
        }

        if (owner.service == null) {
            owner.logMessage("btLeService = null");
            return;
        }

        // The logger is installed before the StartupTask starts, so the service's messages from
        // that point on reach the owner.
        owner.service.logger = new ConnectionLogger(this);

        owner.service.autoConnect = true;

        new StartupTask(this).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        owner.logMessage("onServiceDisconnected");
        // The owner's reference is cleared even when disconnect is skipped, so later calls see the
        // connection as unbound.
        if (owner.service != null) {
            owner.service.disconnect();
        }
        owner.service = null;
    }

}
