/*
 * Eight lowercase constants in alphabetical order; name() returns them as written.
 */
package ixsavel.mieye.model;

public enum Language {
    ar,
    en,
    fa,
    hi,
    pt,
    ru,
    tk,
    zh
}
