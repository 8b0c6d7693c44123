package com.evveza.common.adapter;

/**
 * What a {@link RecyclerAdapter} hands to each of its holders on bind (a presenter or a host
 * view); a holder casts it to the type it expects.
 */
public interface IBaseListener {
}
