/*
 * Looks up a RemoteTracker stub over RMI on the local host, using a port and id read from system
 * properties, and forwards page-decoding completion notices to it. The constructor does the lookup
 * once, and finishedPageDecoding sends the stored id with each page number. If either property is
 * absent, the port is not all digits, or the lookup fails, the stub stays null and notices are
 * dropped, with failures written to the log.
 */
package org.jpedal.utils;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.jpedal.external.RemoteTracker;

/**
 * Class to allow internal tools to use provided RemoteTracker
 * without knowledge of have the call is made
 */
public class RemoteTrackerInternal {
    private String uuid;
    private RemoteTracker remoteTrackerStub;

    public RemoteTrackerInternal() {
        try {
            final String port = System.getProperty("com.fenrevia.remoteTracker.port");
            final String uuid = System.getProperty("com.fenrevia.remoteTracker.uuid");

            if (port != null && uuid != null) {
                // Only digits are accepted, so "8080" is used while "80a" or "-1" is logged and
                // ignored.
                if (port.matches("^\\d+$")) {
                    Registry registry = LocateRegistry.getRegistry("localhost", Integer.parseInt(port));
                    remoteTrackerStub = (RemoteTracker) registry.lookup("com.fenrevia.remoteTracker.stub");
                    this.uuid = uuid;
                } else {
                    LogWriter.writeLog("Unable to use RemoteTacker. RemoteTracker port value of \"" + port + "\" is not valid. Value number be a port number, anything other than a digit is invalid.");
                }
            }
        } catch (RemoteException | NotBoundException e) {
            LogWriter.writeLog(e);
        }
    }

    public void finishedPageDecoding(int rawPage){
        if(remoteTrackerStub != null){
            try {
                remoteTrackerStub.finishedPageDecoding(uuid, rawPage);
            } catch (RemoteException e) {
                LogWriter.writeLog(e);
            }
        }
    }

}
