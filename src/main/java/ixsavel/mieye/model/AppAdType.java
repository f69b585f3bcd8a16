/*
 * Declares two constants, APP and NATIVE_AD, with ordinals 0 and 1.
 */
package ixsavel.mieye.model;

public enum AppAdType {
    APP,
    NATIVE_AD
}
