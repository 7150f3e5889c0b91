/*
 * Adds nothing to BookPurchaseCallback, so pack answers go to handleFullDownload too.
 */
package app.fee;

/**
 * The answer to buyPack: the pack is downloaded as the book file, as a bought book is.
 */
final class BatchPurchaseCallback extends BookPurchaseCallback {

    BatchPurchaseCallback(FeeDetailWindow window) {
        super(window);
    }
}
