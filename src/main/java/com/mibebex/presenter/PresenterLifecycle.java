/*
 * BasePresenter and ListPresenter implement it: start loads, and stop disposes the request.
 */
package com.mibebex.presenter;

public interface PresenterLifecycle {
    void start();
    void stop();
}
