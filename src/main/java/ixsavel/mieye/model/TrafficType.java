/*
 * Three constants in mixed case; name() returns ALL, Received and Transmitted exactly as written.
 */
package ixsavel.mieye.model;

public enum TrafficType {

	ALL,
	Received,
	Transmitted


}
