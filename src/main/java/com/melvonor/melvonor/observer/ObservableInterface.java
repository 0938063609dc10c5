package com.melvonor.melvonor.observer;

/**
 * A source of fresh data that observers are told about.
 */
public interface ObservableInterface {

    void addObserver(ObserverChange observer);

    void removeObserver(ObserverChange observer);

    void notifyObserver(Object response);
}
