/*
 * Declares one boolean callback, onJumpAddressUI, and leaves the meaning of its result to each
 * implementer.
 */
package com.garvotra.membership.exchange;

public interface AddressJumpDelegate {
    boolean onJumpAddressUI();
}
