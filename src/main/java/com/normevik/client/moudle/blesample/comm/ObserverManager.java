/*
 * Process-wide registry of Observers that notifyObserver calls back, in the order they were added,
 * when a device link drops.
 */
package com.normevik.client.moudle.blesample.comm;

import com.normevik.client.framework.ble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that a device has disconnected.
 */
public class ObserverManager implements Observable {
    private static final ObserverManager instance = new ObserverManager();
    /**
     * Duplicates are kept, so an observer added twice is called twice. deleteObserver removes one
     * occurrence per call.
     */
    private final List<Observer> observers = new ArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    @Override
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    @Override
    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyObserver(BleDevice bleDevice) {
        for (Observer observer : observers) {
            observer.disConnected(bleDevice);
        }
    }
}
