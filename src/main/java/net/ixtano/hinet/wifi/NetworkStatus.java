package net.ixtano.hinet.wifi;

/**
 * Results of WifiNetwork.getStatus; KNOW marks a network with a saved configuration.
 */
public enum NetworkStatus
{
  KNOW,
  CONNETECTED,
  OPEN,
  SECURED,
  ERROR
}
