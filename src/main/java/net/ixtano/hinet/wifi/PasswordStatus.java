/*
 * Four password states, declared as plain constants without behaviour.
 */
package net.ixtano.hinet.wifi;

public enum PasswordStatus {
    CANBACKUP, NEEDVALIDATE, HASBACKUP, NOPASSWORD
}
