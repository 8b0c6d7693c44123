package com.repack.bun.supplier;

/**
 * Stand-in for the repackaged MSA OAID SDK's InnerIdSupplier (com.repack.bun.supplier): the
 * interface each vendor's id supplier implements.
 */
public interface InnerIdSupplier {
    boolean do__5();

    void do__6(SupplierListener supplierListener);

    boolean isSupported();

    String getOAID();

    String getUDID();

    String getVAID();

    String getAAID();

    void shutDown();
}
