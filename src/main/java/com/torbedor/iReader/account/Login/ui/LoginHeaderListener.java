package com.torbedor.iReader.account.Login.ui;

/**
 * A HeaderListener of a login screen's header.
 */
interface LoginHeaderListener extends HeaderListener {
}
