/*
 * Declares five constants, with ordinals running from SERVER to REFRESH.
 */
package ixsavel.mieye.model;

public enum MainAction {
    SERVER,
    SETTING,
    GET_MORE_TIME,
    CONNECT,
    REFRESH
}
