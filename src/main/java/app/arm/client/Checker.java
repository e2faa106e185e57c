/*
 * Contract for a bound check: start it, read its result, drop references.
 */
package app.arm.client;

public interface Checker {
    abstract boolean connect();
    boolean isConnected();
    void release();
}
