/*
 * Runnable that DotStateCallback posts to the current handler to turn off the dot on the layout it
 * was given.
 */
package app.promo;

class DisableDotTask implements Runnable {
    final DotStateCallback owner;

    DisableDotTask(DotStateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dotLayout.setDotEnable(false);
    }
}
