/*
 * Runnable that DotStateCallback posts when the server reports info 1; it turns the dot on.
 */
package app.promo;

class EnableDotTask implements Runnable {
    final DotStateCallback owner;

    EnableDotTask(DotStateCallback owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dotLayout.setDotEnable(true);
    }
}
