/*
 * Implemented by a header's owner; HeaderClickListener calls onLeftClick on each left-button
 * click.
 */
package com.torbedor.iReader.account.Login.ui;

/**
 * Clicks of a LoginViewHeader.
 */
interface HeaderListener {
    void onLeftClick();
}
