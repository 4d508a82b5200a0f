/*
 * Observable base for location providers; subclasses report each LocationBean through
 * setLocationChanged, which calls setChanged first because notifyObservers sends nothing
 * otherwise.
 */
package com.ralvalor.baselibrary.location;

import android.app.Application;

import java.util.Observable;

public abstract class MomentsLocationHelper extends Observable {

    public abstract void init(Application application);

    public abstract void startLocation();

    public abstract void release();

    public void setLocationChanged(LocationBean locationBean) {
        setChanged();
        notifyObservers(locationBean);
    }
}
