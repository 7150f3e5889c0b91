/*
 * Callback interface for calling off a promo tip before it shows.
 */
package app.store.action;

/**
 * A pending promo tip that can be called off before it shows.
 */
public interface TipController {
    void cancel();
}
