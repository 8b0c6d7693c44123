package com.repack.bun.supplier;

/**
 * Stand-in for the repackaged MSA OAID SDK's SupplierListener: the suppliers here take it but call
 * none of its members.
 */
public interface SupplierListener {
}
