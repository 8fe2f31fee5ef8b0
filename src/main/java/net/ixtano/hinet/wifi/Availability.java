/*
 * Flag that NetworkList reads to choose between its two status strings.
 */
package net.ixtano.hinet.wifi;

public enum Availability
{
  AVAILABLE,
  NOT_AVAILABLE
}
