/*
 * Declares four constants; CONNECTING comes before PRECONNECTING in ordinal order.
 */
package ixsavel.mieye.model;

public enum ConnectionState {
    CONNECTING,
    PRECONNECTING,
    CONNECTED,
    DISCONNECTED
}
