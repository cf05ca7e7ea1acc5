// Stand-in for FastBle's exception type, written from this app's calls.
package com.clj.fastble.exception;

/**
 * Why a connection, write or notification set-up failed.
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
