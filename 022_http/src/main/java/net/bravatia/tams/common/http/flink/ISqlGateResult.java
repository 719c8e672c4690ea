/*
 * Declares no methods, so it serves only as a marker type.
 */
package net.bravatia.tams.common.http.flink;

public interface ISqlGateResult {

}
