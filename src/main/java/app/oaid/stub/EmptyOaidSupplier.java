/*
 * A supplier that reports no support: both boolean queries return false, every identifier getter
 * returns an empty string, and the listener and shutdown methods do nothing, so no binder is ever
 * touched.
 */
package app.oaid.stub;

import com.repack.bun.supplier.InnerIdSupplier;
import com.repack.bun.supplier.SupplierListener;

/**
 * oaid empty supplier
 */
public final class EmptyOaidSupplier implements InnerIdSupplier {
    @Override
    public boolean do__5() {
        return false;
    }

    @Override
    public void do__6(SupplierListener supplierListener) {

    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public void shutDown() {

    }
}
